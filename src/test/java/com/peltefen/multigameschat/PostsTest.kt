/*
 * Drives posting end to end against StubServer. One test publishes from AddPosts, first refused
 * while empty and then with a picked photo, and follows the post to the server, the feed, the
 * image and video tabs and the profile. The other test seeds posts over HTTP and works through
 * comments, four reactions, the heart and its otacoin credit, translation, reports and deletion.
 * The private helpers open screens through MenuGeral's sheet and StubServer.next, and find list
 * rows by scrolling a RecyclerView one position at a time. Server state is read back with
 * StubServer.get and polled with StubServer.waitFor, because the app's requests finish after the
 * tap returns.
 */
package com.peltefen.multigameschat

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peltefen.multigameschat.adapitadores.NovaRegra
import com.peltefen.multigameschat.main.DetailActivity
import com.peltefen.multigameschat.main.MenuGeral
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados
import com.peltefen.multigameschat.todoapp.ui.main.AddPosts
import com.peltefen.multigameschat.todoapp.ui.main.tab4.MainActivity4
import com.peltefen.multigameschat.todoapp.ui.main.tab6.MainActivity6
import com.peltefen.multigameschat.todoapp.ui.main.tab7.MainActivity7
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Base64

// J6-J8: posts made in AddPosts, listed in the tabs and on the profile, and acted on in their row (RecipeAdapter4).
@RunWith(RobolectricTestRunner::class)
class PostsTest {

    // Opens the bottom-sheet menu (MenuGeral) on [from] and taps [item]; returns the screen it opens.
    private fun menu(from: Activity, item: Int): Activity {
        // MenuGeral shows its sheet as a dialog, so the latest dialog is the one just opened; the
        // !! fails the test when the tapped item starts no screen.
        MenuGeral().menu(from)
        ShadowDialog.getLatestDialog().findViewById<View>(item).performClick()
        return StubServer.next(from)!!
    }

    /**
     * The rules screen sits between a successful post and the feed; only its accept button leads
     * on, and the cast fails if it leads anywhere but MainActivity4.
     */
    private fun acceptRules(rules: Activity): MainActivity4 {
        assertTrue(rules is NovaRegra)
        rules.findViewById<View>(R.id.aceito).performClick()
        return StubServer.next(rules) as MainActivity4
    }

    // The row of [list] that shows [text], scrolled into view (the list lays out only what fits the screen).
    private fun row(a: Activity, list: Int, text: String): View? {
        // Only laid-out rows have view holders, so each position is scrolled to and given
        // waitFor(2) to get its holder before its texts are searched; a match at position 7
        // scrolls positions 0 through 7, and null comes back after the last position.
        val rv = a.findViewById<RecyclerView>(list)
        for (i in 0 until (rv.adapter?.itemCount ?: 0)) {
            rv.scrollToPosition(i)
            StubServer.waitFor(2) { rv.findViewHolderForAdapterPosition(i) != null }
            val v = rv.findViewHolderForAdapterPosition(i)?.itemView
            if (v != null && StubServer.texts(v).contains(text)) return v
        }
        return null
    }
    /**
     * Repeats the whole scan under waitFor(5) so a list that is still loading can fill; false
     * means no row ever showed the text, which the negative checks rely on.
     */
    private fun shows(a: Activity, list: Int, text: String) = StubServer.waitFor(5) { row(a, list, text) != null }
    /**
     * Fetches every post and picks the one with this id; null means the post is gone, which the
     * delete checks test for.
     */
    private fun post(id: String) = JSONArray(StubServer.get("recuperardadosposts.php")).let { a -> (0 until a.length()).map { a.getJSONObject(it) }.find { it.getString("id") == id } }
    /**
     * The cast fails unless the latest dialog is an AlertDialog; used to confirm each delete and
     * report.
     */
    private fun yes() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    @Test
    fun postWithUploadedPhotoShowsInTabsAndOnProfileAndEmptyPostIsRefused() {
        val add = menu(StubServer.signUp("Marina"), R.id.addpost) as AddPosts
        // A lambda, so each call reads the profile's posts afresh; the saved user id is the email
        // parameter.
        val mine = { JSONArray(StubServer.get("recuperardadospostsperfil.php?email=" + PreferenciasSalvarDados(add).dadosUsuario["id"])) }
        // The first publish has neither text nor photo: the toast must be R.string.digite_algo and
        // nothing may reach the server.
        add.publicar(null)
        assertEquals(getString(R.string.digite_algo), ShadowToast.getTextOfLatestToast())
        assertEquals(0, mine().length())

        // fotos asks for content with ACTION_GET_CONTENT for a result; the test answers as a
        // gallery would, with a file Uri in cacheDir.
        add.fotos(null)
        val picker = shadowOf(add).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        val png = File(add.cacheDir, "gato.png")
        png.writeBytes(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="))
        shadowOf(add).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        // Publishing waits until the static AddPosts.imagemEnviar is set after the picked image is
        // taken in.
        assertTrue(StubServer.waitFor { AddPosts.imagemEnviar != null })
        (add.findViewById<LinearLayout>(R.id.caixaTexto).getChildAt(0) as EditText).setText("Meu gato")
        add.publicar(null)
        assertTrue(StubServer.waitFor { ShadowToast.getTextOfLatestToast() == getString(R.string.com_sucesso) })
        assertEquals(1, mine().length())
        val saved = mine().getJSONObject(0)
        assertEquals("Meu gato", saved.getString("mensagem"))
        // The stored imagem link is downloaded and compared byte for byte with the picked file.
        val photo = java.net.URL(saved.getString("imagem")).readBytes()
        assertTrue(photo.contentEquals(png.readBytes()))

        // A second author's post with a video link gives the feed a video row to play.
        StubServer.post("enviardadosposts.php", "nome=Rafael&foto=f.png&mensagem=Meu filme&email=r1&video=" +
            "http://server.example:8080/dashboard/php/uploads/otaku_anime_ultimate_chat/publicoImagens/webrstapp1.mp4")
        // After the success toast, AddPosts moves on to the rules screen, and accepting it opens
        // the feed.
        val feed = acceptRules(StubServer.next(add)!!)
        assertTrue(shows(feed, R.id.listaPosts, "Meu gato"))
        // the feed's video player caches apart from the app's other cached files
        row(feed, R.id.listaPosts, "Meu filme")!!.findViewById<View>(R.id.botaop).performClick()
        // assertFalse: within waitFor(3), the picked file in cacheDir must not disappear once the
        // video plays.
        assertFalse(StubServer.waitFor(3) { !png.exists() })
        // The photo post is listed in the images tab (MainActivity6) and must not be listed in the
        // videos tab (MainActivity7).
        assertTrue(shows(menu(feed, R.id.imagens) as MainActivity6, R.id.listaPosts, "Meu gato"))
        assertFalse(shows(menu(feed, R.id.videos) as MainActivity7, R.id.listaPosts, "Meu gato"))
        val profile = menu(feed, R.id.perfil) as DetailActivity
        assertTrue(shows(profile, R.id.myRecycle, "Meu gato"))
        // The profile row of a post with a photo shows its image view.
        assertEquals(View.VISIBLE, row(profile, R.id.myRecycle, "Meu gato")!!.findViewById<View>(R.id.imagemDaLinha).visibility)
    }

    @Test
    fun reactionsHeartCommentReportAndDeleteChangeServerAndScreen() {
        val signedUp = StubServer.signUp("Marina")
        val me = PreferenciasSalvarDados(signedUp).dadosUsuario
        val other = StubServer.deviceId()
        // Registers the second user straight over HTTP, so the device's own saved user stays the
        // signed-up one.
        StubServer.post("addusernovo.php", "nome=Rafael&foto=f.png&visitas=0&email=$other&pontos=40&status=0&imagemfundo=g.png")
        // the other user's post is addressed to this profile, as the memory game's milestone posts are
        val form = "nome=%s&foto=f.png&mensagem=%s&imagem=&video=&audio=&fonte=font/arial.ttf&mensagemcomparti=&likesotacoins=%s&email=%s&emaildestinatario=${me["id"]}"
        // The format's placeholders are, in order, name, message, likesotacoins and email; this
        // post starts with a non-empty likesotacoins list.
        val his = JSONObject(StubServer.post("enviardadosposts.php", form.format("Rafael", "Bom dia", "%5B%22outro%22%5D", other))).getString("id")
        // Seeds one comment on the other user's post, so its panel has a row to translate and
        // report.
        StubServer.post("atualizaremojins.php", "id=$his&mensagemcomparti=[{\"nome\":\"Rafael\",\"email\":\"$other\",\"foto\":\"f.png\",\"mensagem\":\"Que fofo~ #anime\"}]")
        val mine = JSONObject(StubServer.post("enviardadosposts.php", form.format("Marina", "Boa noite", "", me["id"]))).getString("id")
        var profile = menu(signedUp, R.id.perfil) as DetailActivity
        assertTrue(shows(profile, R.id.myRecycle, "Boa noite"))

        // a comment from the profile's box: stored with the sender's name and photo, listed and previewed
        row(profile, R.id.myRecycle, "Boa noite")!!.findViewById<View>(R.id.comentar).performClick()
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.comentarioslayout).visibility)
        Variaveis.exitText!!.setText("Que lindo")
        profile.findViewById<View>(R.id.enviar).performClick()
        // Comments are stored as a JSON array in the post's mensagemcomparti; the first entry must
        // carry the sender's saved name and profile photo.
        assertTrue(StubServer.waitFor { post(mine)!!.optString("mensagemcomparti").contains("Que lindo") })
        val comment = JSONArray(post(mine)!!.getString("mensagemcomparti")).getJSONObject(0)
        assertEquals("Marina", comment.getString("nome"))
        assertEquals(me["imagemperfil"], comment.getString("foto"))
        assertTrue(shows(profile, R.id.recyclerView25, "Que lindo"))
        assertTrue(StubServer.texts(row(profile, R.id.myRecycle, "Boa noite")!!).containsAll(listOf("Marina", "Que lindo")))

        // four reactions: counter on screen and on the server
        for ((button, counter, field) in listOf(Triple(R.id.likes, R.id.contarLikes, "emojinlike"), Triple(R.id.amei, R.id.contaramei, "emojinolhocora"),
                Triple(R.id.zangado, R.id.contarzangado, "emojinzangado"), Triple(R.id.risa, R.id.contarrisa, "emojinrindo"))) {
            // The row is found again on each pass rather than kept; each reaction's counter must
            // read 1 right after the tap, and the server field must read 1 afterwards.
            val r = row(profile, R.id.myRecycle, "Bom dia")!!
            r.findViewById<View>(button).performClick()
            assertEquals("1", r.findViewById<TextView>(counter).text.toString())
            assertTrue(StubServer.waitFor { post(his)!!.getString(field) == "1" })
        }
        // the heart credits the author's otacoins, once per user, also on a post that others hearted
        val coins = { JSONArray(StubServer.get("recuperarotacoins.php?email=$other")).optJSONObject(0)?.getString("otacoins") }
        // The first heart raises both the author's otacoins and the post's emojindislike to 1, and
        // adds this user's id to likesotacoins.
        row(profile, R.id.myRecycle, "Bom dia")!!.findViewById<View>(R.id.dislike).performClick()
        assertTrue(StubServer.waitFor { coins() == "1" && post(his)!!.getString("emojindislike") == "1" })
        assertTrue(post(his)!!.getString("likesotacoins").contains(me["id"]!!))
        // Rebinding every row from the adapter's data before the second heart makes the repeat tap
        // go through freshly bound rows.
        profile.findViewById<RecyclerView>(R.id.myRecycle).adapter!!.notifyDataSetChanged()
        row(profile, R.id.myRecycle, "Bom dia")!!.findViewById<View>(R.id.dislike).performClick()
        // The condition never holds, so this only lets time pass; coins and count must still read
        // 1, because a second heart from the same user credits nothing.
        StubServer.waitFor(3) { false }
        assertEquals("1", coins())
        assertEquals("1", post(his)!!.getString("emojindislike"))
        // Reopening the profile reloads the posts from the server; the comment preview must still
        // be shown.
        profile = menu(profile, R.id.perfil) as DetailActivity
        assertTrue(shows(profile, R.id.myRecycle, "Bom dia"))
        assertTrue(StubServer.texts(row(profile, R.id.myRecycle, "Boa noite")!!).contains("Que lindo"))

        // Rafael's comment in the post's panel: translated whole, reported with its text
        row(profile, R.id.myRecycle, "Bom dia")!!.findViewById<View>(R.id.comentar).performClick()
        val dele = row(profile, R.id.recyclerView25, "Que fofo~ #anime")!!
        dele.findViewById<View>(R.id.traduzir).performClick()
        // The last URL FetchingWebView recorded has its spaces escaped so java.net.URL accepts it;
        // the reply must contain the whole comment, with the ~ and # still in it.
        assertTrue(java.net.URL(FetchingWebView.ultima!!.replace(" ", "%20")).readText().contains("] Que fofo~ #anime<"))
        dele.findViewById<View>(R.id.denunciar).performClick()
        yes()
        val reports = { JSONArray(StubServer.get("recuperardenuncia.php")) }
        // Decodes a report's text with the MIME Base64 decoder, giving null for text that does not
        // decode, so such reports are skipped instead of failing the poll.
        val texto = { i: Int -> runCatching { String(Base64.getMimeDecoder().decode(reports().getJSONObject(i).optString("mensagem"))) }.getOrNull() }
        assertTrue(StubServer.waitFor { (0 until reports().length()).any { texto(it) == "Que fofo~ #anime" } })

        // delete the own post, report the other's
        val own = row(profile, R.id.myRecycle, "Boa noite")!!
        // The own post shows no report button, only the bin.
        assertEquals(View.GONE, own.findViewById<View>(R.id.denunciar).visibility)
        own.findViewById<View>(R.id.lixeira).performClick()
        yes()
        // The deletion must reach the server (post gives null) and the list, which loses the row
        // within waitFor(5).
        assertTrue(StubServer.waitFor { post(mine) == null })
        assertTrue(StubServer.waitFor(5) { row(profile, R.id.myRecycle, "Boa noite") == null })
        row(profile, R.id.myRecycle, "Bom dia")!!.findViewById<View>(R.id.denunciar).performClick()
        yes()
        // The report must record this user as denucianteid and the post's text; the reported post
        // then drops out of the list.
        assertTrue(StubServer.waitFor { (0 until reports().length()).any { reports().getJSONObject(it).optString("denucianteid") == me["id"] && texto(it) == "Bom dia" } })
        assertTrue(StubServer.waitFor(5) { row(profile, R.id.myRecycle, "Bom dia") == null })

        // a long post that takes over the row of a deleted post without text shows its text
        val longo = "Boa tarde! ".repeat(30)
        StubServer.post("enviardadosposts.php", form.format("Marina", longo, "", me["id"]))
        // An empty-message post follows the long one, so the row found by the author's name is
        // deleted while the long post's rows are rebound.
        StubServer.post("enviardadosposts.php", form.format("Marina", "", "", me["id"]))
        profile = menu(profile, R.id.perfil) as DetailActivity
        assertTrue(shows(profile, R.id.myRecycle, longo))
        row(profile, R.id.myRecycle, "Marina")!!.findViewById<View>(R.id.lixeira).performClick()
        yes()
        assertTrue(shows(profile, R.id.myRecycle, longo))
    }

    /**
     * Reads from the application's resources, so the assertions compare against the same strings
     * the app shows.
     */
    private fun getString(id: Int) = RuntimeEnvironment.getApplication().getString(id)
}
