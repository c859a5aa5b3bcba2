/*
 * Drives menu screens, user lists, online presence, ranking and moderation through the app's own
 * screens against the stub server. Each test signs up a fresh user whose name carries tag, posts
 * other users straight to the server, and reaches screens through the profile's menu sheet by
 * following the intent each tap starts. RecyclerView rows are bound by hand through the adapter
 * and read as one list of texts per row, so assertions compare whole rows. The moderation test
 * switches one install between accounts by recovering each account in the profile editor. That way
 * the reporter, the moderator and the reported author act in turn.
 */
package com.peltefen.multigameschat

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.text.format.DateFormat
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltefen.multigameschat.adapitadores.Denuncias
import com.peltefen.multigameschat.adapitadores.NovaRegra
import com.peltefen.multigameschat.adapitadores.PerfilDialogo
import com.peltefen.multigameschat.main.DetailActivity
import com.peltefen.multigameschat.main.RankingPontos
import com.peltefen.multigameschat.main.usuarios.UsuariosListaOline
import com.peltefen.multigameschat.openfire.MyMenu
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados
import com.peltefen.multigameschat.todoapp.ui.main.tab4.MainActivity4
import com.peltefen.multigameschat.todoapp.ui.main.usuarios.UsuariosLista
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

// J9, J13-J15, J27: menus, user lists, presence, ranking and moderation, against the stub server.
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StartIfNeededShadow::class])
class MenusTest {
    /**
     * The first six characters of the device id, appended to names and emails so lookups match
     * only this test's users.
     */
    private val tag = StubServer.deviceId().take(6)

    /**
     * The user is posted without a pontos field.
     */
    private fun usuario(email: String, nome: String) =
        StubServer.post("addusernovo.php", "nome=$nome&foto=f.png&visitas=0&email=$email&status=0&imagemfundo=g.png")


    // Taps an entry of the profile's MenuGeral sheet; returns what it started.
    private fun menu(detail: DetailActivity, entrada: Int): Intent {
        // addposts shows the MenuGeral sheet over the profile. The returned intent is taken off
        // the shadow but not yet built.
        detail.addposts(detail.window.decorView)
        ShadowDialog.getLatestDialog().findViewById<View>(entrada).performClick()
        return shadowOf(detail).nextStartedActivity
    }

    // The same install switches to account [id] through the menu's profile editor (recovery).
    private fun entrarComo(detail: DetailActivity, id: String): DetailActivity {
        // Recovery goes through the server in the background, and waitFor only peeks at the
        // started intent so that next can still consume and build it.
        val entrar = StubServer.follow(menu(detail, R.id.editar)) as Entrar
        entrar.findViewById<EditText>(R.id.recuperarEdit).setText(id)
        entrar.recuperarConta(entrar.window.decorView)
        StubServer.waitFor { shadowOf(entrar).peekNextStartedActivity() != null }
        return StubServer.next(entrar) as DetailActivity
    }

    // Each row of a list, bound by its adapter as the list shows it.
    @Suppress("UNCHECKED_CAST")
    private fun rows(rv: RecyclerView): List<View> {
        // Each row is a fresh holder bound at its position through the generically cast adapter,
        // whatever the RecyclerView has laid out.
        val a = (rv.adapter ?: return emptyList()) as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until a.itemCount).map { a.createViewHolder(rv, a.getItemViewType(it)).apply { a.bindViewHolder(this, it) }.itemView }
    }

    /**
     * One list of texts per row, in row order.
     */
    private fun texts(rv: RecyclerView) = rows(rv).map { StubServer.texts(it) }

    @Test
    fun myMenuAndMenuGeralOpenTheirScreens() {
        val detail = StubServer.signUp("Menu$tag")
        val me = PreferenciasSalvarDados(detail).dadosUsuario["id"]
        usuario("c$tag", "Carla$tag")
        // A conversation from the second user to this one, so the inbox has a row to show.
        StubServer.post("conversas.php", "ultimamensagem=oi&nome=Carla$tag&foto=f.png&email=c$tag&emailoutro=$me&visualizado=Naovisualizado&alertamensagens=c$tag")

        detail.mymenu(null)
        val myMenu = StubServer.next(detail) as MyMenu
        val grid = myMenu.findViewById<GridView>(R.id.gridMenu)
        // The menu grid has eleven entries, and entry 0 is conversations.
        assertEquals(11, grid.adapter.count)
        // getView with no recycled view builds the cell apart from the grid's layout, which is
        // enough to click its itemMenu.
        val conversas = grid.adapter.getView(0, null, grid)
        assertEquals(getString(R.string.menu_conversas), conversas.findViewById<TextView>(R.id.text1).text.toString())
        conversas.findViewById<View>(R.id.itemMenu).performClick()
        val main = StubServer.next(myMenu)!!
        assertTrue(main is MainActivity)
        // The inbox is a RecyclerView inside the dialog shown over MainActivity, and it fills once
        // the server replies.
        val inbox = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(StubServer.waitFor { (inbox.adapter?.itemCount ?: 0) > 0 })
        assertTrue(texts(inbox).any { it.contains("Carla$tag") })

        // The sheet's posts entry leads first to NovaRegra.
        assertTrue(StubServer.follow(menu(detail, R.id.posts)) is NovaRegra)
    }

    @Test
    fun usersSearchListsTheMatchesButNotTheOwnUser() {
        val detail = StubServer.signUp("Rafa$tag")
        usuario("r$tag", "Rafa${tag}ela")
        // The search text rafa plus tag also matches the signed-up user's own name, ignoring case.
        // Only the user whose name extends it may be listed, not the signed-up user.
        usuario("b$tag", "Bruno$tag")
        val lista = StubServer.follow(menu(detail, R.id.usuarios)) as UsuariosLista
        // progresso2 goes away once the first full list has loaded.
        StubServer.waitFor { lista.findViewById<View>(R.id.progresso2).visibility == View.GONE }

        val rv = lista.findViewById<RecyclerView>(R.id.recyclerView)
        val todos = rv.adapter
        lista.findViewById<EditText>(R.id.editEmojicon).setText("rafa$tag")
        // Each search sets a new adapter, so a change of identity marks the result.
        assertTrue(StubServer.waitFor { rv.adapter !== todos })
        // The single row shows the name and XP: 0.
        assertEquals(listOf(listOf("Rafa${tag}ela", "XP: 0")), texts(rv))
        rows(rv)[0].findViewById<View>(R.id.quadro4).performClick()
        // quadro4 on a row opens that user's PerfilDialogo.
        assertTrue(StubServer.next(lista) is PerfilDialogo)
        // each keystroke searches again, on the app's one request queue
        val threads = StubServer.volleyThreads()
        for (t in listOf("raf", "rafa", "rafa$tag")) lista.findViewById<EditText>(R.id.editEmojicon).setText(t)
        StubServer.waitFor(2) { false }
        assertEquals(threads, StubServer.volleyThreads())
    }

    @Test
    fun presenceIsOnlineWhileTheListIsOpenAndOfflineAfterIt() {
        // the '#' in the name goes encoded, so the rest of the presence query reaches the server
        val detail = StubServer.signUp("Lia$tag #1")
        val me = PreferenciasSalvarDados(detail).dadosUsuario["id"]
        val t = System.currentTimeMillis()
        // A second user, named to extend the search, is set online at time t through the presence
        // endpoint directly.
        StubServer.get("onlineusers.php?email=o$tag&nome=Lia${tag}na&foto=f.png&modo=online&tempo=$t")
        // Reads back this user's modo by a name search on the server; null if the user is not in
        // the reply.
        fun modo(): String? {
            val a = JSONArray(StubServer.get("recuperarusuariobusca2.php?nome=Lia$tag"))
            return (0 until a.length()).map { a.getJSONObject(it) }.firstOrNull { it.optString("email") == me }?.optString("modo")
        }

        val tela = Robolectric.buildActivity(UsuariosListaOline::class.java, menu(detail, R.id.online)).setup()
        // After setup, with the list open, the server shows the user online.
        assertTrue(StubServer.waitFor { modo() == "online" })
        val rv = tela.get().findViewById<RecyclerView>(R.id.recyclerView)
        StubServer.waitFor { rv.adapter != null }
        val todos = rv.adapter
        // typed letter by letter: each one searches again, on the app's one request queue
        val filas = StubServer.volleyThreads()
        // Types the first one, two and three letters, then the whole text, each one a new search.
        for (n in 1..3) tela.get().findViewById<EditText>(R.id.editEmojicon).setText("lia$tag".take(n))
        tela.get().findViewById<EditText>(R.id.editEmojicon).setText("lia$tag")
        assertTrue(StubServer.waitFor { rv.adapter !== todos })
        // Only the other user's row appears: its name, Online, and t formatted with a 12-hour hh
        // and an am/pm marker.
        assertEquals(listOf(listOf("Lia${tag}na", "Online", DateFormat.format("dd-MM / hh:mm a", t).toString())), texts(rv))
        assertEquals(filas, StubServer.volleyThreads())

        tela.pause()
        // Pausing the list sets the user offline on the server.
        assertTrue(StubServer.waitFor { modo() == "offline" })
    }

    @Test
    fun rankingOrdersUsersByPoints() {
        val detail = StubServer.signUp("Meio$tag")
        StubServer.post("addusernovo.php", "nome=Alto$tag&foto=f.png&email=a$tag&pontos=70&imagemfundo=g.png")
        StubServer.post("addusernovo.php", "nome=Baixo$tag&foto=f.png&email=z$tag&pontos=30&imagemfundo=g.png")
        // One post by the 70-point user, so its publication count is 1.
        StubServer.post("enviardadosposts.php", "email=a$tag&nome=Alto$tag&foto=f.png&mensagem=oi")

        val ranking = StubServer.follow(menu(detail, R.id.ranking)) as RankingPontos
        val rv = ranking.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(StubServer.waitFor { rv.adapter != null })
        val nossos = texts(rv).filter { it[0].endsWith(tag) }
        // Ordered by points from high to low: 70, then 30, then the signed-up user, for whom no
        // points were posted.
        assertEquals(listOf("Alto$tag", "Baixo$tag", "Meio$tag"), nossos.map { it[0] })
        // The second text of the top row gives the publications, messages and XP on three lines:
        // 1, 0 and 70.
        assertEquals("${getString(R.string.publicacao)}1\n${getString(R.string.mensagens)}0\nXP: 70", nossos[0][1])
    }

    @Test
    fun aReportFromTheFeedReachesTheModeratorWhoseBlockShowsTheBanner() {
        var detail = StubServer.signUp("Denis$tag")
        val autor = "v$tag"
        usuario(autor, "Vitor$tag")
        StubServer.post("enviardadosposts.php", "email=$autor&nome=Vitor$tag&foto=f.png&mensagem=Oferta$tag")
        // An account with a fixed id that the moderation screens treat as moderator; the id is
        // used as it stands.
        usuario("b32f9d9a887af327", "Moderador")

        val abrirPosts = menu(detail, R.id.posts)
        // For an ordinary user the sheet's denuncias entry is hidden.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.denuncias).visibility)
        val regra = StubServer.follow(abrirPosts)
        // Accepting the rules in NovaRegra is what leads on to the feed.
        regra.findViewById<View>(R.id.aceito).performClick()
        val feed = StubServer.next(regra) as MainActivity4
        val posts = feed.findViewById<RecyclerView>(R.id.listaPosts)
        assertTrue(StubServer.waitFor { posts.adapter!!.itemCount > 0 })
        // Reports the post holding the Oferta text, whatever its row's position, and then confirms
        // the report.
        rows(posts)[texts(posts).indexOfFirst { it.contains("Oferta$tag") }].findViewById<View>(R.id.denunciar).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        StubServer.waitFor { StubServer.get("recuperardenuncia.php").contains(autor) }

        detail = entrarComo(detail, "b32f9d9a887af327")
        // Signed in as the moderator, the report list can be opened from the sheet.
        val denuncias = StubServer.follow(menu(detail, R.id.denuncias)) as Denuncias
        val lista = denuncias.findViewById<RecyclerView>(R.id.recicle)
        assertTrue(StubServer.waitFor { lista.adapter != null })
        val linha = texts(lista).indexOfFirst { it.contains("Vitor$tag") }
        // The report row's second text starts with Ver : followed by the post text.
        assertTrue(texts(lista)[linha][1].startsWith("Ver : Oferta$tag"))
        rows(lista)[linha].findViewById<View>(R.id.bloquear).performClick()
        // Blocking from the report stores the author in the blocked list.
        StubServer.waitFor { StubServer.get("recuperarbloqueados.php?bloqueio=$autor").contains(autor) }

        detail = entrarComo(detail, autor)
        // Back on the author's account, the profile shows the userblock banner.
        assertTrue(StubServer.waitFor { detail.findViewById<View>(R.id.userblock).visibility == View.VISIBLE })
    }

    /**
     * Reads an app string through the Robolectric application, since this class is not a Context.
     */
    private fun getString(id: Int) = RuntimeEnvironment.getApplication().getString(id)
}
