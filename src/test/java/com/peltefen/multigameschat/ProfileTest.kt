/*
 * Exercises the profile screens end to end. A user is made through Entrar and another is
 * registered straight over HTTP, and the test moves between them: DetailActivity as the own hub
 * and as a visited profile, blocking and paid unblocking, the PerfilDialogo card, the Amigos
 * friend list and Alertas. The helpers build users and open the card with the same extras the user
 * lists pass. Each test then taps through screens and checks the screen (texts, visibility, the
 * started activity), the server's records read back through StubServer.get, and static fields such
 * as ChatPrivadoMqtt.idPrivado, DetailActivity.idOutroUsuario and ImagemVer.linkImagem next to
 * each started activity.
 */
package com.peltefen.multigameschat

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.RequestQueue
import com.peltefen.multigameschat.adapitadores.PerfilDialogo
import com.peltefen.multigameschat.main.Alertas
import com.peltefen.multigameschat.main.Amigos
import com.peltefen.multigameschat.main.DetailActivity
import com.peltefen.multigameschat.mqtt.ChatPrivadoMqtt
import com.peltefen.multigameschat.openfire.Politica
import com.peltefen.multigameschat.salvos.FundoPeixe
import com.peltefen.multigameschat.salvos.Pontos
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados
import com.peltefen.multigameschat.todoapp.ui.main.AddPosts
import com.peltefen.multigameschat.todoapp.ui.main.ImagemVer
import com.peltefen.multigameschat.todoapp.ui.main.usuarios.UsuariosLista
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

// J4, J5, J10-J12: the profile hub, another user's profile, friends, alerts and the profile card.
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /**
     * The profile rows stored for this id; a length of 1 means the user is registered once.
     */
    private fun profile(id: String?) = JSONArray(StubServer.get("recuperarusuarioperfil.php?email=$id"))
    /**
     * The id saved on the device, which the server endpoints take as their email parameter.
     */
    private fun idOf(a: Activity) = PreferenciasSalvarDados(a).dadosUsuario["id"]!!
    /**
     * Polls until some text anywhere in the window equals the given text.
     */
    private fun shows(a: Activity, text: String) = StubServer.waitFor { StubServer.texts(a.window.decorView).contains(text) }
    /**
     * Robolectric's nextStartedActivity takes the intent off the queue, so each call sees only
     * what was started since the last one; null when nothing was started.
     */
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity?.component?.className

    // The device's user: a new profile saved through Entrar from the launcher; the privacy prompt agreed to.
    private fun user(name: String): DetailActivity {
        // Saving from the launcher's Entrar is checked on the server first (exactly one profile
        // row) and then by the screen it opens.
        val entrar = StubServer.launch() as Entrar
        entrar.findViewById<EditText>(R.id.editEmojiconlogin).setText(name)
        entrar.salvar(entrar.window.decorView)
        assertTrue(StubServer.waitFor { profile(idOf(entrar)).length() == 1 })
        val me = StubServer.next(entrar) as DetailActivity
        // The privacy prompt is the latest alert dialog; agreeing must store "concordo" through
        // Politica before the profile shows the name.
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(prompt.isShowing)
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(StubServer.waitFor { Politica(me).dadosUsuario["politica"] == "concordo" })
        assertTrue(shows(me, name))
        return me
    }

    // Another user, registered by that user's own app.
    private fun other(name: String): String {
        // A fresh device id registered with addusernovo, so the device's saved user stays
        // unchanged.
        val id = StubServer.deviceId()
        StubServer.post("addusernovo.php", "nome=$name&foto=http://server.example:8080/dashboard/php/uploads/otaku_anime_ultimate_chat/publicoImagens/imagem7.png&visitas=0&email=$id&pontos=0&status=0&imagemfundo=g.png")
        return id
    }

    // The profile card, opened as the user lists open it.
    private fun card(from: Activity, id: String, name: String) = StubServer.follow(Intent(from, PerfilDialogo::class.java)
        .putExtra("foto", profile(id).getJSONObject(0).getString("foto")).putExtra("nome", name).putExtra("email", id)
        .putExtra("activities", "usuarios")) as PerfilDialogo

    @Test
    fun ownProfileHub() {
        val me = user("Marina")
        val id = idOf(me)
        // Kept so the assertSame below proves the relaunch showed no new alert dialog.
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        // A new profile starts at 0 points with one key row and one objects row on the server, and
        // keeps esfe1 hidden.
        assertTrue(shows(me, "Pontos: 0"))
        assertTrue(StubServer.waitFor { JSONArray(StubServer.get("recuperarkey.php?id=$id")).length() == 1 })
        assertEquals(1, JSONArray(StubServer.get("recuperarobjetosperfil.php?email=$id")).length())
        assertEquals(View.GONE, me.findViewById<View>(R.id.esfe1).visibility)

        // The color dialog's OK button stores #97F172 in FundoPeixe and paints the fundoPeixe view
        // with that color.
        me.findViewById<View>(R.id.peixe2).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.okColorButton).performClick()
        assertEquals("#97F172", FundoPeixe(me).dadosUsuario["fundopeixe"])
        assertEquals(Color.parseColor("#97F172"), (me.findViewById<View>(R.id.fundoPeixe).background as ColorDrawable).color)

        // The picture viewer opens with the profile's stored photo as its link.
        me.verImagem2(null)
        assertEquals(ImagemVer::class.java.name, started(me))
        assertEquals(profile(id).getJSONObject(0).getString("foto"), ImagemVer.linkImagem)

        // AddPosts is built directly; its first started screen marks the publish as done, after
        // which the profile has one post.
        val add = Robolectric.buildActivity(AddPosts::class.java).setup().get()
        (add.findViewById<LinearLayout>(R.id.caixaTexto).getChildAt(0) as EditText).setText("Meu primeiro post")
        add.publicar(null)
        assertTrue(StubServer.waitFor { started(add) != null })
        assertEquals(1, JSONArray(StubServer.get("recuperardadospostsperfil.php?email=$id")).length())
        // On relaunch the post list holds that post, the privacy prompt is not shown again and the
        // saved color is applied again.
        val again = StubServer.launch() as DetailActivity
        assertTrue(StubServer.waitFor { again.findViewById<RecyclerView>(R.id.myRecycle).adapter?.itemCount == 1 })
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(Color.parseColor("#97F172"), (again.findViewById<View>(R.id.fundoPeixe).background as ColorDrawable).color)
    }

    @Test
    fun visitingAnotherProfileRecordsTheVisitAndABlockCostsOtacoins() {
        val bruno = user("Bruno")
        val idBruno = idOf(bruno)
        val ana = other("Ana")
        // The server holds a block on this user with a price of 100000, which the relaunched
        // profile must show.
        StubServer.get("bloqueios.php?email=$idBruno&foto=f.png&nome=Bruno&pontos=100000")
        val eu = StubServer.launch() as DetailActivity
        assertTrue(shows(eu, eu.getString(R.string.brock) + " 100000 Otacoins!"))
        // With too few otacoins, unblocking only toasts R.string.pontossuficiente: the block view
        // stays and the server still lists the block.
        eu.desbloquear(null)
        assertEquals(eu.getString(R.string.pontossuficiente), ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, eu.findViewById<View>(R.id.userblock).visibility)
        assertEquals(1, JSONArray(StubServer.get("recuperarbloqueados.php?bloqueio=$idBruno")).length())
        // The earn button opens Carteira.
        eu.ganhar(null)
        assertEquals(Carteira::class.java.name, started(eu))
        // paid from otacoins that hearts on Bruno's posts gave him: his XP points stay
        StubServer.post("addotacoins.php", "id=&email=$idBruno&otacoins=100500")
        val pago = StubServer.launch() as DetailActivity
        assertTrue(shows(pago, "100500"))
        // Unblocking costs the full 100000: 100500 - 100000 leaves 500 otacoins on the server,
        // while the XP points saved through Pontos stay at "0".
        pago.desbloquear(null)
        val livre = StubServer.next(pago) as DetailActivity
        assertTrue(StubServer.waitFor { JSONArray(StubServer.get("recuperarotacoins.php?email=$idBruno")).getJSONObject(0).getString("otacoins") == "500" })
        assertEquals("0", Pontos(livre).dadosUsuario["pontos"])

        val card = card(eu, ana, "Ana")
        val pedidos = mutableListOf<String>()
        // Records every queued request URL from here on, so the count below covers only what
        // opening the visited profile sends.
        MyApplication.getInstance()!!.requestQueue!!.addRequestEventListener { r, e -> if (e == RequestQueue.RequestEvent.REQUEST_QUEUED) pedidos.add(r.url) }
        card.findViewById<View>(R.id.perfil).performClick()
        val visita = StubServer.next(card) as DetailActivity
        assertTrue(shows(visita, "Ana") && shows(visita, "1 visitas"))
        // her posts are loaded once on opening, not once more by the first onResume
        assertEquals(1, pedidos.count { it.endsWith("recuperardadospostsperfil.php?email=$ana") })
        // The visit raises the server's visitas to 1, and visitantes holds Base64 (default flags)
        // that decodes to text containing the visitor's id.
        assertTrue(StubServer.waitFor { profile(ana).getJSONObject(0).getString("visitas") == "1" })
        assertTrue(StubServer.waitFor { String(Base64.decode(profile(ana).getJSONObject(0).getString("visitantes"), 0)).contains(idBruno) })
        // The add button opens the private chat with the visited user and the friends button opens
        // Amigos; each is checked by its started class and static id.
        visita.findViewById<View>(R.id.addMais2).performClick()
        assertEquals(ChatPrivadoMqtt::class.java.name, started(visita))
        assertEquals(ana, ChatPrivadoMqtt.idPrivado)
        visita.findViewById<View>(R.id.amigos).performClick()
        assertEquals(Amigos::class.java.name, started(visita))
        assertEquals(ana, DetailActivity.idOutroUsuario)
        // Back from a visited profile returns to UsuariosLista.
        visita.onBackPressed()
        assertEquals(UsuariosLista::class.java.name, started(visita))

        // the same phone, now signed in as Ana (menu, edit profile, recover her id): Bruno in her visitors
        eu.addposts(eu.window.decorView)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.editar).performClick()
        val entrar = StubServer.next(eu) as Entrar
        entrar.findViewById<EditText>(R.id.recuperarEdit).setText(ana)
        entrar.recuperarConta(entrar.findViewById(R.id.recuperarEdit))
        assertTrue(StubServer.waitFor { PreferenciasSalvarDados(entrar).dadosUsuario["nome"] == "Ana" })
        val anaPerfil = StubServer.next(entrar) as DetailActivity
        assertTrue(shows(anaPerfil, "Ana"))
        val strip = anaPerfil.findViewById<RecyclerView>(R.id.myRecycleView)
        // The visitors strip gets waitFor(20); its first cell is bound by hand, since only
        // laid-out cells exist, and tapping it must open the visitor by email.
        assertTrue(StubServer.waitFor(20) { (strip.adapter?.itemCount ?: 0) > 0 })
        @Suppress("UNCHECKED_CAST") val visitors = strip.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val cell = visitors.onCreateViewHolder(strip, 0).also { visitors.onBindViewHolder(it, 0) }.itemView
        cell.findViewById<View>(R.id.visualizadores).performClick()
        assertEquals(idBruno, shadowOf(anaPerfil).nextStartedActivity.getStringExtra("email"))
        // The signed-in user has no block, so the block view stays hidden.
        assertEquals(View.GONE, anaPerfil.findViewById<View>(R.id.userblock).visibility)
    }

    @Test
    fun friendsListShowsAnAddedFriendAndRemovesIt() {
        val bruno = user("Bruno")
        val ana = other("Ana")
        // A name with a '+' must come back unchanged in the friend cell.
        val card = card(bruno, ana, "Ana+Bia")
        card.findViewById<View>(R.id.addamigos).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the add dialog stores exactly one friend on the server.
        assertTrue(StubServer.waitFor { JSONArray(StubServer.get("recuperardadosamigos.php?email=${idOf(bruno)}")).length() == 1 })

        bruno.findViewById<View>(R.id.amigos).performClick()
        val amigos = StubServer.next(bruno) as Amigos
        val grid = amigos.findViewById<GridView>(R.id.myGridView)
        assertTrue(StubServer.waitFor { grid.adapter?.count == 1 })
        val cell = grid.adapter.getView(0, null, grid)
        assertTrue(StubServer.texts(cell).contains("Ana+Bia"))
        cell.findViewById<View>(R.id.amigosPerfil).performClick()
        val aberto = shadowOf(amigos).nextStartedActivity
        assertEquals(PerfilDialogo::class.java.name, aberto.component?.className)
        assertEquals(ana, aberto.getStringExtra("email"))

        // On the user's own list the remove button is shown; confirming empties the server's list,
        // and the grid's adapter must already count 0.
        assertEquals(View.VISIBLE, cell.findViewById<View>(R.id.excluir).visibility)
        cell.findViewById<View>(R.id.excluir).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(StubServer.waitFor { JSONArray(StubServer.get("recuperardadosamigos.php?email=${idOf(bruno)}")).length() == 0 })
        assertEquals(0, grid.adapter.count)
    }

    @Test
    fun alertsListTheFriendAddAndOpenThatProfile() {
        val ana = user("Ana")
        val bruno = other("Bruno")
        // The other user adds the signed-in user as a friend, which is the alert that must be
        // listed.
        StubServer.post("addamigos.php", "nome=Ana&foto=f.png&email=$bruno&emailoutro=${idOf(ana)}")

        // the alerts are read off the main thread, which a slow server would otherwise freeze
        lateinit var alertas: Alertas
        // StubServer.fetches records each request with a flag; every alerts read (URL containing
        // recuperaralerta) must have that flag false.
        val lidos = StubServer.fetches {
            ana.alertas(ana.window.decorView)
            alertas = StubServer.next(ana) as Alertas
            assertTrue(StubServer.waitFor { alertas.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount == 1 })
        }
        val leitores = lidos.filter { "recuperaralerta" in it.first }
        assertTrue(leitores.isNotEmpty() && leitores.none { it.second })
        val lista = alertas.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = lista.adapter as Alertas.AlertAdapter
        // Row 0 is bound by hand; its frame opens the adder's profile, and back from that profile
        // returns to the user's own.
        val row = adapter.onCreateViewHolder(lista, 0).also { adapter.onBindViewHolder(it, 0) }.itemView
        assertTrue(StubServer.texts(row).contains("Bruno"))
        row.findViewById<View>(R.id.quadro2).performClick()
        val perfil = StubServer.next(alertas) as DetailActivity
        assertTrue(shows(perfil, "Bruno"))
        perfil.onBackPressed()
        val volta = StubServer.next(perfil) as DetailActivity
        assertTrue(shows(volta, "Ana"))
    }

    @Test
    fun profileCardOpensPictureFriendsProfileAndChat() {
        val bruno = user("Bruno")
        val ana = other("Ana")
        val card = card(bruno, ana, "Ana")
        assertTrue(StubServer.texts(card.window.decorView).contains("Ana"))

        // The card's picture opens the viewer with the other user's stored photo.
        card.findViewById<View>(R.id.profile_image).performClick()
        assertEquals(ImagemVer::class.java.name, started(card))
        assertEquals(profile(ana).getJSONObject(0).getString("foto"), ImagemVer.linkImagem)

        card.findViewById<View>(R.id.addamigos).performClick()
        // The neutral button opens Amigos for the card's user; the condition never holds, so
        // waitFor(1) only lets the start happen first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        StubServer.waitFor(1) { false }
        assertEquals(Amigos::class.java.name, started(card))
        assertEquals(ana, DetailActivity.idOutroUsuario)

        card.findViewById<View>(R.id.addamigos).performClick()
        // The positive button adds the friend on the server and hides the card's add button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(StubServer.waitFor { JSONArray(StubServer.get("recuperardadosamigos.php?email=${idOf(bruno)}")).length() == 1 })
        assertEquals(View.GONE, card.findViewById<View>(R.id.addamigos).visibility)

        // The private button opens the chat with the card's user.
        card.findViewById<View>(R.id.privado).performClick()
        assertEquals(ChatPrivadoMqtt::class.java.name, started(card))
        assertEquals(ana, ChatPrivadoMqtt.idPrivado)

        // The card's profile button opens DetailActivity, and back from it goes to UsuariosLista.
        card.findViewById<View>(R.id.perfil).performClick()
        val perfil = StubServer.next(card) as DetailActivity
        assertTrue(shows(perfil, "Ana"))
        perfil.onBackPressed()
        assertEquals(UsuariosLista::class.java.name, started(perfil))
    }
}
