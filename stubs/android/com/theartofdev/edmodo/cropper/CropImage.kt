// Stand-in for android-image-cropper's CropImage: starts CropImageActivity and reads back its result.
package com.theartofdev.edmodo.cropper

import android.app.Activity
import android.content.Intent
import android.net.Uri

object CropImage {
    const val CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203

    @JvmStatic
    @JvmOverloads
    fun activity(uri: Uri? = null) = ActivityBuilder(uri)

    /** The cropped picture's Uri; Uri.EMPTY when the crop was cancelled. */
    @JvmStatic
    fun getActivityResult(data: Intent?) = ActivityResult(data?.data ?: Uri.EMPTY)

    class ActivityResult(val uri: Uri)

    class ActivityBuilder(private val source: Uri?) {
        // The stand-in crops without an editor, so there are no guidelines to draw.
        fun setGuidelines(guidelines: CropImageView.Guidelines) = this

        fun start(activity: Activity) {
            val intent = Intent(activity, CropImageActivity::class.java)
            if (source != null) intent.data = source
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        }
    }
}
