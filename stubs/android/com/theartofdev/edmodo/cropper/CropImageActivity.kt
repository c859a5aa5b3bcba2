// Stand-in for android-image-cropper's CropImageActivity: picks a picture, crops its centre square, returns a file:// Uri.
package com.theartofdev.edmodo.cropper

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import java.io.File

class CropImageActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val source = intent.data
        if (source != null) {
            crop(source)
        } else {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val picked = data?.data
        if (requestCode == PICK && resultCode == RESULT_OK && picked != null) {
            crop(picked)
        } else {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    private fun crop(source: Uri) {
        val bitmap = try {
            contentResolver.openInputStream(source)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            null
        }
        if (bitmap == null) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        val side = minOf(bitmap.width, bitmap.height)
        val square = Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
        val file = File(cacheDir, "cropped" + System.currentTimeMillis() + ".jpg")
        file.outputStream().use { square.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        setResult(RESULT_OK, Intent().setData(Uri.fromFile(file)))
        finish()
    }

    companion object {
        private const val PICK = 1
    }
}
