package com.peltefen.multigameschat

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.theartofdev.edmodo.cropper.CropImageActivity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.peltefen.multigameschat.main.DetailActivity
import org.robolectric.Robolectric
import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

// Brings up stubs/server once per test JVM (the tests' replacement backend) and helps tests wait
// for the app's background work while the main looper runs.
object StubServer {
    private var process: Process? = null

    @Synchronized
    fun start() {
        // The host plays the app's short sounds (MediaPlayer.create) and has an ANDROID_ID, as a device does.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, deviceId())
        // A device's shared storage, where Entrar writes the picture it uploads (/sdcard/Download).
        File("/sdcard/Download").mkdirs()
        if (process != null) return
        val root = File(System.getProperty("user.dir"))
        val p = ProcessBuilder("node", "stubs/server/server.js").directory(root).redirectErrorStream(true).start()
        process = p
        Runtime.getRuntime().addShutdownHook(Thread { p.destroy(); p.waitFor(5, TimeUnit.SECONDS) })
        val reader = p.inputStream.bufferedReader()
        while (true) {
            val line = reader.readLine() ?: error("stub server ended before it was ready")
            if (line.contains("stub server ready")) break
        }
        Thread { reader.forEachLine { } }.apply { isDaemon = true }.start()
    }

    // Starts the app from its launcher, as Android does, and follows the screens it opens.
    fun launch(): Activity {
        start()
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        return follow(launcher.setClassName(app, app.packageManager.queryIntentActivities(launcher, 0)[0].activityInfo.name))
    }

    // A new install saves its profile through Entrar and reaches its own profile hub.
    fun signUp(nome: String): DetailActivity {
        val entrar = launch() as Entrar
        entrar.findViewById<EditText>(R.id.editEmojiconlogin).setText(nome)
        entrar.salvar(entrar.window.decorView)
        waitFor { shadowOf(entrar).peekNextStartedActivity() != null }
        return next(entrar) as DetailActivity
    }

    // Answers the crop that [a] started as the cropper does when the user picks a small PNG.
    fun crop(a: Activity) {
        val pedido = shadowOf(a).nextStartedActivityForResult
        val png = File(a.cacheDir, "g.png")
        png.writeBytes(java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="))
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, Intent(pedido.intent).setData(Uri.fromFile(png))).setup().get()
        shadowOf(a).receiveResult(pedido.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
    }

    // Builds the activity [intent] names, then each one it starts in turn; returns the last.
    fun follow(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        waitFor(2) { false }
        return next(activity) ?: activity
    }

    fun next(activity: Activity): Activity? = shadowOf(activity).nextStartedActivity?.takeIf { it.component != null }?.let { follow(it) }

    fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString(), v.hint?.toString() ?: "").filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    // Runs [action]; returns the path of each request made meanwhile, with whether the main thread made it.
    fun fetches(action: () -> Unit): List<Pair<String, Boolean>> {
        val rede = ProxySelector.getDefault()
        val feitos = CopyOnWriteArrayList<Pair<String, Boolean>>()
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(u: URI) = rede.select(u).also { feitos.add(u.path to (Thread.currentThread() == Looper.getMainLooper().thread)) }
            override fun connectFailed(u: URI, s: SocketAddress, e: IOException) = rede.connectFailed(u, s, e)
        })
        try { action() } finally { ProxySelector.setDefault(rede) }
        return feitos
    }

    // Volley's network threads alive in this JVM: each request queue starts its own set.
    fun volleyThreads() = Thread.getAllStackTraces().keys.count { it is com.android.volley.NetworkDispatcher }

    fun deviceId() = java.lang.Long.toHexString(java.util.Random().nextLong() or (1L shl 62))

    fun get(path: String): String {
        val c = URL("http://server.example:8080/dashboard/php/openfire/$path").openConnection() as HttpURLConnection
        return c.inputStream.bufferedReader().readText()
    }

    fun post(path: String, form: String): String {
        val c = URL("http://server.example:8080/dashboard/php/openfire/$path").openConnection() as HttpURLConnection
        c.doOutput = true
        c.outputStream.use { it.write(form.toByteArray()) }
        return c.inputStream.bufferedReader().readText()
    }

    // Runs the main looper until [done] holds or [seconds] pass; returns whether it held.
    fun waitFor(seconds: Int = 10, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return done()
    }
}
