/*
 * Robolectric tests that drive the private chat, the conversations inbox and push notifications
 * against StubServer. The other user is played by the test's own socket.io client and a raw
 * WebSocket. Each test creates the peer through addusernovo.php and signs up a fresh user. It then
 * reaches the screens through MenuGeral and follows each started activity with StubServer.next or
 * follow. The @Before step resets MyApplication's static socket and flags so tests don't share
 * connections. Checks use StubServer.waitFor because replies arrive on background threads.
 */
package com.peltefen.multigameschat

import android.app.Activity
import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.nkzawa.socketio.client.IO
import com.google.android.exoplayer2.ui.PlayerView
import com.peltefen.multigameschat.adapitadores.Notifi
import com.peltefen.multigameschat.adapitadores.PerfilDialogo
import com.peltefen.multigameschat.adapitadores.PerfilDialogo2
import com.peltefen.multigameschat.main.DetailActivity
import com.peltefen.multigameschat.main.MenuGeral
import com.peltefen.multigameschat.mqtt.ChatPrivadoMqtt
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados
import com.peltefen.multigameschat.todoapp.ui.main.usuarios.UsuariosLista
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

// J16-J18: the private chat, the conversations inbox and the notifications, against the stub server;
// the other user is played by the test's own socket.io and WebSocket clients.
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StartIfNeededShadow::class, PendingIntentMutability::class])
class ChatPrivadoTest {
    /**
     * Six characters of StubServer.deviceId() are appended to every name and email in these tests,
     * which tells this run's users apart.
     */
    private val tag = StubServer.deviceId().take(6)
    private val app = RuntimeEnvironment.getApplication()

    // A fresh install is a fresh process: no sockets or send pause left from an earlier test.
    @Before
    fun novoProcesso() {
        StubServer.start()
        MyApplication.socketprivado?.close()
        MyApplication.socketprivado = null
        MyApplication.esperar = true
        // Resets the peer id kept by Notifi, so a chat left open by an earlier test can't carry
        // over into notification checks.
        Notifi.outroId = "nenhum"
    }

    /**
     * Registers the other user directly with the server, without going through any screen.
     */
    private fun usuario(email: String, nome: String) =
        StubServer.post("addusernovo.php", "nome=$nome&foto=http://server.example:8080/dashboard/php/uploads/otaku_anime_ultimate_chat/publicoImagens/imagem1.png&visitas=0&email=$email&status=0&imagemfundo=g.png")


    /**
     * The signed-up user's id, read back from the saved preferences.
     */
    private fun id(detail: DetailActivity) = PreferenciasSalvarDados(detail).dadosUsuario["id"]!!

    // The other user's app on the private socket.io server (its own connection).
    private fun outroSocket() = IO.socket("http://chatserver.example:4456", IO.Options().apply { forceNew = true }).connect()
        .also { s -> assertTrue(StubServer.waitFor { s.connected() }) }

    /**
     * Creates and binds a fresh view holder for every adapter position, so rows outside the screen
     * can be inspected too. Returns an empty list while no adapter is attached.
     */
    @Suppress("UNCHECKED_CAST")
    private fun rows(rv: RecyclerView): List<View> {
        val a = (rv.adapter ?: return emptyList()) as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until a.itemCount).map { a.createViewHolder(rv, a.getItemViewType(it)).apply { a.bindViewHolder(this, it) }.itemView }
    }

    // The texts of the message rows at [posicoes], as the list binds them.
    @Suppress("UNCHECKED_CAST")
    private fun mensagens(rv: RecyclerView, vararg posicoes: Int): List<String> {
        // Reuses one holder of view type 0 and rebinds it for each position before reading
        // R.id.mensagem. This assumes every position asked for uses the message layout.
        val a = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val linha = a.createViewHolder(rv, 0)
        return posicoes.map { a.bindViewHolder(linha, it); linha.itemView.findViewById<TextView>(R.id.mensagem).text.toString() }
    }

    @Test
    fun privateChatShowsBothUsersMessagesInOrderAndPagesBack() {
        val outro = "p$tag"
        usuario(outro, "Paula$tag")
        val detail = StubServer.signUp("Caio$tag")
        val me = id(detail)
        // The conversation key is both ids sorted and joined with an underscore, so either side
        // builds the same key. For example, ids b1 and a2 give a2_b1.
        val chave = listOf(me, outro).sorted().joinToString("_")
        // what the other user's app stored earlier
        for (i in 0 until 120) StubServer.post("enviarmensagemprivada.php", "mensagem=antiga$i&email=$outro&nome=Paula$tag&idprivado=$chave")
        // Collects every frame the chat WebSocket server relays, so the test can check what the
        // app sent.
        val recebidas = LinkedBlockingQueue<String>()
        val ws = OkHttpClient().newWebSocket(Request.Builder().url("ws://chatserver.example:8089").build(),
            object : WebSocketListener() {
                override fun onMessage(webSocket: WebSocket, text: String) { recebidas.add(text) }
            })
        val io = outroSocket()
        val notis = LinkedBlockingQueue<String>()
        // noti followed by the peer's id receives pushes aimed at the peer. digitando followed by
        // our id and the peer's id receives our typing events.
        io.on("noti$outro") { notis.add(it[0].toString()) }
        val digitados = LinkedBlockingQueue<String>()
        io.on("digitando$me$outro") { digitados.add(it[0].toString()) }

        // The path to the chat: menu, user list filtered by name, the single matching row, the
        // profile card, then its private-chat button.
        MenuGeral().menu(detail)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.usuarios).performClick()
        val lista = StubServer.next(detail) as UsuariosLista
        lista.findViewById<EditText>(R.id.editEmojicon).setText("paula$tag")
        val usuarios = lista.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(StubServer.waitFor { rows(usuarios).size == 1 })
        rows(usuarios)[0].findViewById<View>(R.id.quadro4).performClick()
        val dialogo = StubServer.next(lista) as PerfilDialogo
        dialogo.findViewById<View>(R.id.privado).performClick()
        val chat = StubServer.next(dialogo) as ChatPrivadoMqtt
        val rv = chat.findViewById<RecyclerView>(R.id.recyclerMensagens)
        // The peer stored 120 messages and the chat loads the latest 100. So row 0 is antiga20
        // (120 − 100 = 20) and row 99 is antiga119.
        assertTrue(StubServer.waitFor { rv.adapter!!.itemCount == 100 })
        assertEquals(listOf("antiga20", "antiga119"), mensagens(rv, 0, 99))
        assertTrue(StubServer.waitFor { chat.findViewById<TextView>(R.id.titulo).text == "Paula$tag" })

        // A typing event from the peer, keyed by the peer's id then ours, shows the name and the
        // text in the typing line.
        io.emit("digitando", outro + me, JSONObject().put("nome", "Paula$tag").put("mensagem", "\uD83D\uDE04 ola").toString())
        val digitando = chat.findViewById<TextView>(R.id.digitando)
        assertTrue(StubServer.waitFor { digitando.visibility == View.VISIBLE && digitando.text == "Paula$tag: \uD83D\uDE04 ola" })

        // The peer's live message goes over the WebSocket and is also stored, as the peer's app
        // would do. The list grows to 101 and the typing line is hidden.
        val dela = JSONObject().put("mensagem", "ola$tag").put("email", outro).put("nome", "Paula$tag").put("idprivado", chave)
        ws.send(dela.toString())
        StubServer.post("enviarmensagemprivada.php", "mensagem=ola$tag&email=$outro&idprivado=$chave")
        assertTrue(StubServer.waitFor { rv.adapter!!.itemCount == 101 })
        assertEquals("ola$tag", mensagens(rv, 100)[0])
        assertEquals(View.GONE, digitando.visibility)

        chat.mensagemEdit!!.setText("oi$tag")
        // Typing in the box emits a typing event whose text ends with the typed words.
        assertTrue(JSONObject(digitados.poll(10, TimeUnit.SECONDS)!!).getString("mensagem").endsWith(" oi$tag"))
        // Sending relays the message over the WebSocket and also emits a push to the peer's noti
        // channel.
        chat.findViewById<View>(R.id.enviar).performClick()
        assertTrue(JSONObject(recebidas.poll(10, TimeUnit.SECONDS)!!).getString("mensagem").contains("oi$tag"))
        assertEquals("oi$tag", JSONObject(notis.poll(10, TimeUnit.SECONDS)!!).getString("mensagem"))
        // the reload after sending shows what the server stored
        assertTrue(StubServer.waitFor { rv.adapter!!.itemCount == 100 })
        assertEquals(listOf("antiga22", "antiga119", "ola$tag", "oi$tag"), mensagens(rv, 0, 97, 98, 99))

        // Scrolling to the top pages back, so all 122 messages load and the two newest sit at 120
        // and 121.
        rv.scrollBy(0, -100_000)
        assertTrue(StubServer.waitFor { rv.adapter!!.itemCount == 122 })
        assertEquals(listOf("antiga0", "antiga119", "ola$tag", "oi$tag"), mensagens(rv, 0, 119, 120, 121))
        // her message, stored without a name or photo, can be reported
        rows(rv)[120].findViewById<View>(R.id.denunciar).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The report is stored with our id as the reporter.
        assertTrue(StubServer.waitFor { StubServer.get("recuperardenuncia.php").contains("\"denucianteid\":\"$me\"") })
        ws.close(1000, null)
        io.close()
    }

    @Test
    fun inboxListsOpensAsReadAndDeletesTheConversation() {
        val outro = "c$tag"
        usuario(outro, "Carla$tag")
        val detail = StubServer.signUp("Bia$tag")
        val me = id(detail)
        // The first stored conversation row for us, or null when there is none.
        fun conversa() = JSONArray(StubServer.get("recuperarconversas.php?email=$me")).optJSONObject(0)

        MenuGeral().menu(detail)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.conversas).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val inbox = sheet.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for the progress indicator to hide before checking that the inbox is empty.
        assertTrue(StubServer.waitFor { sheet.findViewById<View>(R.id.progresso2).visibility == View.GONE })
        assertEquals(0, rows(inbox).size)
        // A snapshot of Volley's thread count, compared after the reload and the tap.
        val filas = StubServer.volleyThreads()
        // the other user's app writes to us: its conversation row, then the notification that reloads the list
        StubServer.post("conversas.php", "ultimamensagem=<font color='black'>oi$tag</font>&nome=Carla$tag&foto=f.png&email=$outro&emailoutro=$me&visualizado=Naovisualizado&tempo=agora&alertamensagens=$outro")
        // The notificar event addressed to us is what makes the open inbox reload.
        outroSocket().emit("notificar", JSONObject().put("nome", "Carla$tag").put("mensagem", "oi$tag").put("email", outro).toString(), me)
        assertTrue(StubServer.waitFor { rows(inbox).size == 1 })
        val linha = rows(inbox)[0]
        // The stored font markup is rendered, so the row's text holds only the message.
        assertEquals(listOf("Carla$tag", "oi$tag", "agora"), StubServer.texts(linha))
        // The unread marker follows visualizado=Naovisualizado.
        assertEquals(View.VISIBLE, linha.findViewById<View>(R.id.naovisualizado).visibility)

        linha.findViewById<View>(R.id.quadro2).performClick()
        // Opening the row marks the conversation as Visualizado on the server.
        assertTrue(StubServer.waitFor { conversa()?.optString("visualizado") == "Visualizado" })
        // the reload on the notification and the lookup on the tap start no request queue of their own
        assertEquals(filas, StubServer.volleyThreads())
        val chat = StubServer.next(detail) as ChatPrivadoMqtt
        // The chat opens with the peer set in ChatPrivadoMqtt.idPrivado.
        assertEquals(outro, ChatPrivadoMqtt.idPrivado)
        chat.finish()

        rows(inbox)[0].findViewById<View>(R.id.lixeira).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the trash dialog deletes the server row.
        assertTrue(StubServer.waitFor { conversa() == null })

        // closed and opened again, the inbox listens for its reload once, not twice
        val ouvintes = MyApplication.socketprivado!!.listeners("noti$me").size
        sheet.dismiss()
        // Runs the main looper so the dismiss handling finishes before the inbox opens again.
        shadowOf(Looper.getMainLooper()).idle()
        MenuGeral().menu(detail)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.conversas).performClick()
        assertEquals(ouvintes, MyApplication.socketprivado!!.listeners("noti$me").size)
    }

    @Test
    fun aNotiEventPostsANotificationThatOpensThatChat() {
        val outro = "n$tag"
        usuario(outro, "Nina$tag")
        val detail = StubServer.signUp("Davi$tag")
        val me = id(detail)
        val foto = "http://server.example:8080/dashboard/php/uploads/otaku_anime_ultimate_chat/publicoImagens/imagem1.png"
        val manager = app.getSystemService(NotificationManager::class.java)
        val nm = shadowOf(manager)

        // The peer pushes to us through the shared socket.io server. This user has no chat open,
        // so a notification is posted.
        outroSocket().emit("notificar", JSONObject().put("nome", "Nina$tag").put("mensagem", "oi$tag").put("imagem", foto).put("email", outro).toString(), me)
        assertTrue(StubServer.waitFor { nm.allNotifications.isNotEmpty() })
        val n = nm.allNotifications[0]
        // The title is the sender's name followed by the privadam string in brackets.
        assertEquals("Nina$tag (${app.getString(R.string.privadam)})", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("oi$tag", n.extras.getString(Notification.EXTRA_TEXT))
        // Tapping the notification opens the chat with that sender.
        n.contentIntent.send()
        val chat = StubServer.follow(shadowOf(app).nextStartedActivity) as ChatPrivadoMqtt
        assertEquals(outro, ChatPrivadoMqtt.idPrivado)
        assertTrue(StubServer.waitFor { chat.findViewById<TextView>(R.id.titulo).text == "Nina$tag" })
        // the header opens Nina's card, whose "Chat privado" returns to this chat
        chat.findViewById<View>(R.id.fotoTitulo).performClick()
        val cartao = StubServer.next(chat) as PerfilDialogo2
        // The card gets the peer's email, and its private-chat button only closes the card.
        assertEquals(outro, cartao.intent.getStringExtra("email"))
        assertTrue(StubServer.texts(cartao.window.decorView).contains("Nina$tag"))
        cartao.findViewById<View>(R.id.privado).performClick()
        assertTrue(cartao.isFinishing)

        // while that chat is open, its user's notifications are not shown
        manager.cancelAll()
        // While the peer's chat is open, that peer's pushes raise no notification.
        outroSocket().emit("notificar", JSONObject().put("nome", "Nina$tag").put("mensagem", "mais").put("imagem", foto).put("email", outro).toString(), me)
        // A condition that never holds turns waitFor into a plain wait, which gives a suppressed
        // notification time to appear.
        StubServer.waitFor(3) { false }
        assertEquals(0, nm.allNotifications.size)
        // another user's message, from a profile without a picture, is shown
        outroSocket().emit("notificar", JSONObject().put("nome", "Sem$tag").put("mensagem", "ola").put("email", "s$tag").toString(), me)
        // A push from a different sender with no picture is still shown.
        assertTrue(StubServer.waitFor { nm.allNotifications.size == 1 })

        // the chat's music, loaded again on a second visit, goes into the same player, not a new one beside it
        val musica = { a: Activity -> a.findViewById<PlayerView>(R.id.video_view2).player }
        assertTrue(StubServer.waitFor { musica(chat) != null })
        // Counts the threads named ExoPlayer:Playback, one for each live player.
        val tocadores = { Thread.getAllStackTraces().keys.count { it.name == "ExoPlayer:Playback" } }
        val antes = tocadores()
        n.contentIntent.send()
        // (the chat's own ad screen, started after 10 s, may come first)
        val outra = StubServer.follow(generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == ChatPrivadoMqtt::class.java.name })
        assertTrue(StubServer.waitFor { musica(outra) != null })
        // The second visit loads the music into the existing player, so the thread count is
        // unchanged.
        assertEquals(antes, tocadores())
    }
}
