/*
 * Drives public rooms, group creation and the group web chat against the stub server, with a
 * second client opened by the test. That client is a raw OkHttp WebSocket whose frames collect in
 * recebidas, plus, in one test, a socket.io client that listens for typing events. Each user's
 * name carries tag, taken from the device id, so searches below pick out this test's rows among
 * others on the server. Helpers open menu entries, find the first view of a class inside a dialog,
 * and bind RecyclerView rows by hand through the adapter so their texts can be read. Messages are
 * checked three ways: what the screen shows, what the second client receives, and what the server
 * stores for the room.
 */
package com.peltefen.multigameschat

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.github.nkzawa.socketio.client.IO
import com.peltefen.multigameschat.adapitadores.WebChatPublico
import com.peltefen.multigameschat.main.DetailActivity
import com.peltefen.multigameschat.main.MenuGeral
import com.peltefen.multigameschat.mqtt.ChatPublicoMqtt
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados
import com.peltefen.multigameschat.todoapp.ui.main.grupos.Grupos
import com.peltefen.multigameschat.todoapp.ui.main.model.GanharPontos
import com.theartofdev.edmodo.cropper.CropImageActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList

// J19-J21: public rooms, groups and the group web chat, with a second client of the test's own on the sockets.
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StartIfNeededShadow::class])
class GruposTest {
    /**
     * The first six characters of the device id, appended to names and ids so matches below come
     * only from this test's data.
     */
    private val tag = StubServer.deviceId().take(6)
    /**
     * Filled from OkHttp's listener thread and read from the test thread, hence a copy-on-write
     * list.
     */
    private val recebidas = CopyOnWriteArrayList<String>()
    /**
     * Holds every socket cliente opens so the test can close them at the end.
     */
    private val sockets = ArrayList<WebSocket>()


    private fun menu(from: Activity, item: Int): Activity {
        // MenuGeral().menu shows the general menu over from. Tapping item starts a screen, which
        // next returns; !! fails the test if nothing was started.
        MenuGeral().menu(from)
        ShadowDialog.getLatestDialog().findViewById<View>(item).performClick()
        return StubServer.next(from)!!
    }

    // The second client: a plain WebSocket on [porta] whose frames land in [recebidas].
    private fun cliente(porta: Int) = OkHttpClient().newWebSocket(Request.Builder().url("ws://chatserver.example:$porta").build(),
        object : WebSocketListener() { override fun onMessage(webSocket: WebSocket, text: String) { recebidas.add(text) } }).also { sockets.add(it) }

    /**
     * Depth-first in child order: returns v itself when it is an instance of c, else the first
     * match among its descendants, or null when there is none.
     */
    private fun <T : View> first(v: View, c: Class<T>): T? = if (c.isInstance(v)) c.cast(v)
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { first(g.getChildAt(it), c) } }

    @Suppress("UNCHECKED_CAST")
    private fun rows(rv: RecyclerView): List<View> {
        // The adapter is cast to the generic holder type so createViewHolder and bindViewHolder
        // can be called. Each row is a fresh holder bound at its position, whatever the
        // RecyclerView itself has laid out.
        val a = (rv.adapter ?: return emptyList()) as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until a.itemCount).map { a.createViewHolder(rv, a.getItemViewType(it)).apply { a.bindViewHolder(this, it) }.itemView }
    }
    /**
     * The texts of every row, flattened into one list in row order.
     */
    private fun texts(rv: RecyclerView) = rows(rv).flatMap { StubServer.texts(it) }
    /**
     * The server's stored messages for room id, as the raw reply string.
     */
    private fun sala(id: String) = StubServer.get("recuperarmensagemgruposapp.php?idgrupo=$id")
    private fun sim() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    // The crop stand-in run on a small picture, its result handed back to [a].
    @Test
    fun twoClientsInAPublicRoomSeeEachOthersMessagesAndTyping() {
        val detail = StubServer.signUp("Ana$tag")
        val id = "otaku_animes_en"
        // A message is posted to the server before the room opens, so the room's history load has
        // to show it.
        StubServer.post("enviarmensagensgrupo.php", "mensagem=Antes$tag&email=o$tag&nome=Outro&foto=f.png&idgrupo=$id")
        MenuGeral().menu(detail)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.chat).performClick()
        // The room at position 1 of the menu's list is the one with the id above, as the history
        // check that follows confirms.
        first(ShadowDialog.getLatestDialog().window!!.decorView, ListView::class.java)!!.performItemClick(null, 1, 1)
        val chat = StubServer.next(detail) as ChatPublicoMqtt
        val rv = chat.findViewById<RecyclerView>(R.id.recyclerMensagens)
        assertTrue(StubServer.waitFor { texts(rv).contains("Antes$tag") })

        val ws = cliente(8089)
        // forceNew gives this socket.io client its own connection on port 3300, apart from the one
        // the app opens.
        val io = IO.socket("http://chatserver.example:3300", IO.Options().apply { forceNew = true }).connect()
        val digitou = CopyOnWriteArrayList<String>()
        // Typing events for a room arrive on an event named digitando plus the room id; its first
        // argument is collected.
        io.on("digitando$id") { digitou.add(it[0].toString()) }
        StubServer.waitFor(2) { false }
        ws.send(JSONObject().put("mensagem", "Oi$tag").put("email", "o$tag").put("nome", "Outro").put("foto", "f.png").put("idgrupo", id).toString())
        // One frame for this room and one for another room id; only the first may reach the list.
        ws.send(JSONObject().put("mensagem", "Fora$tag").put("email", "o$tag").put("nome", "Outro").put("idgrupo", "otaku_animes_es").toString())
        assertTrue(StubServer.waitFor { texts(rv).contains("Oi$tag") })
        io.emit("digitando", id, JSONObject().put("nome", "Outro").put("mensagem", "escrevendo").toString())
        // The chat shows a typing event as the name, a colon and the text.
        assertTrue(StubServer.waitFor { StubServer.texts(chat.window.decorView).contains("Outro: escrevendo") })

        chat.findViewById<View>(R.id.botaoOpcoes).performClick()
        // Bold is chosen in the options dialog before anything is typed.
        ShadowDialog.getLatestDialog().findViewById<RadioGroup>(R.id.radioGrupo).check(R.id.bold)
        chat.mensagemEdit!!.setText("Ola$tag")
        // Typing alone, without pressing send, already emits the text on the typing channel.
        assertTrue(StubServer.waitFor { digitou.any { it.contains("Ola$tag") } })
        chat.findViewById<View>(R.id.enviar).performClick()
        // The WebSocket frame carries the text wrapped in the bold and black-font tags that the
        // chosen options produce.
        assertTrue(StubServer.waitFor { recebidas.any { it.contains("<b><font color='black'>Ola$tag") } })
        assertTrue(StubServer.waitFor { sala(id).contains("Ola$tag") })
        // By now the frame for the other room has had time to arrive, so its absence shows the
        // list keeps to its room.
        assertTrue(!texts(rv).contains("Fora$tag") && texts(rv).contains("Ola$tag"))
        io.disconnect()
        ws.close(1000, null)
    }

    @Test
    fun groupFormRefusesShortNameAndPasswordAndCreatesAGroupTheSearchLists() {
        val grupos = menu(StubServer.signUp("Gil$tag"), R.id.grupos) as Grupos
        grupos.addGrupos(grupos.window.decorView)
        // moreGrupo becomes visible once the form that addGrupos opens is ready.
        assertTrue(StubServer.waitFor { grupos.findViewById<View>(R.id.moreGrupo).visibility == View.VISIBLE })
        // The user's group id is grupo followed by this id, as the queries below use it.
        val me = PreferenciasSalvarDados(grupos).dadosUsuario["id"]
        grupos.findViewById<EditText>(R.id.nomeGrupoEdit).setText("Ab")
        grupos.criarGrupos(grupos.window.decorView)
        // A two-letter name is refused with the alerta toast.
        assertEquals(grupos.getString(R.string.alerta), ShadowToast.getTextOfLatestToast())
        grupos.findViewById<EditText>(R.id.nomeGrupoEdit).setText("Clube & $tag")
        grupos.findViewById<EditText>(R.id.senha).setText("12345")
        grupos.criarGrupos(grupos.window.decorView)
        // A valid name with a five-character password is refused with the senha toast. The name
        // holds an ampersand and spaces, checked later to arrive intact.
        assertEquals(grupos.getString(R.string.senha), ShadowToast.getTextOfLatestToast())
        StubServer.waitFor(2) { false }
        // Neither refusal created anything: the server lists no group under grupo plus the user's
        // id.
        assertEquals("[]", StubServer.get("recuperargrupos.php?idgrupo=grupo$me"))

        grupos.findViewById<EditText>(R.id.senha).setText("segredo+1")
        grupos.imagemGrupo(grupos.window.decorView)
        StubServer.crop(grupos)
        // StubServer.crop runs the image pick, and the progress dialog no longer showing marks the
        // upload as finished.
        assertTrue(StubServer.waitFor { (ShadowDialog.getLatestDialog() as? android.app.ProgressDialog)?.isShowing == false })
        grupos.criarGrupos(grupos.window.decorView)
        // The stored group has an uploaded image URL and the password with its plus sign; an
        // unencoded plus would arrive as a space in a form body.
        assertTrue(StubServer.waitFor { StubServer.get("recuperargrupos.php?idgrupo=grupo$me").let { it.contains("webrstapp") && it.contains("\"senha\":\"segredo+1\"") } })
        sim()
        val lista = StubServer.next(grupos) as Grupos
        // Volley's thread count before typing; the same count afterwards means the search reused
        // the existing request queue rather than adding threads.
        val filas = StubServer.volleyThreads()
        lista.findViewById<EditText>(R.id.editEmojicon).setText(tag)
        val rv = lista.findViewById<RecyclerView>(R.id.recyclerView)
        // The search by tag lists one row whose texts are the group name, with its ampersand, and
        // then the creator's name.
        assertTrue(StubServer.waitFor { texts(rv) == listOf("Clube & $tag", "Gil$tag") })
        assertEquals(filas, StubServer.volleyThreads())
        // The padlock shows because the group has a password.
        assertEquals(View.VISIBLE, rows(rv)[0].findViewById<View>(R.id.grupoCadeado).visibility)

        rows(rv)[0].performClick()
        // Tapping a locked group asks for the password in a dialog's first EditText; the right
        // one, once confirmed, opens WebChatPublico.
        first(ShadowDialog.getLatestDialog().window!!.decorView, EditText::class.java)!!.setText("segredo+1")
        sim()
        StubServer.waitFor(1) { false }
        val chat = StubServer.next(lista) as WebChatPublico
        // The page URL carries mygrupo set to the group id, between ampersands.
        assertTrue(shadowOf(chat.findViewById<WebView>(R.id.webfull)).lastLoadedUrl.contains("&mygrupo=grupo$me&"))

        // editing loads the group off the main thread (the paths read on it are recorded) and saves the new password
        val lidos = StubServer.fetches {
            val antes = ShadowDialog.getLatestDialog()
            lista.addGrupos(lista.window.decorView)
            // On an existing group, addGrupos raises a new dialog, which is detected by identity
            // against the one saved before.
            assertTrue(StubServer.waitFor { ShadowDialog.getLatestDialog() !== antes })
            sim()
            assertTrue(StubServer.waitFor { lista.findViewById<EditText>(R.id.senha).text.toString() == "segredo+1" })
        }
        // Any recorded path flagged true fails the check and is listed by its path.
        assertEquals(listOf<String>(), lidos.filter { it.second }.map { it.first })
        lista.findViewById<EditText>(R.id.senha).setText("outra+2")
        lista.findViewById<View>(R.id.editado).performClick()
        // editado saves the changed password to the server.
        assertTrue(StubServer.waitFor { StubServer.get("recuperargrupos.php?idgrupo=grupo$me").contains("\"senha\":\"outra+2\"") })
    }

    @Test
    fun groupChatSendsOverWebSocketAndServerOnlyWithPoints() {
        val detail = StubServer.signUp("Bia$tag")
        val id = "grupoz$tag"
        // Another admin's group is made directly on the server with an empty password, so opening
        // it asks for none.
        StubServer.post("criargrupo.php", "idgrupo=$id&myemail=z$tag&nomegrupo=Sala$tag&imagem=&senha=&admin=Zeca")
        val grupos = menu(detail, R.id.grupos)
        grupos.findViewById<EditText>(R.id.editEmojicon).setText("Sala$tag")
        val rv = grupos.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(StubServer.waitFor { texts(rv).contains("Sala$tag") })
        rows(rv)[0].performClick()
        val chat = StubServer.next(grupos) as WebChatPublico
        val pagina = Uri.parse(shadowOf(chat.findViewById<WebView>(R.id.webfull)).lastLoadedUrl)
        // The chat page is loaded from the app's assets, and the file is really there.
        assertEquals("/android_asset/chatpublico/index.html", pagina.path)
        assertTrue(chat.assets.list("chatpublico")!!.contains("index.html"))
        cliente(8089)
        cliente(8087)
        // Clients on ports 8089 and 8087, then a pause that gives both time to connect.
        StubServer.waitFor(2) { false }

        val campo = chat.findViewById<LinearLayout>(R.id.commit_content_sample_edit_boxes).getChildAt(0) as EditText
        campo.setText("Oi <grupo> $tag")
        // Typing into the edit box already sends a frame holding the raw text, angle brackets
        // unescaped.
        assertTrue(StubServer.waitFor { recebidas.any { it.contains("\"mensagem\":\"Oi <grupo> $tag\"") } })
        chat.findViewById<View>(R.id.enviar).performClick()
        // Without points, send shows a dialog whose second text is naopode.
        assertEquals(chat.getString(R.string.naopode), StubServer.texts(ShadowDialog.getLatestDialog().window!!.decorView)[1])
        sim()
        StubServer.waitFor(1) { false }
        // Confirming opens GanharPontos.
        val ganhar = StubServer.next(chat) as GanharPontos
        ganhar.findViewById<View>(R.id.assistir).performClick()
        StubServer.waitFor(2) { false }
        // After watching and a pause, the server still stores no message for the room.
        assertEquals("[]", sala(id))

        chat.findViewById<View>(R.id.botaoOpcoes).performClick()
        val opcoes = ShadowDialog.getLatestDialog()
        opcoes.findViewById<RadioGroup>(R.id.radioGrupo2).check(R.id.Cafe)
        opcoes.findViewById<RadioGroup>(R.id.radioGrupo).check(R.id.italic)
        opcoes.findViewById<View>(R.id.corFundo).performClick()
        // The color picker's OK accepts its preset color, the value later read back as corfundo.
        ShadowDialog.getLatestDialog().findViewById<View>(com.pes.androidmaterialcolorpickerdialog.R.id.okColorButton).performClick()
        opcoes.findViewById<View>(R.id.takefotos).performClick()
        StubServer.crop(chat)
        // Right after the crop the progress dialog is showing, and the preview becomes visible
        // once the image is ready.
        assertTrue((ShadowDialog.getLatestDialog() as? ProgressDialog)?.isShowing == true)
        assertTrue(StubServer.waitFor { chat.findViewById<View>(R.id.imagemcompart).visibility == View.VISIBLE })
        chat.findViewById<View>(R.id.enviar).performClick()
        assertTrue(StubServer.waitFor { recebidas.any { it.contains("\"idgrupo\":\"$id\"") } })
        // The page's links parameter holds a URL. The part after openfire/ is requested from the
        // stub server and must list exactly one entry.
        assertTrue(StubServer.waitFor { JSONArray(StubServer.get(pagina.getQueryParameter("links")!!.substringAfter("openfire/"))).length() == 1 })
        val salva = JSONArray(sala(id)).getJSONObject(0)
        // the typed text goes as escaped HTML inside the style tags, so the page shows it as typed
        assertEquals("<i><font color=3d6black3d6>Oi PP258GGlt;grupoPP258GGgt; $tag</font></i>", salva.getString("mensagem"))
        assertEquals("font/cafe.ttf", salva.getString("reserva"))
        assertEquals("#97F172", salva.getString("corfundo"))
        assertTrue(salva.getString("imagem").contains("webrstapp"))
        // leaving the chat closes its two sockets (each open one keeps an OkHttp thread named by its URL)
        val abertos = { Thread.getAllStackTraces().keys.count { it.name.contains("chatserver.example:808") } }
        val antes = abertos()
        chat.onBackPressed()
        // onBackPressed only finishes the activity; Robolectric does not destroy it by itself, so
        // the instrumentation runs onDestroy, where the sockets are closed.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(chat)
        // Exactly two fewer threads are left: the chat's own two sockets, while the test's sockets
        // stay open until the next line closes them.
        assertTrue(StubServer.waitFor { abertos() == antes - 2 })
        sockets.forEach { it.close(1000, null) }
    }
}
