/*
 * Runs the public group chat screen: a full-window WebView shows the chat page from the app's
 * assets, and native controls below it compose and send messages. Text typed into an emoji-capable
 * editor is copied into a second field, and every change to that field goes out over a "typing"
 * WebSocket. Attachments come from the keyboard's image commit, the crop screen, the audio and
 * video pickers, or an image left in Notifi.imagerEmojis_e_Gifs. Each attachment is uploaded on a
 * worker thread and previewed, and its URL is kept in a static companion field. Sending posts the
 * message as JSON over a second WebSocket and as form bodies over HTTP, then clears the pending
 * attachments. onCreate must build the views and preference helpers before the editor is created,
 * and it opens both sockets last; onDestroy turns off reconnection before it closes them.
 */
package com.peltefen.multigameschat.adapitadores

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.text.format.DateFormat
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import android.webkit.DownloadListener
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pes.androidmaterialcolorpickerdialog.ColorPicker
import com.peltefen.multigameschat.FundoImagem
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.RealPathUtil
import com.peltefen.multigameschat.main.WebViewPostGet
import com.peltefen.multigameschat.salvos.Admin
import com.peltefen.multigameschat.salvos.CoresFundoMensagem
import com.peltefen.multigameschat.salvos.Fontes
import com.peltefen.multigameschat.salvos.Letras
import com.peltefen.multigameschat.salvos.Pontos
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados
import com.peltefen.multigameschat.salvos.Visitas
import com.peltefen.multigameschat.testar.Upload
import com.peltefen.multigameschat.todoapp.ui.main.codificar
import com.peltefen.multigameschat.todoapp.ui.main.emojins.EmojinsVer
import com.peltefen.multigameschat.todoapp.ui.main.fromapp.FromApp
import com.peltefen.multigameschat.todoapp.ui.main.giphy.Giphy
import com.peltefen.multigameschat.todoapp.ui.main.model.FirebaseMensagem
import com.peltefen.multigameschat.todoapp.ui.main.model.GanharPontos
import com.peltefen.multigameschat.todoapp.ui.main.tenor.Tenor
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import io.github.rockerhieu.emojicon.EmojiconEditText
import io.github.rockerhieu.emojicon.EmojiconGridFragment
import io.github.rockerhieu.emojicon.EmojiconTextView
import io.github.rockerhieu.emojicon.EmojiconsFragment
import io.github.rockerhieu.emojicon.emoji.Emojicon

import java.io.File
import java.util.Arrays
import java.util.Date

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import okio.ByteString

import org.json.JSONException
import org.json.JSONObject

/**
 * The activity also receives clicks from the emoji grid fragment, both for emoji and for
 * backspace, and sends them to the editor created in code.
 */
class WebChatPublico : AppCompatActivity(), EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener{

    /**
     * Holds the ContentEditText that createEditTextWithContentMimeTypes builds. Emoji and
     * backspace clicks edit it, and its text is copied into mensagemEdit.
     */
    private var exitText: EmojiconEditText? = null
    private var  email :String? = null
    private var nome:String? = null
    private var admin:Admin? = null
    private var compart: LinearLayout? = null
    private var foto:String? = null
    private var jsons:String? = null
    private var  fontes: Fontes? = null
    private var  letras:Letras? = null
    private var  pontos:Pontos?= null
    private var  coresM:CoresFundoMensagem? = null
    private var layout: LinearLayout? = null
    /**
     * Holds the keyboard content whose URI read permission is still held. The next commit releases
     * it, and onSaveInstanceState writes it to the bundle and then clears it.
     */
    private var mCurrentInputContentInfo: InputContentInfoCompat? = null
    private var mCurrentFlags  = 0
    /**
     * Bundle keys under which onSaveInstanceState stores the held content info and its flags.
     */
    private var INPUT_CONTENT_INFO_KEY = "COMMIT_CONTENT_INPUT_CONTENT_INFO"
    private var COMMIT_CONTENT_FLAGS_KEY = "COMMIT_CONTENT_FLAGS"
    private var mensagemEdit: EditText? = null
    private var inputMethodManager: InputMethodManager? = null
    /**
     * Request code used when asking for the external storage permission.
     */
    private val MY_PERMISSIONS_REQUEST : Int = 1;
    /**
     * Request codes that onActivityResult tells apart. Video is 3 and audio is 4.
     */
    private  var SELECT_VIDEO = 3;
    private  var SELECT_AUDIO = 4;
    private  val PICK_IMAGE_REQUEST = 2;
    /**
     * Set to false whenever a picked file is handed to uploadFile. Other code can read and write
     * it through getFecharEssa and setFecharEssa.
     */
    private  var fecharEssa = true;
    /**
     * Written false when an image preview is shown and true when the pending attachments are
     * cleared.
     */
    private var boolean_: Boolean = false
    private var escolher = "Fotos"
    private var mVideos = true;
    private var mAudios = true

    private var compartirall: WebView? = null
    private var enviar: ImageButton? = null
    private var botaoOpcoes: ImageButton? = null
    private var frameLayout: FrameLayout? = null
    /**
     * URL returned by the last upload. The worker thread in uploadFile writes it and the UI-thread
     * block reads it afterwards.
     */
    private var pegarResultado: String? = null
    private var selectedPath: String? = null
    /**
     * Tells uploadFile which preview to build: 1 is video, 3 is audio, and any other value (the
     * crop path uses 4) is treated as an image.
     */
    private var pegarValor:Int = 0
    private var filePath: Uri? = null
    private var imagemEnviarInstance:String? = null
    private var typeface : Typeface? = null
    private var typeface2:Typeface? = null
    private var fullWeb2: WebView? = null
    /**
     * Lets the typing socket reconnect once. The first failure sets it to false, and onDestroy
     * sets it to false before closing.
     */
    private var conectarNovo2:Boolean = true
    /**
     * Non-cancelable progress dialog shown while uploadFile runs.
     */
    private var loading2: ProgressDialog? = null
    private var CompartImagem:ImageView? = null
    private var webSocketDigitando: WebSocket? = null
    private var webSocket: WebSocket? = null
    /**
     * The reconnect flag for the main message socket, working the same way as conectarNovo2.
     */
    private var conectarNovo:Boolean = true


    /**
     * Builds the whole screen, wires every listener and reads the user's saved profile. It opens
     * the two WebSockets at the very end.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.peltefen.multigameschat.R.layout.activity_web_chat_publico)
        // These helpers must exist before the editor is created on the next lines, because
        // createEditTextWithContentMimeTypes reads fontes and letras with !!.
        fontes = Fontes(this)
        letras = Letras(this)
        pontos = Pontos(this)
        admin = Admin(this)
        layout = findViewById(com.peltefen.multigameschat.R.id.commit_content_sample_edit_boxes)
        layout!!.visibility = View.VISIBLE
        // The editor is built in code rather than in XML so it can tell the keyboard which image
        // types it accepts: PNG, GIF, JPEG and WebP.
        layout!!.addView(createEditTextWithContentMimeTypes(arrayOf("image/png", "image/gif", "image/jpeg", "image/webp")))
        // This field's text is what gets sent and what drives the typing indicator. It is fed by
        // the copy listener on exitText.
        mensagemEdit = findViewById<EditText>(com.peltefen.multigameschat.R.id.editEmojicon)
        compart  = findViewById<LinearLayout>(com.peltefen.multigameschat.R.id.compart)
        CompartImagem = findViewById<ImageView>(com.peltefen.multigameschat.R.id.imagemcompart)
        frameLayout = findViewById(com.peltefen.multigameschat.R.id.emojiconsMainActivity)
        // layoutCompartilhado is a static companion field, so the reference to this view outlives
        // the instance until a new onCreate replaces it.
        layoutCompartilhado = findViewById(com.peltefen.multigameschat.R.id.layoutCompart)
        botaoOpcoes = findViewById(com.peltefen.multigameschat.R.id.botaoOpcoes)


        // The upload dialog is set up once here and shown or dismissed by uploadFile.
        loading2 = ProgressDialog(this)
        loading2!!.setTitle(getString(com.peltefen.multigameschat.R.string.enviar))
        loading2!!.setMessage(getString(com.peltefen.multigameschat.R.string.espere))
        loading2!!.isIndeterminate = true
        loading2!!.setCancelable(false)
        val fundoImagens = FundoImagem(this)
        val context:Context = this

        val dadosSalvosid = PreferenciasSalvarDados(context)
        val perfil = dadosSalvosid.dadosUsuario
        val pontos = Pontos(context)
        val visitasDados = Visitas(context)
        val dadosVisitas = visitasDados.dadosUsuario

        // The profile's "id" entry is used as the sender's email in every message body.
        email = perfil["id"]
        nome = perfil["nome"]
        val visitas = dadosVisitas["visitas"]
        foto = perfil["imagemperfil"]
        val fundoApp = fundoImagens.dadosUsuario
        // The saved background entry is passed to the asset chat page as imagemfundo.
        val fundoApp2 = fundoApp["fundo"]




        val  sair = findViewById<ImageView>(com.peltefen.multigameschat.R.id.fechar)
        // The close button drops every pending attachment and the shared-message quote. It blanks
        // and hides the preview WebView and hides the image preview.
        sair.setOnClickListener {

            imagemEnviarInstance = null
            videosPegar = null
            musics = null
            Notifi.imagerEmojis_e_Gifs = null
            boolean_ = true
            compartirall!!.loadUrl("")
            compart!!.visibility = View.GONE
            CompartImagem!!.visibility = View.GONE
            mensagemCompartilhada = null
            layoutCompartilhado!!.visibility = View.GONE
            compartirall!!.visibility = View.GONE

        }

        val view = findViewById<EmojiconTextView>(com.peltefen.multigameschat.R.id.emotionsEditText)
        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // A one-element array, so the click lambdas below can flip a shared flag. True means the
        // emoji panel is hidden and the next tap opens it.
        val toggleEmjoi = booleanArrayOf(true)


        view.setOnClickListener {

            // Every click sound in this file makes its own MediaPlayer, which releases itself when
            // playback ends.
            var mp: MediaPlayer? = MediaPlayer.create(this,
                com.peltefen.multigameschat.R.raw.double_pop2
            )
            mp!!.start()

            mp!!.setOnCompletionListener {
                mp!!.release()
                mp = null
            }

            // The soft keyboard is hidden first so it does not cover the emoji panel that may be
            // about to open.
            inputMethodManager!!.hideSoftInputFromWindow(frameLayout!!.windowToken, 0)
            if (toggleEmjoi[0]) {
                frameLayout!!.visibility = View.VISIBLE

                toggleEmjoi[0] = false
            } else {
                frameLayout!!.visibility = View.GONE

                toggleEmjoi[0] = true
            }
        }

        // Tapping the shared-message banner asks for confirmation. "Yes" hides the banner and
        // drops mensagemCompartilhada; "No" only shows a toast.
        layoutCompartilhado!!.setOnClickListener {

            AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK).setTitle(getString(com.peltefen.multigameschat.R.string.apagar_texto)).setMessage(getString(com.peltefen.multigameschat.R.string.apagar_texto2)).setCancelable(false).setNegativeButton(getString(com.peltefen.multigameschat.R.string.nao),
                DialogInterface.OnClickListener { dialog, id -> Toast.makeText(this,getString(com.peltefen.multigameschat.R.string.cancelado) , Toast.LENGTH_LONG).show() }).setPositiveButton(getString(com.peltefen.multigameschat.R.string.sim),
                DialogInterface.OnClickListener { dialog, id ->
                    layoutCompartilhado!!.visibility = View.GONE
                    mensagemCompartilhada = null
                }).create().show()
        }

        // Opens the options sheet. It closes the emoji panel and resets the toggle, so the next
        // emoji tap opens the panel again.
        botaoOpcoes!!.setOnClickListener {
            frameLayout!!.visibility = View.GONE
            toggleEmjoi[0] = true
            val bottomSheetDialog = BottomSheetDialog(context)
            val view1 = layoutInflater.inflate(R.layout.menuchat, null)

            val gridView: RadioGroup = view1.findViewById(R.id.radioGrupo)
            // The style group saves an HTML tag name and a colour through GroupCheckedListener.
            // The send handler later wraps the text in that tag.
            gridView.setOnCheckedChangeListener(GroupCheckedListener(this))

            val gridVieFonte: RadioGroup = view1.findViewById(R.id.radioGrupo2)
            val letras = Letras(context)
            // Each typeface option saves an asset path in Letras.
            // createEditTextWithContentMimeTypes loads that path into the editor, and the send
            // handler puts it in the "reserva" field.
            gridVieFonte.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.Cafe -> letras.salvarMensagemPreferencia("font/cafe.ttf")
                    R.id.Press -> letras.salvarMensagemPreferencia("font/pressstart2p.ttf")
                    R.id.Sweet -> letras.salvarMensagemPreferencia("font/sweet.ttf")
                    R.id.Action -> letras.salvarMensagemPreferencia("font/action3d.ttf")
                    R.id.Aldrich -> letras.salvarMensagemPreferencia("font/aldrich.ttf")
                    R.id.Ananda -> letras.salvarMensagemPreferencia("font/ananda.ttf")
                    R.id.Angelina -> letras.salvarMensagemPreferencia("font/angelina.ttf")
                    R.id.Arial -> letras.salvarMensagemPreferencia("font/arial.ttf")
                    R.id.Battlefield -> letras.salvarMensagemPreferencia("font/battlefield.ttf")
                    R.id.Beach -> letras.salvarMensagemPreferencia("font/beach.ttf")
                    R.id.Black -> letras.salvarMensagemPreferencia("font/black.ttf")
                    R.id.Brasileirinha -> letras.salvarMensagemPreferencia("font/brasileirinha.ttf")
                    R.id.Brickletter -> letras.salvarMensagemPreferencia("font/brickletter.ttf")
                    R.id.Game -> letras.salvarMensagemPreferencia("font/game.ttf")
                    R.id.Gotham -> letras.salvarMensagemPreferencia("font/gotham.ttf")
                    R.id.Grobold -> letras.salvarMensagemPreferencia("font/grobold.ttf")
                    R.id.Magneto -> letras.salvarMensagemPreferencia("font/magneto.ttf")
                    R.id.Midroba -> letras.salvarMensagemPreferencia("font/midroba.ttf")
                }
            })

            val corTexto = view1.findViewById<LinearLayout>(R.id.corFundo)
            // Picks the message background colour. The value is only saved when the library
            // dialog's OK button is pressed.
            corTexto.setOnClickListener {
                var mp: MediaPlayer? = MediaPlayer.create(this, R.raw.like)
                mp!!.start()

                mp!!.setOnCompletionListener {
                    mp!!.release()
                    mp = null
                }
                val colorPicker =
                    ColorPicker(this, 151, 241, 114)
                colorPicker.show()

                val okColor = colorPicker.findViewById<Button>(com.pes.androidmaterialcolorpickerdialog.R.id.okColorButton)
                okColor.setOnClickListener {
                    val color = colorPicker.color
                    if (coresM == null) {
                        coresM = CoresFundoMensagem(this)
                    }
                    // Masking with 0xFFFFFF drops the alpha byte, and %06X writes the rest as six
                    // upper-case hex digits. For example, 0xFF336699 becomes "#336699".
                    coresM!!.salvarMensagemPreferencia(String.format("#%06X", 0xFFFFFF and color))
                    colorPicker.dismiss()
                }
            }

            val corFuncao = view1.findViewById<LinearLayout>(R.id.corTexto)
            // Picks the text colour. It saves the new colour and keeps whatever style tag is
            // already stored.
            corFuncao.setOnClickListener {
                var mp: MediaPlayer? = MediaPlayer.create(this, R.raw.like)
                mp!!.start()

                mp!!.setOnCompletionListener {
                    mp!!.release()
                    mp = null
                }
                val colorPicker =
                    ColorPicker(this, 151, 241, 114)
                colorPicker.show()

                val okColor = colorPicker.findViewById<Button>(com.pes.androidmaterialcolorpickerdialog.R.id.okColorButton)
                okColor.setOnClickListener {
                    val color = colorPicker.color
                    // Fontes stores the colour together with the tag, so the current "fonte" entry
                    // is passed back in unchanged.
                    fontes!!.salvarMensagemPreferencia(String.format("#%06X", 0xFFFFFF and color), fontes!!.dadosUsuario["fonte"])
                    colorPicker.dismiss()
                }
            }


            val takefotos = view1.findViewById<ImageView>(R.id.takefotos)

            takefotos.setOnClickListener {
                var mp: MediaPlayer? = MediaPlayer.create(this, R.raw.like)
                mp!!.start()

                mp!!.setOnCompletionListener {
                    mp!!.release()
                    mp = null
                }
                // Starts the permission request and then the crop screen; the crop result comes
                // back through onActivityResult.
                myFotos()
                bottomSheetDialog.dismiss()
            }

            val emogins = view1.findViewById<ImageView>(R.id.emogins)
            emogins.setOnClickListener {
                var mp: MediaPlayer? = MediaPlayer.create(context, R.raw.like)
                mp!!.start()

                mp!!.setOnCompletionListener {
                    mp!!.release()
                    mp = null
                }

                val emoginsv = Intent(context, EmojinsVer::class.java)
                // REORDER_TO_FRONT brings an existing EmojinsVer instance forward instead of
                // stacking a new one. A negative request code means no result comes back here.
                emoginsv.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                startActivityIfNeeded(emoginsv, -1)
                bottomSheetDialog.dismiss()
            }


            val tenor = view1.findViewById<ImageView>(R.id.tenor)
            tenor.setOnClickListener {
                var mp: MediaPlayer? = MediaPlayer.create(context, R.raw.like)
                mp!!.start()

                mp!!.setOnCompletionListener {
                    mp!!.release()
                    mp = null
                }
                // The sticker and GIF screens return nothing to this activity. When the user comes
                // back, onResume checks Notifi.imagerEmojis_e_Gifs instead.
                startActivityIfNeeded(Intent(context, Tenor::class.java), -1)
                bottomSheetDialog.dismiss()
            }

            val giphy = view1.findViewById<ImageView>(R.id.giphy)
            giphy.setOnClickListener {
                var mp: MediaPlayer? = MediaPlayer.create(context, R.raw.like)
                mp!!.start()

                mp!!.setOnCompletionListener {
                    mp!!.release()
                    mp = null
                }

                val gifphy = Intent(context, Giphy::class.java)
                gifphy.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                startActivityIfNeeded(gifphy, -1)
                bottomSheetDialog.dismiss()
            }

            val audios = view1.findViewById<ImageView>(R.id.audios)

            audios.setOnClickListener {
                var mp: MediaPlayer? = MediaPlayer.create(this, R.raw.like)
                mp!!.start()

                mp!!.setOnCompletionListener {
                    mp!!.release()
                    mp = null
                }
                // Audio and video picks come back through onActivityResult with SELECT_AUDIO or
                // SELECT_VIDEO.
                myaudios()
                bottomSheetDialog.dismiss()
            }

            val imageapp = view1.findViewById<ImageView>(R.id.imageapp)
            imageapp.setOnClickListener {
                var mp: MediaPlayer? = MediaPlayer.create(context, R.raw.like)
                mp!!.start()

                mp!!.setOnCompletionListener {
                    mp!!.release()
                    mp = null
                }
                val fromApp = Intent(context, FromApp::class.java)
                fromApp.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                startActivityIfNeeded(fromApp, -1)
                bottomSheetDialog.dismiss()
            }

            val videos = view1.findViewById<ImageView>(R.id.videos2)
            videos.setOnClickListener {
                var mp: MediaPlayer? = MediaPlayer.create(this, R.raw.like)
                mp!!.start()

                mp!!.setOnCompletionListener {
                    mp!!.release()
                    mp = null
                }
                myvideos()
                bottomSheetDialog.dismiss()
            }

            bottomSheetDialog.setCancelable(true)
            bottomSheetDialog.setContentView(view1)
            bottomSheetDialog.show()
            // Opening the sheet drops any pending video, audio or image, so whatever is picked
            // next replaces the earlier attachment. The shared-message quote is kept.
            videosPegar = null
            musics = null
            imagemEnviarInstance = null
        }

        enviar = findViewById(com.peltefen.multigameschat.R.id.enviar)

        // Typing indicator: every change to mensagemEdit, including the copies from exitText,
        // sends something on the typing socket.
        mensagemEdit!!.addTextChangedListener(object: TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (mensagemEdit!!.text.length == 0) {
                    // An empty field sends the plain string "vazio" instead of JSON.
                    webSocketDigitando!!.send("vazio")
                } else {
                    val json = JSONObject()
                    if (nomegrupo == null) {
                        // A missing group name is set to the default here and kept in the static
                        // field, so later messages reuse it.
                        nomegrupo = "Chat Otaku"
                    }
                    json.put("nome", nome)
                    json.put("foto", foto)
                    json.put("mensagem", mensagemEdit!!.text.toString())
                    json.put("nomegrupo", nomegrupo)


                    // Only drafts shorter than 60 characters are sent. A 59-character draft goes
                    // out, but from 60 characters on the indicator stops updating until the text
                    // gets shorter.
                    if (mensagemEdit!!.text.length < 60) {
                        webSocketDigitando!!.send(json.toString())
                    }

                }
            }
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {}
        })

        // The preview WebView shows uploaded audio and video players built by uploadFile.
        compartirall = findViewById<WebView>(com.peltefen.multigameschat.R.id.compartirall)
        compartirall!!.setWebChromeClient(WebChromeClient())
        val compartWeb = compartirall!!.settings
        compartWeb.javaScriptEnabled = true
        compartWeb.minimumFontSize = 12
        compartWeb.javaScriptCanOpenWindowsAutomatically = true
        compartWeb.domStorageEnabled = true
        compartWeb.pluginState = WebSettings.PluginState.ON
        compartWeb.savePassword = true
        compartWeb.setAppCacheEnabled(true)
        compartWeb.setAppCachePath(cacheDir.path)
        compartWeb.saveFormData = true
        compartWeb.databaseEnabled = true
        compartWeb.loadWithOverviewMode = true
        compartWeb.setRenderPriority(WebSettings.RenderPriority.HIGH)
        compartWeb.useWideViewPort = true
        compartWeb.defaultTextEncodingName = "utf-8";
        compartWeb.setSupportZoom(true)
        compartWeb.builtInZoomControls = true
        compartWeb.displayZoomControls = false
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, however old, and only goes to the network
        // when nothing is cached.
        compartWeb.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        compartirall!!.setScrollbarFadingEnabled(false)
        compartirall!!.isVerticalScrollBarEnabled = false
        compartirall!!.isHorizontalScrollBarEnabled = false
        compartirall!!.setVerticalScrollBarEnabled(false);
        compartirall!!.setHorizontalScrollBarEnabled(false);
        compartirall!!.settings.displayZoomControls = false

        jsons = "Tudo Json"

        // The main WebView shows the chat page itself. Its client keeps page navigation inside the
        // view.
        fullWeb2 = findViewById<WebView>(com.peltefen.multigameschat.R.id.webfull)
        fullWeb2!!.setWebChromeClient(WebChromeClient())
        fullWeb2!!.setWebViewClient(ChatWebViewClient())
        val webSetting = fullWeb2!!.settings
        webSetting.javaScriptEnabled = true
        webSetting.minimumFontSize = 12
        webSetting.javaScriptCanOpenWindowsAutomatically = true
        webSetting.domStorageEnabled = true
        webSetting.pluginState = WebSettings.PluginState.ON
        webSetting.savePassword = true
        webSetting.setAppCacheEnabled(true)
        webSetting.setAppCachePath(cacheDir.path)
        webSetting.saveFormData = true
        webSetting.databaseEnabled = true
        webSetting.loadWithOverviewMode = true
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webSetting.useWideViewPort = true
        webSetting.defaultTextEncodingName = "utf-8";
        webSetting.setSupportZoom(true)
        webSetting.builtInZoomControls = true
        webSetting.allowFileAccess = false
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.displayZoomControls = false
        webSetting.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        fullWeb2!!.setScrollbarFadingEnabled(false)
        fullWeb2!!.isVerticalScrollBarEnabled = false
        fullWeb2!!.isHorizontalScrollBarEnabled = false
        fullWeb2!!.setVerticalScrollBarEnabled(false);
        fullWeb2!!.setHorizontalScrollBarEnabled(false);
        fullWeb2!!.settings.displayZoomControls = false
        // A hardware layer makes the WebView draw through the GPU.
        fullWeb2!!.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // Any download the page starts is handed to an outside app with ACTION_VIEW. If no app can
        // take it, the exception is swallowed.
        fullWeb2!!.setDownloadListener(DownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            try {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(browserIntent)
            } catch (e: Exception) {
            }
        })

        // Without a group chosen elsewhere, the default group id is used. It is stored in the
        // static field that the send handler reads too.
        if(idgrupoWeb == null) {
            idgrupoWeb = "otaku_animes"
        }

        gravarIdgrupo = idgrupoWeb
        val links = "http://chatserver.example:8080/dashboard/php/openfire/recuperarmensagemgruposapp.php?idgrupo=" + gravarIdgrupo
        val gravaratual = (filesDir.absolutePath)
        val comecar1 = "ws://chatserver.example:8087"
        val comecar2 = "ws://chatserver.example:8089"

        // Each value passes through codificar before it is put into the query string. The page
        // gets the profile, the background, both socket addresses, the group id and the history
        // address.
        val linkserv = "nome="+codificar(nome)+"&foto="+codificar(foto)+"&imagemfundo="+codificar(fundoApp2)+"&email="+codificar(email)+"&comecar1="+codificar(comecar1)+"&comecar2="+codificar(comecar2)+"&mygrupo="+codificar(idgrupoWeb)+"&links="+codificar(links)
        fullWeb2!!.loadUrl("file:///android_asset/chatpublico/index.html"+"?"+linkserv)


        val html = "<div id='app'></div>" +
                "<script> document.getElementById('app').insertAdjacentHTML('beforeend', \"<iframe frameborder='0' src='https://chatsite.example' height='100%' width='100%' title='Chat App'></iframe>\")</script>"

        // Fills the emoji panel frame with the emoji grid fragment, using the library's own emoji
        // images rather than the system font.
        setEmojiconFragment(false)


        // Send handler. It builds one message from the text, the style settings and any pending
        // attachment, then sends it over the main socket and two HTTP posts.
        enviar!!.setOnClickListener{

            // Null attachment fields become empty strings. That way the emptiness check below can
            // compare with "", and the form body gets an empty value instead of the word "null".
            if(musics == null){musics = ""}
            if(imagemEnviarInstance == null){imagemEnviarInstance = ""}
            if(videosPegar == null){videosPegar = ""}
            if(videothumbnail == null){videothumbnail = ""}
            if(mensagemCompartilhada == null){mensagemCompartilhada = ""}

            // Normalises whitespace. For example, "  hi   there \n\n\nok " becomes "hi there
            // \nok": the ends are trimmed, runs of spaces become one space, and runs of newlines
            // become one newline.
            var message  =  mensagemEdit!!.text.toString();
            message = message.trim();
            message = message.replace("( )+".toRegex(), " ");
            message = message.trim();
            message = message.replace("\n+".toRegex(), "\n")

            // A send is refused only when the text, image, video and audio are all empty. A
            // shared-message quote alone does not count as content.
            if (message.isEmpty() && imagemEnviarInstance == ""
                && videosPegar == "" && musics == "") {

                Toast.makeText(this, getString(R.string.digite_algo), Toast.LENGTH_LONG).show()
            } else {
                // The saved points must parse as a decimal number. Zero or less blocks the send
                // and offers the screen for earning points.
                val inf = pontos.dadosUsuario["pontos"] as String?
                val pont = java.lang.Long.parseLong(inf!!)
                if (pont <= 0) {

                    AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK).setTitle(getString(R.string.alerta2)).setMessage(getString(R.string.naopode)).setCancelable(false).setNegativeButton(getString(R.string.cancelar),
                        DialogInterface.OnClickListener { dialog, id -> Toast.makeText(this, getString(R.string.cancelado), Toast.LENGTH_LONG).show() }).setPositiveButton(getString(R.string.gancharp),
                        DialogInterface.OnClickListener { dialog, id -> startActivity(Intent(this, GanharPontos::class.java)) }).create().show() } else {

                    val fontes = Fontes(this)
                    // The style tag and colour go into static fields. If no tag has been saved
                    // yet, a black colour with an empty tag is saved and used for this message.
                    fonte = fontes.dadosUsuario["fonte"]
                    cor = fontes.dadosUsuario["cor"]
                    var fonteGrava: String? = ""
                    var corTexto = "black"

                    if(fonte == null) {
                        fontes.salvarMensagemPreferencia(corTexto, fonteGrava)
                        fonte = fonteGrava
                        cor = corTexto
                    }

                    // Saves a white background the first time, but grabBackground keeps the value
                    // it was read with.
                    coresM = CoresFundoMensagem(this)
                    var grabBackground = coresM!!.dadosUsuario["coresmensagem"]
                    if(grabBackground == null){
                        coresM!!.salvarMensagemPreferencia("#ffffff")
                    }


                    // Wraps the escaped text in the style tag and a font colour. With tag "b",
                    // colour "#FF0000" and text "a<b", this gives "<b><font
                    // color='#FF0000'>a&lt;b</font></b>".
                    val sendAll =  "<"+fonte+">"+"<font color='"+cor+"'>"+TextUtils.htmlEncode(message)+"</font>"+"</"+fonte+">"
                    val letraMensagem = letras!!.dadosUsuario["letras"]
                    // Pattern of day-month-year followed by a 12-hour clock time and an AM/PM
                    // marker.
                    val date = DateFormat.format("dd-MM-yyyy / hh:mm a", Date().getTime())

                    if(idgrupoWeb == null) {
                        idgrupoWeb = "otaku_animes"
                    }

                    try {
                        // Form body for the storage post. Ampersands in the message are replaced
                        // by a fixed token and removed from the name, so they cannot split the
                        // body into extra fields; all other values are joined in raw.
                        val dadosMensagem = "mensagem=" + sendAll.replace("&","PP258GG") + "&email=" + email + "&foto=" + foto + "&video=" +videosPegar  +
                                "&pontos=" + inf + "&nome=" + nome!!.replace("&","") + "&likes=" + 0 + "&mensagemcompart=" + mensagemCompartilhada + "&audio=" + musics +
                                "&imagem=" + imagemEnviarInstance + "&emaildestinatario=" + email + "&alerta=" + null + "&idgrupo=" + idgrupoWeb +
                                "&fontemensagem=" + fonte + "&corfundo=" + grabBackground + "&adminis=" + admin!!.dadosUsuario["admin"] +
                                "&datas=" + date + "&reserva=" + letraMensagem +
                                "&escudoprata=" + "$0" + "&escudoouro=" + "$0" + "&escudobronze=" + "$0" + "&escudotriplo=" + "$0" + "&escudocomespadas=" + "$0" +
                                "&zumbi6=" + "$0" + "&zumbi7=" + "$0" + "&bomb2=" + "$0" + "&fonte3=" + "$0" + "&cobra=" + "$0" +
                                "&vampiro=" + "$0" + "&rato=" + "$0" + "&barata=" + "$0" + "&esfera1=" + "$0" +
                                "&esfera2=" + "$0"+"&esfera3=" + "$0"+"&esfera4=" + "$0"+"&esfera5=" + "$0"+"&esfera6=" + "$0"+"&esfera7=" + "$0"

                        // The same fields go out as JSON over the main socket. Putting a null
                        // value into org.json removes the key, so "alerta" does not appear in the
                        // JSON.
                        val jsonGlobal = JSONObject()
                        try {
                            jsonGlobal.put("mensagem", sendAll.replace("&","PP258GG"))
                            jsonGlobal.put("email", email)
                            jsonGlobal.put("foto", foto)
                            jsonGlobal.put("video", videosPegar)
                            jsonGlobal.put("pontos",inf)
                            jsonGlobal.put("nome", nome)
                            jsonGlobal.put("likes", "0")
                            jsonGlobal.put("mensagemcompart", mensagemCompartilhada)
                            jsonGlobal.put("audio", musics)
                            jsonGlobal.put("imagem", imagemEnviarInstance)
                            jsonGlobal.put("emaildestinatario", email)
                            jsonGlobal.put("alerta", null)
                            jsonGlobal.put("idgrupo", idgrupoWeb)
                            jsonGlobal.put("fontemensagem", fonte)
                            jsonGlobal.put("corfundo", grabBackground)
                            jsonGlobal.put("adminis", admin!!.dadosUsuario["admin"])
                            jsonGlobal.put("datas", date)
                            jsonGlobal.put("reserva", letraMensagem)
                            jsonGlobal.put("escudoprata", 0)
                            jsonGlobal.put("escudoouro", 0)
                            jsonGlobal.put("escudobronze", 0)
                            jsonGlobal.put("escudotriplo", 0)
                            jsonGlobal.put("escudocomespadas", 0)
                            jsonGlobal.put("zumbi6", 0)
                            jsonGlobal.put("zumbi7", 0)
                            jsonGlobal.put("bomb2", 0)
                            jsonGlobal.put("fonte3", 0)
                            jsonGlobal.put("cobra", 0)
                            jsonGlobal.put("vampiro", 0)
                            jsonGlobal.put("rato", 0)
                            jsonGlobal.put("barata", 0)
                            jsonGlobal.put("esfera1", 0)
                            jsonGlobal.put("esfera2", 0)
                            jsonGlobal.put("esfera3", 0)
                            jsonGlobal.put("esfera4", 0)
                            jsonGlobal.put("esfera5", 0)
                            jsonGlobal.put("esfera6", 0)
                            jsonGlobal.put("esfera7", 0)
                            webSocket!!.send(jsonGlobal.toString())
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }


                        // Both editors are cleared and every preview is hidden right after the
                        // socket send, before the HTTP posts run.
                        mensagemEdit!!.setText("")
                        exitText!!.setText("")
                        layoutCompartilhado!!.visibility = View.GONE
                        compart!!.visibility = View.GONE
                        compartirall!!.loadUrl("")
                        layoutCompartilhado!!.visibility = View.GONE
                        CompartImagem!!.visibility = View.GONE
                        frameLayout!!.visibility = View.GONE
                        compartirall!!.visibility = View.GONE

                        try {
                            // Push request for the topic. It carries only the styled text, the
                            // sender's name and the profile photo.
                            val dadosPush = "mensagem=" + sendAll.replace("&","PP258GG") +
                                    "&nome=" + nome + "&imagem=" + foto  +
                                    "&keyortopics=" + "/topics/otaku"
                            val FCM_PUSH_URL = "http://chatserver.example:8080/dashboard/php/openfire/send.php"
                            WebViewPostGet().Post_Get(dadosPush, FCM_PUSH_URL, this)
                            // Every apostrophe in the form body is replaced by a fixed token
                            // before the message is posted for storage.
                            val enviarServidor = dadosMensagem.replace("'","3d6")
                            WebViewPostGet().Post_Get(enviarServidor, "http://chatserver.example:8080/dashboard/php/openfire/enviarmensagensgrupo.php", this)

                            if (idComentario2 != null) {
                                val promover = WebView(this)
                                promover.setWebChromeClient(WebChromeClient())
                            }

                            // Pending attachments and the quote are reset only after both posts
                            // have been queued. If an exception happens above, they stay set for
                            // the next send.
                            videosPegar = null
                            musics = null
                            imagemEnviarInstance = null
                            Notifi.imagerEmojis_e_Gifs = null
                            boolean_ = true
                            mensagemCompartilhada = null

                            toggleEmjoi[0] = true

                        }catch (e: Exception){
                            Log.e("WERT42", e.toString())
                        }


                    } catch (e: Exception){
                        Log.e("CCCCCC", e.toString())
                    }
                }
            }
        }


        // The sockets are opened only after every view and listener exists. The typing listener
        // needs webSocketDigitando to be set before the user types.
        instantiateWebSocket(context)
        instantiateWebSocketDigitando(context)
    }


    /**
     * Builds the ContentEditText that the keyboard can commit images into, styles it from the
     * saved preferences and returns it for onCreate to add to the layout.
     */
    private fun createEditTextWithContentMimeTypes(contentMimeTypes: Array<String>?): EditText {

        var description: CharSequence
        val mimeTypes: Array<String>

        if (contentMimeTypes != null && contentMimeTypes.size > 0) {
            description = "MIME: " + Arrays.toString(contentMimeTypes)
            // Keeps its own copy of the accepted MIME types, so changes to the caller's array do
            // not reach the editor.
            mimeTypes = Arrays.copyOf(contentMimeTypes, contentMimeTypes.size)
        } else {
            description = "MIME: []"
            mimeTypes = arrayOf()
        }
        exitText = ContentEditText(mimeTypes, this)
        val fonteGrava = fontes!!.dadosUsuario["fonte"].toString()
        val corTexto = fontes!!.dadosUsuario["cor"].toString()
        // The hint uses the same tag and colour wrapping as sent messages, so it previews the
        // current style. Html.fromHtml applies that markup to the hint.
        exitText!!.setHint(Html.fromHtml("<${fonteGrava}>"+"<font color='${corTexto}'>${getString(R.string.digitar)}"+"</font>"+"</${fontes!!.dadosUsuario["fonte"].toString()}>"))
        exitText!!.setBackgroundResource(com.peltefen.multigameschat.R.drawable.background_tab_texto)
        // Bigger text sizes are used for two of the typefaces: 40 for brasileirinha and 30 for
        // beach. All other typefaces use 18.
        if(letras!!.dadosUsuario["letras"] == "font/brasileirinha.ttf") {
            exitText!!.textSize = 40f
        } else if(letras!!.dadosUsuario["letras"] == "font/beach.ttf"){
            exitText!!.textSize = 30f
        } else {
            exitText!!.textSize = 18f
        }
        exitText!!.setEmojiconSize(36)
        exitText!!.setPadding(15, 15, 15, 15)
        exitText!!.isSingleLine = false
        // Loads the typeface from the asset path saved in Letras. The path has to name an existing
        // asset.
        typeface = Typeface.createFromAsset(assets, letras!!.dadosUsuario["letras"])
        exitText!!.typeface = typeface
        exitText!!.setTextColor(Color.BLACK)

        // Mirror the emoji-capable field into the plain message field
        exitText!!.addTextChangedListener(object: TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Each change replaces all of mensagemEdit's text, which also fires mensagemEdit's
                // typing watcher.
                mensagemEdit!!.setText(exitText!!.text.toString())
            }
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {}
        })



        return exitText!!
    }

    /**
     * Called when a content is commit to this EditText from the IME.
     */
    internal fun onCommitContent(
        inputContentInfo: InputContentInfoCompat, flags: Int,
        opts: Bundle?, contentMimeTypes: Array<String>
    ): Boolean {
        // Try to release the permission of the content kept by mCurrentInputContentInfo.
        try {
            // Only one keyboard content grant is held at a time. The previous one is released
            // first, and the field is cleared even if the release throws.
            if (mCurrentInputContentInfo != null) {
                mCurrentInputContentInfo!!.releasePermission()
            }
        } catch (e: Exception) {
            Log.e("TAG", "InputContentInfoCompat#releasePermission() failed.", e)
        } finally {
            mCurrentInputContentInfo = null
        }

        var supported = false
        // Accepts the content if its description matches at least one of the editor's MIME types;
        // if none match, it returns false.
        for (mimeType in contentMimeTypes) {
            if (inputContentInfo.description.hasMimeType(mimeType)) {
                supported = true
                break
            }
        }
        if (!supported) {
            return false
        }
        return onCommitContentInternal(inputContentInfo, flags)
    }

    /**
     * Turns accepted keyboard content into the pending image attachment. It returns false when the
     * read permission cannot be obtained or when the content has no link URI.
     */
    private fun onCommitContentInternal(inputContentInfo: InputContentInfoCompat, flags: Int): Boolean {

        // Asks for URI read access only when the keyboard's flags say a grant is attached. A
        // failed request rejects the content.
        if (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION != 0) {
            try {
                inputContentInfo.requestPermission()
            } catch (e: Exception) {
                Log.e("TAG", "InputContentInfoCompat#requestPermission() failed.", e)
                return false
            }

        }

        // Only the link URI is used as the attachment, because it is what gets sent to others.
        // Content without a link URI is rejected.
        val linkUri = inputContentInfo.linkUri?.toString() ?: "null"

        if ( linkUri == "null") {
            return false
        }

        imagemEnviarInstance = linkUri

        // Shows the linked image in the preview, falling back to a built-in drawable if loading
        // fails.
        Glide.with(this)
            .load(linkUri)
            .format(DecodeFormat.PREFER_ARGB_8888)
            .error(R.drawable.gato1)
            .into(CompartImagem!!)

        boolean_ = false
        compart!!.visibility = View.VISIBLE
        CompartImagem!!.visibility = View.VISIBLE

        // Committing an image clears any typed text, so the message carries only the image unless
        // the user types again.
        mensagemEdit!!.setText("")
        exitText!!.setText("")
        // The info is kept so its permission can be released when the next content arrives.
        mCurrentInputContentInfo = inputContentInfo
        mCurrentFlags = flags

        return true
    }


    override fun onSaveInstanceState(outState: Bundle) {
        if (mCurrentInputContentInfo != null) {
            // The held content info and its flags are written to the bundle, then reset in this
            // instance.
            outState.putParcelable(INPUT_CONTENT_INFO_KEY, mCurrentInputContentInfo!!.unwrap() as Parcelable?)
            outState.putInt(COMMIT_CONTENT_FLAGS_KEY, mCurrentFlags)
        }
        mCurrentInputContentInfo = null
        mCurrentFlags = 0
        super.onSaveInstanceState(outState)
    }

    private fun setEmojiconFragment(useSystemDefault: Boolean) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.emojiconsMainActivity, EmojiconsFragment.newInstance(useSystemDefault))
            .commit()
    }

    override fun onEmojiconClicked(emojicon: Emojicon) {
        // Emoji clicks from the grid go to the code-built editor. Its copy listener then passes
        // the text on to mensagemEdit.
        EmojiconsFragment.input(exitText, emojicon)
    }

    override fun onEmojiconBackspaceClicked(v: View) {
        EmojiconsFragment.backspace(exitText)
    }

    override fun onBackPressed() {
        // Back always closes this screen.
        finish()
    }

    /**
     * Asks for external storage write permission if it is not granted yet. Both branches send the
     * same request without showing a rationale first.
     */
    fun permissaoexternalStorage(){
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), MY_PERMISSIONS_REQUEST);
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE), MY_PERMISSIONS_REQUEST);
            }
        }
    }

    fun myFotos(){
        permissaoexternalStorage()
        // The permission request does not block, so the crop screen opens straight away whether or
        // not the user grants it.
        CropImage.activity()
            .setGuidelines(CropImageView.Guidelines.ON)
            .start(this)
    }



    /**
     * Opens any app that can supply audio. pegarValor 3 makes uploadFile build an audio player.
     */
    fun myaudios(){
        mAudios = true;
        pegarValor  =  3
        val intent =  Intent();
        intent.type = "audio/*";
        intent.action = Intent.ACTION_GET_CONTENT;
        startActivityForResult(intent, SELECT_AUDIO);
    }

    fun getFecharEssa(): Boolean {
        return fecharEssa
    }

    fun setFecharEssa(fecharEssa: Boolean) {
        this.fecharEssa = fecharEssa
    }

    fun myvideos(){
        mVideos = true;
        pegarValor = 1
        // Picks from the device's external video collection through a chooser. pegarValor 1 makes
        // uploadFile build a video player.
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.type = "video/*";
        startActivityForResult(Intent.createChooser(intent, "Select a Video "), SELECT_VIDEO);
    }



    /**
     * Sends each returned file to uploadFile after setting pegarValor to match its kind.
     */
    override fun onActivityResult(requestCode:Int, resultCode:Int, data:Intent?) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cropped image is uploaded from the crop result's file path. pegarValor 4 selects the
        // image branch of uploadFile.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE ) {
            val result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                val resultUri = result.uri;
                val my = File(resultUri.path!!);
                fecharEssa = false;
                escolher = "Fotos"
                filePath = data!!.data
                pegarValor  =  4
                uploadFile(my.toString());
            }
        }  else if(requestCode == SELECT_VIDEO) {
            // A video or audio pick that returns no data ends here without uploading.
            if (data == null) {
                //no data present
                return
            }
            pegarValor  = 1
            val selectedImageUri = data.data!!

            // The picked URI is turned into a file path, because Upload works with paths.
            selectedPath = RealPathUtil.getRealPath(this, selectedImageUri);
            fecharEssa = false;
            uploadFile(selectedPath!!);
        } else if(requestCode == SELECT_AUDIO) {
            if (data == null) {
                //no data present
                return
            }
            pegarValor  = 3
            val selectedImageUri  = data.data!!

            selectedPath = RealPathUtil.getRealPath(this, selectedImageUri);
            fecharEssa = false;
            uploadFile(selectedPath!!);
        }

    }

    /**
     * Uploads the file on a plain worker thread while the progress dialog is shown, then shows the
     * result on the UI thread.
     */
    private fun uploadFile(filePath:String){

        loading2!!.show()
        Thread {
            try {
                // Any exception is swallowed, so the UI step only checks whether pegarResultado is
                // non-null.
                pegarResultado = Upload().uploadVideo(filePath);
            } catch (e: Exception){}
            runOnUiThread {

                if(pegarResultado != null){
                    loading2!!.dismiss()
                    compart!!.visibility = View.VISIBLE

                    // For video, the URL is wrapped in an HTML5 player page, loaded into the
                    // preview WebView and set as the pending video. Any pending audio or image is
                    // dropped.
                    if(pegarValor == 1) {
                        videosPegar = pegarResultado;
                        musics = null;
                        val video_player = "<video controls preload='auto'  style='width:100%' id='video'><source type='video/mp4' src='${pegarResultado}'></video>";
                        val allyBar = "<html><head><meta name='viewport' content='width=device-width, initial-scale=1'></head>"+"<body onload='myFunction()'>"+video_player+"</body></html>"
                        compartirall!!.loadData(allyBar, "text/html; charset='utf-8'", null)
                        compart!!.visibility = View.VISIBLE
                        compartirall!!.visibility = View.VISIBLE
                        CompartImagem!!.visibility = View.GONE
                        imagemEnviarInstance = null;
                    } else if(pegarValor == 3){
                        musics = pegarResultado;
                        videosPegar = null;
                        val audio_player = "<audio controls style='width:100%' id='video'><source type='audio/mp3' src='${pegarResultado}'></audio>";
                        val allyBar = "<html><head><meta name='viewport' content='width=device-width, initial-scale=1'></head>"+"<body onload='myFunction()'>"+audio_player+"</body></html>"
                        compartirall!!.loadData(allyBar, "text/html; charset='utf-8'", null)
                        compart!!.visibility = View.VISIBLE
                        compartirall!!.visibility = View.VISIBLE
                        CompartImagem!!.visibility = View.GONE
                        imagemEnviarInstance = null;
                    } else {
                        Glide.with(this).load(pegarResultado).into(CompartImagem!!);
                        escolher = "Fotos";
                        imagemEnviarInstance = pegarResultado;
                        compartirall!!.visibility = View.GONE
                        compart!!.visibility = View.VISIBLE
                        CompartImagem!!.visibility = View.VISIBLE
                    }
                }  else {
                    loading2!!.dismiss()
                }
            }
        }.start()
    }

    /**
     * Has the signature of an XML onClick handler. It drops the image, audio and video attachments
     * and hides the image preview.
     */
    fun imageFechar(v: View?) {
        imagemEnviarInstance = null
        CompartImagem!!.visibility = View.GONE
        musics = null
        videosPegar = null
    }







    /**
     * Opens the typing-indicator socket with a new OkHttp client. Its only listener work is the
     * one-time reconnect.
     */
    private fun instantiateWebSocketDigitando(context:Context){
        val okHttpClient = OkHttpClient()
        val request = Request.Builder().url("ws://chatserver.example:8087").build()
        webSocketDigitando  = okHttpClient.newWebSocket(request, SocketListenerDigitando(context))
        Log.e("WSPP", request.toString())
    }

    /**
     * Opens the main message socket that the send handler writes JSON to.
     */
    private fun instantiateWebSocket(context:Context){
        val okHttpClient = OkHttpClient()
        val request = Request.Builder().url("ws://chatserver.example:8089").build()
        webSocket = okHttpClient.newWebSocket(request, SocketListener(context))
        Log.e("WSPP", request.toString())
    }




    /**
     * Listener for the typing socket. It only reacts to failures.
     */
    inner class SocketListenerDigitando(var activity: Context) : WebSocketListener(){
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            (activity as Activity).runOnUiThread {
                // Reconnect only once
                if(conectarNovo2){
                    // The flag is set to false before reconnecting and never set back, so each
                    // activity instance reconnects this socket at most once.
                    conectarNovo2 = false
                    // Reconnects from a coroutine on a global scope, so the reconnect is not tied
                    // to the activity's lifecycle.
                    GlobalScope.launch {
                        instantiateWebSocketDigitando(activity)
                    }
                }
            }

            super.onFailure(webSocket, t, response)
        }
        override fun onMessage(webSocket: WebSocket, text: String) {
            super.onMessage(webSocket, text)
        }
        override fun onOpen(webSocket: WebSocket, response: Response) {
            super.onOpen(webSocket, response)
        }
    }


    /**
     * Listener for the main socket. Incoming text and open events are ignored, so the socket is
     * only used to send.
     */
    inner class SocketListener(var activity: Context) : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) {}
        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            super.onMessage(webSocket, bytes)
        }
        override fun onOpen(webSocket: WebSocket, response: Response) {}
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosing(webSocket, code, reason)
        }
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosed(webSocket, code, reason)
        }
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            // After a failure, the socket reconnects once, the same way as the typing socket.
            super.onFailure(webSocket, t, response)
            // Reconnect only once
            if(conectarNovo){
                conectarNovo = false
                GlobalScope.launch {
                    instantiateWebSocket(activity)
                }
            }
        }
    }

    /**
     * Picks up an image that another screen left in Notifi.imagerEmojis_e_Gifs and makes it the
     * pending image. The value stays until a send or the close button clears it, so it shows again
     * on every resume.
     */
    override fun onResume() {
        super.onResume()
        FirebaseMensagem.publico = false

        if( Notifi.imagerEmojis_e_Gifs != null) {
            Log.e("FFGG", Notifi.imagerEmojis_e_Gifs.toString())
            boolean_ = false
            Glide.with(this)
                .load(Notifi.imagerEmojis_e_Gifs)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .into(CompartImagem!!)
            compart!!.visibility = View.VISIBLE
            CompartImagem!!.visibility = View.VISIBLE
            imagemEnviarInstance =  Notifi.imagerEmojis_e_Gifs
        } else {
            Log.e("FFGG", Notifi.imagerEmojis_e_Gifs.toString())
        }


    }

    /**
     * Reconnection is turned off before closing, so failures caused by the close do not reopen the
     * sockets. 1000 is the normal-closure code.
     */
    override fun onDestroy() {
        conectarNovo = false
        conectarNovo2 = false
        webSocket?.close(1000, null)
        webSocketDigitando?.close(1000, null)
        super.onDestroy()
    }

    /**
     * Saves the message style chosen in the options sheet. The tag becomes the HTML element that
     * wraps sent text, such as "b" giving <b>…</b>.
     */
    private class GroupCheckedListener internal constructor(private val publico: WebChatPublico) :
        RadioGroup.OnCheckedChangeListener {

        override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
            val fontes = Fontes(publico)
            when (checkedId) {
                R.id.normal -> fontes.salvarMensagemPreferencia("black", "")
                // Bold and italic keep the saved colour (black if none is saved). Normal,
                // strikethrough and underline reset the colour to black.
                R.id.bold -> fontes.salvarMensagemPreferencia(fontes.dadosUsuario["cor"] ?: "black", "b")
                R.id.italic -> fontes.salvarMensagemPreferencia(fontes.dadosUsuario["cor"] ?: "black", "i")
                R.id.riscado -> fontes.salvarMensagemPreferencia("black", "strike")
                R.id.sobrinhado -> fontes.salvarMensagemPreferencia("black", "u")
            }
        }


    }

    /**
     * Editor that tells the keyboard which image MIME types it accepts and sends matching commits
     * to onCommitContent.
     */
    private class ContentEditText internal constructor(private val contentMimeTypes: Array<String>, private val publico: WebChatPublico) :
        EmojiconEditText(publico) {
        override fun onCreateInputConnection(editorInfo: EditorInfo): InputConnection {
            val ic = super.onCreateInputConnection(editorInfo)
            EditorInfoCompat.setContentMimeTypes(editorInfo, contentMimeTypes)
            // Filters by MIME type here, before calling the activity, and onCommitContent checks
            // again with the same list.
            val callback = InputConnectionCompat.OnCommitContentListener { inputContentInfo, flags, opts ->
                var supported = false
                for (mimeType in contentMimeTypes) {
                    if (inputContentInfo.description.hasMimeType(mimeType)) {
                        supported = true
                        break
                    }
                }
                if (!supported) {
                    return@OnCommitContentListener false
                }

                publico.onCommitContent(inputContentInfo, flags, opts, contentMimeTypes)
            }
            // The wrapper catches the keyboard's content commits and passes them to the callback.
            // Ordinary text input still goes to the base connection.
            return InputConnectionCompat.createWrapper(ic, editorInfo, callback)
        }
    }

    /**
     * Static state shared by every instance of this screen and open to other classes. It holds the
     * pending attachments, the quote, the style and the group, so these last beyond one instance.
     */
    companion object {
        var videosPegar: String? = null
        var musics: String? = null
        var videothumbnail: String? = null
        var mensagemCompartilhada: String? = null
        var layoutCompartilhado:RelativeLayout? = null
        var fonte: String? = null
        var cor: String? = null
        @JvmField
        var nomegrupo:String? = null
        var idComentario2:String? = null
        var idgrupoWeb:String? = null
        var gravarIdgrupo:String? = null
        var imagemEnviar:String? = null
    }

    /**
     * Uses the default behaviour. Because a WebViewClient is set, links clicked in the chat page
     * load inside the WebView instead of opening another app.
     */
    private class ChatWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

            return super.shouldOverrideUrlLoading(view, url)
        }
    }
}
