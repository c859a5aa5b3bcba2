/*
 * A profile setup and sign-in screen. On start it shows a terms overlay if no policy choice is
 * stored, then fills the name, profile picture and background either from saved preferences or
 * from a random pick out of the ListaImagemNomes lists. The user can edit the name with an emoji
 * keyboard, crop and upload new pictures, recover an account by ID through a Volley GET with a
 * file-cached fallback, or save the profile through a form post. The fields nome, id,
 * imagemCarregar, imagemfundo and pontos are shared: onCreate, sortearPerfil, uploadFile and rodar
 * write them, and salvar and rodar persist them before moving to DetailActivity. The escolher
 * field must be set before a crop starts, because the upload result is routed by its value only
 * when the upload returns.
 */
package com.peltefen.multigameschat

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.StrictMode
import android.provider.Settings
import android.text.format.DateFormat
import android.util.Log
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.makeramen.roundedimageview.RoundedImageView
import com.peltefen.multigameschat.main.DadosOffline
import com.peltefen.multigameschat.main.DetailActivity
import com.peltefen.multigameschat.main.WebViewPostGet
import com.peltefen.multigameschat.openfire.Politica
import com.peltefen.multigameschat.salvos.CoresFundoMensagem
import com.peltefen.multigameschat.salvos.Letras
import com.peltefen.multigameschat.salvos.Pontos
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados
import com.peltefen.multigameschat.salvos.Tradutor
import com.peltefen.multigameschat.testar.Upload
import com.peltefen.multigameschat.todoapp.ui.main.ListaImagemNomes
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import io.github.rockerhieu.emojicon.EmojiconGridFragment
import io.github.rockerhieu.emojicon.EmojiconsFragment
import io.github.rockerhieu.emojicon.emoji.Emojicon

import java.io.File
import java.io.FileOutputStream
import java.net.URLEncoder
import java.util.Date
import java.util.Random

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.json.JSONArray

/**
 * Also receives emoji clicks and backspace presses from the EmojiconsFragment placed in
 * R.id.emojiconslogin, and applies both to editName.
 */
class Entrar : AppCompatActivity(),
    EmojiconGridFragment.OnEmojiconClickedListener,
    EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    private lateinit var salvarDados: PreferenciasSalvarDados
    private lateinit var fundoImagem: FundoImagem
    private lateinit var traduzir: Tradutor
    private lateinit var letras: Letras
    private lateinit var coresM: CoresFundoMensagem
    /**
     * Saved account ID. salvar sends it as the email parameter, and recuperarConta uses it as the
     * default when the recovery field is empty.
     */
    private var id: String? = null
    private var nome: String? = null
    private var imagemCarregar2: String? = null
    private lateinit var button2: Button
    private lateinit var progress: ProgressBar
    private lateinit var pontuar: Pontos
    /**
     * Filled only by rodar from a recovered profile, so it stays null until an account has been
     * recovered in this screen.
     */
    private var pontos: String? = null
    private var jsonStr: String? = null
    private var jsonArray: JSONArray? = null
    private var verificar = true
    /**
     * True while the emoji panel is hidden. emojibotao flips it, and onBackPressed reads it to
     * choose between closing the panel and leaving the screen.
     */
    private var toglebuttonemojim = true
    private lateinit var inputMethodManager: InputMethodManager
    private lateinit var linearLayout2: LinearLayout
    private lateinit var frameLayout: FrameLayout
    private lateinit var editName: EditText
    private lateinit var editID: EditText
    /**
     * URL of the profile picture. onCreate, sortearPerfil, uploadFile and rodar assign it, and
     * salvar sends and stores it.
     */
    internal var imagemCarregar: String? = null
    /**
     * URL of the background picture, kept in step with imagemCarregar by the same methods and
     * persisted through FundoImagem.
     */
    internal var imagemfundo: String? = null
    internal lateinit var perfilImagem: RoundedImageView
    internal lateinit var fundo: ImageView
    /**
     * Shown in onActivityResult just before uploadFile starts, and dismissed once the upload call
     * returns.
     */
    internal lateinit var loading: ProgressDialog
    private lateinit var myCodigo: TextView
    private var webView: WebView? = null
    private var pegarTextoEmojiconEditText: String? = null

    /**
     * Path string of the resized JPEG written by getImageUri, which Upload.uploadVideo reads.
     */
    internal var selectedPath: String? = null
    private var filePath: Uri? = null

    private val PICK_IMAGE_REQUEST = 2
    private val PICK_IMAGE_REQUEST2 = 3
    private lateinit var reload: FloatingActionButton
    private var bitmap: Bitmap? = null

    /**
     * Only hides the terms overlay. Unlike the positive button in lerpolitiva, it stores nothing
     * in Politica, so onCreate shows the overlay again while that preference is null.
     */
    fun concordo(v: View) {
        findViewById<RelativeLayout>(R.id.cgu).visibility = View.GONE
    }

    /**
     * Sends the whole task to the background without finishing this activity, so the overlay is
     * still there when the user comes back.
     */
    fun discordo(v: View) {

        moveTaskToBack(true)

    }

    /**
     * Shows a dialog that cannot be cancelled. Disagree backgrounds the task, agree stores
     * "concordo" through Politica, and the neutral button opens the policy page in a viewer and
     * closes this screen.
     */
    fun lerpolitiva() {


        AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK).setTitle(getString(R.string.alerta2))
            .setMessage(getString(R.string.lerpoliticaalerta))
            .setCancelable(false)
            // Add the buttons
            .setNegativeButton(
                getString(R.string.discordo),
                DialogInterface.OnClickListener { dialog, id ->
                    // User clicked Cancel button
                    moveTaskToBack(true)
                })

            .setPositiveButton(
                getString(R.string.concordo),
                DialogInterface.OnClickListener { dialog, id ->
                    Politica(this).salvarUsuarioPreferencia("concordo")
                    // User clicked OK button
                })


            .setNeutralButton(
                getString(R.string.lerpolitica),
                DialogInterface.OnClickListener { dialog, id ->

                    val intent = Intent("android.intent.action.VIEW")
                    // CLEAR_TOP together with finish below keeps this screen from staying behind
                    // the opened page.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.data = Uri.parse("https://policy.example/privacy/")
                    startActivity(intent)
                    finish()
                })
            .create()
            .show()
    }

    /**
     * ACTION_SENDTO with a mailto URI limits the chooser to mail apps. The message is addressed to
     * support and has a fixed subject.
     */
    fun novoId(v: View) {


        val emailIntent =
            Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@help.example", null))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "New ID")

        startActivity(emailIntent)

    }


    /**
     * The order of steps matters here: the views and the saved values are read before the branch
     * that decides between the saved profile and a random one.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_entrar)

        // Turns off every main-thread StrictMode check for this thread, so disk writes such as the
        // one in getImageUri, when run on the UI thread, are not flagged.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)




        // A null value means no choice has been stored through Politica, so the blocking terms
        // overlay is made visible.
        val politica = Politica(this).dadosUsuario["politica"]

        if (politica == null) {
            findViewById<RelativeLayout>(R.id.cgu).visibility = VISIBLE
        }


        // Shows the device's Settings.Secure.ANDROID_ID after the label text.
        findViewById<TextView>(R.id.myCodigoPadrao).text =
            getString(R.string.gerarIDpadrao) + " " +
                    Settings.Secure.getString(
                        applicationContext.contentResolver,
                        Settings.Secure.ANDROID_ID
                    )


        salvarDados = PreferenciasSalvarDados(this)
        fundoImagem = FundoImagem(this)

        id = salvarDados.dadosUsuario["id"]
        nome = salvarDados.dadosUsuario["nome"]
        imagemCarregar = salvarDados.dadosUsuario["imagemperfil"]
        pontuar = Pontos(this)
        val buttongerar = findViewById<Button>(R.id.botaogerar)
        // The generate button appears only when a name has already been saved.
        if (nome == null) {

            buttongerar.visibility = GONE
        } else {

            buttongerar.visibility = VISIBLE
        }

        imagemfundo = fundoImagem.dadosUsuario["fundo"]
        editName = findViewById<EditText>(R.id.editEmojiconlogin)
        editID = findViewById<EditText>(R.id.recuperarEdit)
        perfilImagem = findViewById<RoundedImageView>(R.id.perfillogin)
        fundo = findViewById<ImageView>(R.id.fundoImagem)
        myCodigo = findViewById<TextView>(R.id.myCodigo)
        reload = findViewById<FloatingActionButton>(R.id.reload)
        myCodigo.text = "My ID: " + id

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.dados)
        setSupportActionBar(toolbar)

        loading = ProgressDialog(this)
        loading.setTitle(getString(R.string.enviar))
        loading.setMessage(getString(R.string.espere))
        loading.isIndeterminate = true
        loading.setCancelable(false)


        progress = findViewById<ProgressBar>(R.id.progress)
        button2 = findViewById<Button>(R.id.cadastrar)
        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        frameLayout = findViewById<FrameLayout>(R.id.emojiconslogin)
        linearLayout2 = findViewById<LinearLayout>(R.id.maisLinha)
        permissaoexternalStorage()



        traduzir = Tradutor(this)
        // Seeds default translation, message colour and font preferences on first run. Values that
        // already exist are left as they are.
        if (traduzir.dadosUsuario["tradu"] == null) {

            traduzir.salvarMensagemPreferencia("0")

        }

        letras = Letras(this)
        coresM = CoresFundoMensagem(this)
        if (coresM.dadosUsuario["coresmensagem"] == null) {

            coresM.salvarMensagemPreferencia("#ffffff")

        }


        if (letras.dadosUsuario["letras"] == null) {

            letras.salvarMensagemPreferencia("font/arial.ttf")

        }

        // The saved images are used only when both a name and an ID are stored. Otherwise a random
        // name and two random images are drawn, and the reroll button is shown.
        if (nome != null && id != null) {
            // Disk and memory caches are skipped, so a picture uploaded again under the same URL
            // is fetched fresh. A load failure shows the default R.drawable.perfil.
            Glide.with(applicationContext)
                .load(imagemCarregar)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .error(R.drawable.perfil)
                .into(perfilImagem)

            Glide.with(applicationContext)
                .load(imagemfundo)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(fundo)

            editName.setText(nome)

            reload.visibility = GONE
        } else {

            val namej: JSONArray = JSONArray(ListaImagemNomes.nomesListar)
            val imagemj: JSONArray = JSONArray(ListaImagemNomes.imagensListar)


            // nextInt(378) returns an index from 0 to 377. optString does not throw for an index
            // the array lacks.
            nome = namej.optString(Random().nextInt(378))
            // The profile and background images are drawn separately from the same list with
            // nextInt(922), an index from 0 to 921, so they may differ or coincide.
            imagemCarregar =
                "http://server.example:8080/dashboard/php/uploads/otaku_anime_ultimate_chat/publicoImagens/" + imagemj.optString(
                    Random().nextInt(922)
                )
            imagemfundo =
                "http://server.example:8080/dashboard/php/uploads/otaku_anime_ultimate_chat/publicoImagens/" + imagemj.optString(
                    Random().nextInt(922)
                )

            Glide.with(applicationContext)
                .load(imagemCarregar)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .error(R.drawable.perfil)
                .into(perfilImagem)

            Glide.with(applicationContext)
                .load(imagemfundo)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(fundo)

            editName.setText(nome)

            reload.visibility = VISIBLE
        }


        // Keeps the keyboard closed when the screen opens, even though editName holds text.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // false asks the fragment to draw its own emoji images instead of the system ones.
        setEmojiconFragment(false)
        // Clears the static ID of another user that DetailActivity holds, before the user moves on
        // from this screen.
        DetailActivity.idOutroUsuario = null
    }

    /**
     * replace, not add, so a later call swaps the fragment instead of stacking another on top.
     */
    private fun setEmojiconFragment(useSystemDefault: Boolean) {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.emojiconslogin, EmojiconsFragment.newInstance(useSystemDefault))
            .commit()
    }

    override fun onEmojiconClicked(emojicon: Emojicon) {
        EmojiconsFragment.input(editName, emojicon)
    }

    override fun onEmojiconBackspaceClicked(view: View) {
        EmojiconsFragment.backspace(editName)
    }


    fun reload(v: View) {

        sortearPerfil()

    }


    /**
     * The new thread only posts a runnable back to the UI thread, so both the JSON parsing and the
     * Glide calls run on the main thread. If parsing throws, the previous nome and URLs stay in
     * place and are reloaded.
     */
    fun sortearPerfil() {

        Thread(Runnable {

            runOnUiThread(Runnable {


                try {


                    val namej: JSONArray = JSONArray(ListaImagemNomes.nomesListar)
                    val imagemj: JSONArray = JSONArray(ListaImagemNomes.imagensListar)

                    nome = namej.optString(Random().nextInt(378))
                    imagemCarregar =
                        "http://server.example:8080/dashboard/php/uploads/otaku_anime_ultimate_chat/publicoImagens/" + imagemj.optString(
                            Random().nextInt(922)
                        )
                    imagemfundo =
                        "http://server.example:8080/dashboard/php/uploads/otaku_anime_ultimate_chat/publicoImagens/" + imagemj.optString(
                            Random().nextInt(922)
                        )


                } catch (e: Exception) {

                }




                // nome can be null here only if parsing failed and no name had been set before,
                // and in that case nothing is redrawn.
                if (nome != null) {


                    try {


                        Glide.with(applicationContext)
                            .load(imagemCarregar)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .error(R.drawable.perfil)
                            .into(perfilImagem)

                        Glide.with(applicationContext)
                            .load(imagemfundo)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(fundo)

                        editName.setText(nome)


                    } catch (e: Exception) {
                    }

                }


            })
        }).start()


    }


    /**
     * Each tap creates its own MediaPlayer and releases it in the completion listener, so quick
     * taps overlap sounds instead of restarting one.
     */
    fun emojibotao(v: View) {

        var mp: MediaPlayer? = MediaPlayer.create(this, R.raw.double_pop2)
        mp!!.start()
        mp!!.setOnCompletionListener {
            mp!!.release()
            mp = null
        }
        // Opening the panel hides the form row and the save button so the emoji grid takes their
        // place. Both branches dismiss the keyboard.
        if (toglebuttonemojim) {
            frameLayout.visibility = VISIBLE
            linearLayout2.visibility = GONE
            button2.visibility = GONE
            inputMethodManager.hideSoftInputFromWindow(button2.windowToken, 0)
            toglebuttonemojim = false
        } else {
            frameLayout.visibility = GONE
            linearLayout2.visibility = VISIBLE
            button2.visibility = VISIBLE
            inputMethodManager.hideSoftInputFromWindow(button2.windowToken, 0)
            toglebuttonemojim = true
        }

    }


    /**
     * "Fotos1" sends the next upload to the profile picture, and any other value sends it to the
     * background. uploadFile reads it only after the upload ends, so the last button pressed
     * decides.
     */
    internal var escolher: String? = "Fotos1"

    /**
     * The permission request does not wait for an answer: the crop activity starts at once, and
     * its result arrives in onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    fun imagemPerfil(v: View) {

        escolher = "Fotos1"

        var mp: MediaPlayer? = MediaPlayer.create(this, R.raw.double_pop2)
        mp!!.start()
        mp!!.setOnCompletionListener {
            mp!!.release()
            mp = null
        }

        permissaoexternalStorage()

        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON)
            .start(this);
    }

    /**
     * The same flow as imagemPerfil, but it marks the upload for the background by setting
     * escolher to "Fotos2".
     */
    fun fundo(v: View) {

        var mp: MediaPlayer? = MediaPlayer.create(this, R.raw.double_pop2)
        mp!!.start()
        mp!!.setOnCompletionListener {
            mp!!.release()
            mp = null
        }
        escolher = "Fotos2"
        permissaoexternalStorage()
        permissaoexternalStorage()
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON)
            .start(this);

    }

    override fun onPause() {
        super.onPause()

    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Request code passed with the storage permission request.
     */
    private val MY_PERMISSIONS_REQUEST = 1


    /**
     * Asks for WRITE_EXTERNAL_STORAGE only when it is not yet granted. Both branches make the same
     * request, so the rationale check does not change what happens.
     */
    fun permissaoexternalStorage() {


        if (ActivityCompat.checkSelfPermission(
                this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    MY_PERMISSIONS_REQUEST
                )
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    MY_PERMISSIONS_REQUEST
                )
            }
        }
    }


    /**
     * An empty field recovers the saved ID, and any other text is recovered as typed. For example,
     * "" leads to recover(id) and "abc" leads to recover("abc").
     */
    fun recuperarConta(v: View) {


        var mp: MediaPlayer? = MediaPlayer.create(this, R.raw.double_pop2)
        mp!!.start()
        mp!!.setOnCompletionListener {
            mp!!.release()
            mp = null
        }


        Log.e("LALALALA27", "id")

        var idDigitado = editID.text.toString()
        if (idDigitado.length == 0) {

            recover(id!!)
        } else {
            recover(idDigitado)
        }

    }


    /**
     * With the emoji panel open, back only closes it and restores the form. Otherwise the app
     * opens DetailActivity and finishes this screen.
     */
    override fun onBackPressed() {
        inputMethodManager.hideSoftInputFromWindow(editName.windowToken, 0)

        if (toglebuttonemojim == false) {
            frameLayout.visibility = GONE
            linearLayout2.visibility = VISIBLE
            button2.visibility = VISIBLE
            inputMethodManager.hideSoftInputFromWindow(button2.windowToken, 0)
            toglebuttonemojim = true
        } else {

            val intent = Intent(this, DetailActivity::class.java)
            startActivity(intent)
            finish()
        }


    }



    /**
     * Scales the longer side to maxSize and keeps the aspect ratio. For example, 4000x3000 gives a
     * ratio of 1.333 and becomes 1000x750, while 3000x4000 gives 0.75 and becomes 750x1000. A
     * square falls to the else branch and becomes 1000x1000. Images smaller than maxSize are
     * scaled up.
     */
    fun getResizedBitmap(image: Bitmap, maxSize: Int): Bitmap {
        var width = image.width
        var height = image.height

        val bitmapRatio = width.toFloat() / height.toFloat()
        if (bitmapRatio > 1) {
            width = maxSize
            height = (width / bitmapRatio).toInt()
        } else {
            height = maxSize
            width = (height * bitmapRatio).toInt()
        }
        return Bitmap.createScaledBitmap(image, width, height, true)
    }

    /**
     * Writes the bitmap as a quality-50 JPEG into the Download folder, named by the current time
     * in milliseconds. It returns a Uri parsed from the bare path with no scheme. On any write
     * error it shows a toast and returns null.
     */
    fun getImageUri(inImage: Bitmap): Uri? {

        val dir = File("/sdcard/Download/")
        if (!dir.exists()) {
            dir.mkdir()
        }


        val file2 = File("/sdcard/Download/" + Date().time + ".jpg")



        try {
            val outputStream = FileOutputStream(file2)
            inImage.compress(Bitmap.CompressFormat.JPEG, 50, outputStream)
            outputStream.flush()
            outputStream.close()

            Log.e("REDUZIR2", file2.toString())
        } catch (e: Exception) {
            Toast.makeText(this, "ERROR 758", Toast.LENGTH_LONG).show()
            return null
        }


        return Uri.parse(file2.toString())
    }

    /**
     * Only a successful crop result goes on. The cropped image is decoded, resized to at most 1000
     * pixels on the long side, saved again by getImageUri and then uploaded. If getImageUri
     * returns null, the method returns before the dialog is shown.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        var extensao = id!!.substring(0, 6)

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)


            if (resultCode == Activity.RESULT_OK) {
                val resultUri = result.uri
                val file = File(resultUri.path)

                val bitmap: Bitmap = BitmapFactory.decodeStream(
                    this.getContentResolver().openInputStream(resultUri!!)
                )!!
                val bitmap2: Bitmap = getResizedBitmap(bitmap, 1000)

                val uri: Uri = getImageUri(bitmap2) ?: return
                selectedPath = uri.toString()
                loading.show()
                uploadFile()


            }


        }


    }


    /**
     * The upload runs in a GlobalScope coroutine off the UI thread, and only the view updates are
     * posted back with runOnUiThread.
     */
    private fun uploadFile() {
        GlobalScope.launch {
            val upload = Upload()
            async {
                val enderecoEnviado = upload.uploadVideo(selectedPath!!)
                loading.dismiss()
                runOnUiThread {
                    // a failed upload (null) keeps the picture shown and ends in the error below
                    try {
                        // The returned address replaces the field that escolher selects, so a
                        // later salvar sends and stores the new picture.
                        if (escolher == "Fotos1") {
                            imagemCarregar = enderecoEnviado!!

                            Log.e("FOTO", enderecoEnviado.toString())

                            Glide.with(application)
                                .load(imagemCarregar)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)

                                .into(perfilImagem)


                        } else {
                            imagemfundo = enderecoEnviado!!
                            Log.e("FOTO", enderecoEnviado.toString())
                            Glide.with(application)
                                .load(imagemfundo)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)

                                .into(fundo)

                        }
                   } catch (e: Exception) {
                        Toast.makeText(this@Entrar, "ERROR 758", Toast.LENGTH_LONG).show()
                    }

                }
            }
        }}


    /**
     * The parameter is named email but carries the account ID, which the server query receives as
     * its email parameter, encoded with Uri.encode.
     */
    private fun recover(email: String) {
        inputMethodManager.hideSoftInputFromWindow(editName.windowToken, 0)

        var url =
            "http://server.example:8080/dashboard/php/openfire/recuperarusuarioperfil.php?email=" + Uri.encode(email)

        Log.e("LALALALA27", email)
        val queue = MyApplication.getInstance()!!.requestQueue!!
        val jsonArrayRequest = JsonArrayRequest(

            Request.Method.GET,
            url,
            null,
            Response.Listener { response ->

                Log.e("LALALALA27", response.toString())

                Log.e("LALALALA27", response.length().toString())
                val dados = DadosOffline()
                // Each successful response overwrites the "3030perfil" file, so a later failed
                // request can fall back to it.
                dados.gravarFile("3030perfil", response.toString(), this)

                // The ID passed to rodar is the requested one, not a value read from the response.
                rodar(response.toString(), email)

            },
            Response.ErrorListener { error ->
                Log.e("LALALALA26", error.toString())
                // The toast appears on every error, even when the cached profile below is then
                // used.
                Toast.makeText(this, getString(R.string.naoencontrado), Toast.LENGTH_LONG).show()

                try {

                    Log.e("RESPONSES", "That didn't work!")

                    val dados = DadosOffline().lerFile("3030perfil", this)
                    // the cached profile stands in only for the ID it was saved under
                    if (JSONArray(dados).getJSONObject(0).optString("email") == email) rodar(dados, email)

                } catch (e: Exception) {
                }

            })
        // The first attempt waits up to 10 s and one retry is allowed. With a multiplier of 1.0,
        // Volley raises the retry's timeout to 20 s.
        jsonArrayRequest.setRetryPolicy(DefaultRetryPolicy(10000, 1, 1.0f))
        queue.add(jsonArrayRequest)


    }

    /**
     * Reads only the first object of the array. Missing keys become empty strings through
     * optString. Any parse failure, such as "[]" making getJSONObject(0) throw, ends in the
     * not-found toast, and nothing is saved.
     */
    fun rodar(dados: String, id: String) {
        try {

            var perfis = JSONArray(dados)
            var perfil = perfis.getJSONObject(0)

            var nomeConta = perfil.optString("nome")
            pontos = perfil.optString("pontos")
            imagemCarregar = perfil.optString("foto")
            imagemfundo = perfil.optString("imagemfundo")




            // The name, ID, images and points are all persisted before the task is cleared, so the
            // next screen reads the recovered account.
            salvarDados.salvarUsuarioPreferencia(nomeConta, id, imagemCarregar)
            fundoImagem.salvarUsuarioPreferencia(imagemfundo)
            pontuar.salvarMensagemPreferencia(pontos)

            val intent = Intent(this, DetailActivity::class.java)
            // NEW_TASK together with CLEAR_TASK removes this screen and everything under it from
            // the back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

            startActivity(intent)
            finish()


        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("TAG1", e.toString())

            Toast.makeText(this, getString(R.string.naoencontrado), Toast.LENGTH_LONG).show()

        }

    }

    override fun onDestroy() {
        super.onDestroy()

    }

    fun salvar(v: View) {
        inputMethodManager.hideSoftInputFromWindow(editName.windowToken, 0)
        var mp: MediaPlayer? = MediaPlayer.create(this, R.raw.double_pop2)
        mp!!.start()
        mp!!.setOnCompletionListener {
            mp!!.release()
            mp = null
        }


        // textoRegex is the text that is checked, sent and saved, and the raw field text is no
        // longer used after this point.
        var textoRegex=editName.text.toString().replace("( )+", "")
            .replace("\n+", "")


        if (textoRegex.isNotBlank()) {

            // The length check counts the raw field text, not textoRegex. For example, "ab" gets
            // the error and "abc" goes on.
            if (editName.length()>=3) {

                // The pattern gives the day, month, year, a 12-hour time and an AM/PM marker.
                val dateFormat: CharSequence =
                    DateFormat.format("dd-MM-yyyy / hh:mm a", Date().time)
                // Only the name is URL-encoded, and the other values are inserted as they are.
                // visitas and status are always 0, and pontos is whatever rodar last set.
                val parametros =
                    "nome=" + URLEncoder.encode(textoRegex, "UTF-8") + "&foto=" + imagemCarregar + "&visitas=0&email=" + id + "&pontos=" + pontos + "&status=0" + "&imagemfundo=" + imagemfundo+"&tempo="+dateFormat
                Log.e(
                    "VERIFICAR",
                    "http://server.example:8080/dashboard/php/openfire/addusernovo.php?" + parametros
                )
                // This method does not check what Post_Get returns before it writes the
                // preferences and leaves the screen.
                WebViewPostGet().Post_Get(
                    parametros,
                    "http://server.example:8080/dashboard/php/openfire/addusernovo.php",
                    this
                )


                // Stores the same triple that rodar stores, but with no points, so the Pontos
                // preference keeps its earlier value.
                salvarDados.salvarUsuarioPreferencia(textoRegex, id, imagemCarregar)
                fundoImagem.salvarUsuarioPreferencia(imagemfundo)

                val intent = Intent(this, DetailActivity::class.java)
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

                startActivity(intent)
                finish()

            }else{
                editName.setError(getString(R.string.alerta))
            }
        } else {
            editName.setError(getString(R.string.alerta))
        }


    }




    companion object {
        const val UPLOAD_KEY = "image"
        const val ID_KEY = "definir"
        const val TAG = "MY MESSAGE"
    }
}
