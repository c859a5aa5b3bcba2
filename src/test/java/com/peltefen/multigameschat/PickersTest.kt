package com.peltefen.multigameschat

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import com.peltefen.multigameschat.adapitadores.WebChatPublico
import com.peltefen.multigameschat.main.DadosOffline
import com.peltefen.multigameschat.main.DetailActivity
import com.peltefen.multigameschat.mqtt.ChatPrivadoMqtt
import com.peltefen.multigameschat.mqtt.ChatPublicoMqtt
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados
import com.peltefen.multigameschat.testar.Upload
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.InetSocketAddress
import java.net.ProxySelector
import java.net.ServerSocket

// J22: the pickers list and search the stub's sources (the cached list when offline) and hand the
// pick back to the chat that opened them, which shows it and sends it with the next message.
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StartIfNeededShadow::class])
class PickersTest {

    @Suppress("UNCHECKED_CAST")
    private fun abrir(intent: Intent) =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()

    private fun links(grid: GridView) = (0 until (grid.adapter?.count ?: 0)).map { grid.adapter.getItem(it) as String }

    // The picker that the chat's options sheet entry [entrada] opens, with its list loaded.
    private fun picker(chat: ActivityController<*>, entrada: Int): GridView {
        chat.get().findViewById<View>(R.id.botaoOpcoes).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(entrada).performClick()
        chat.pause()
        val grid = abrir(shadowOf(chat.get()).nextStartedActivity).get().findViewById<GridView>(R.id.myGridView)
        assertTrue(StubServer.waitFor { links(grid).isNotEmpty() })
        return grid
    }

    // Searches [termo] in the picker, taps the first match and comes back to the chat: the picked link.
    private fun escolher(chat: ActivityController<*>, grid: GridView, termo: String): String {
        val picker = grid.context as Activity
        picker.findViewById<EditText>(R.id.editEmojicon).setText(termo)
        picker.findViewById<View>(R.id.pesquisar).performClick()
        assertTrue(StubServer.waitFor { links(grid).isNotEmpty() && links(grid).all { it.contains(termo) } })
        grid.adapter.getView(0, null, grid).findViewById<View>(R.id.myimage).performClick()
        assertTrue(picker.isFinishing)
        chat.resume()
        assertEquals(View.VISIBLE, chat.get().findViewById<View>(R.id.compart).visibility)
        return links(grid)[0]
    }

    private fun ultima(path: String, email: String?): JSONObject? {
        val a = JSONArray(StubServer.get(path))
        return (0 until a.length()).map { a.getJSONObject(it) }.lastOrNull { it.optString("email") == email }
    }

    @Test
    fun eachPickerHandsItsPickToTheChatThatOpenedIt() {
        val detail = StubServer.signUp("Picker")
        val me = PreferenciasSalvarDados(detail).dadosUsuario["id"]

        // public room, from the profile's chat button: an emoji, sent with the next message
        detail.chat(null)
        val salas = StubServer.follow(shadowOf(detail).nextStartedActivity)
        (salas.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView).performItemClick(null, 0, 0)
        val publico = abrir(shadowOf(salas).nextStartedActivity)
        val emojis = picker(publico, R.id.emogins)
        val filas = StubServer.volleyThreads()
        val emoji = escolher(publico, emojis, "gato")
        assertEquals("http://emojis.example/files/emojins/gato_emoji.png", emoji)
        assertEquals(filas, StubServer.volleyThreads())
        (publico.get() as ChatPublicoMqtt).mensagemEdit!!.setText("olha")
        publico.get().findViewById<View>(R.id.enviar).performClick()
        val sala = "recuperarmensagemgruposapp.php?idgrupo=" + ChatPublicoMqtt.idGrupo
        assertTrue(StubServer.waitFor { ultima(sala, me)?.optString("imagem") == emoji })

        // private chat, opened as its notification opens it: a Tenor GIF
        val other = StubServer.deviceId()
        StubServer.post("addusernovo.php", "nome=Rafael&foto=http://images.example/r.png&visitas=0&email=$other&status=0&imagemfundo=g.png")
        val privado = abrir(Intent(detail, ChatPrivadoMqtt::class.java).putExtra("privado", other))
        val gif = escolher(privado, picker(privado, R.id.tenor), "pikachu")
        (privado.get() as ChatPrivadoMqtt).mensagemEdit!!.setText("olha")
        privado.get().findViewById<View>(R.id.enviar).performClick()
        val conversa = "recuperarmensagemprivada.php?idprivado=" + listOf(me!!, other).sorted().joinToString("_")
        assertTrue(StubServer.waitFor { ultima(conversa, me)?.optString("imagem") == gif })

        // group web chat: a GIPHY sticker, then a picture another user uploaded
        val web = abrir(Intent(detail, WebChatPublico::class.java))
        val giphy = picker(web, R.id.giphy)
        (giphy.context as Activity).findViewById<View>(R.id.sticks).performClick()
        assertTrue(StubServer.waitFor { links(giphy).all { it.contains("/stickers/") } })
        assertTrue(escolher(web, giphy, "luffy").contains("/stickers/luffy"))
        web.get().findViewById<View>(R.id.fechar).performClick()
        val enviada = Upload().uploadVideo(File.createTempFile("foto", ".png").apply { writeBytes(ByteArray(64)) }.path)!!
        val nome = enviada.substringAfterLast('/')
        assertEquals(enviada.replace("//server.", "//webserver."), escolher(web, picker(web, R.id.imageapp), nome))
        web.get().findViewById<View>(R.id.fechar).performClick()

        // offline (every connection refused), Tenor shows the last list it got, the app's pictures the
        // cached list, whose short names label their rows whole
        val rede = ProxySelector.getDefault()
        ProxySelector.setDefault(ProxySelector.of(InetSocketAddress("127.0.0.1", ServerSocket(0).use { it.localPort })))
        try {
            assertEquals(listOf(gif), links(picker(privado, R.id.tenor)))
            DadosOffline().gravarFile("fromapp", "[\"a.png\"]", detail)
            val fotos = picker(web, R.id.imageapp)
            assertEquals("ID: a.png", fotos.adapter.getView(0, null, fotos).findViewById<TextView>(R.id.text1).text.toString())
        } finally {
            ProxySelector.setDefault(rede)
        }
    }
}
