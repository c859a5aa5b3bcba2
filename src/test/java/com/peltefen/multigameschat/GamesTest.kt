/*
 * Plays the memory game and the card and video decks through the real screens: each test signs up
 * a user on the stub server and reaches the games list from the profile menu. Helpers build
 * whichever activity the previous screen started last, and lay the window out at a fixed size so
 * the grid has child cells to click. They then read each cell's face text. The memory test unlocks
 * a level, loses a turn on a mismatch, saves after one pair and resumes. The deck test swipes,
 * undoes and reloads, then drags the video deck by hand. Progress is read back through the app's
 * own saved-data classes and the files its screens write.
 */
package com.peltefen.multigameschat

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import com.google.android.exoplayer2.ui.PlayerView
import com.mindorks.placeholderview.SwipeDirectionalView
import com.peltefen.multigameschat.main.DetailActivity
import com.peltefen.multigameschat.main.MamoryGame
import com.peltefen.multigameschat.openfire.Jogos
import com.peltefen.multigameschat.salvos.Nivel
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados
import com.peltefen.multigameschat.salvos.SalvarProgressoCards
import com.peltefen.multigameschat.salvos.SalvarProgressoVideos
import com.peltefen.multigameschat.todoapp.ui.main.ModelPerfil
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import com.peltefen.multigameschat.cards.MainActivity as Perfis

// J23-J24: the memory game and the card decks, reached as a new user does: menu, "jogos".
@RunWith(RobolectricTestRunner::class)
class GamesTest {
    // The user is made through Entrar; the others are posted as their apps post them.
    private fun jogos(vararg outros: String): Jogos {
        StubServer.start()
        // Every extra user is stored with this install's device id in the email field, and they
        // are all posted before the sign-up below.
        for (nome in outros) StubServer.post("addusernovo.php", "nome=$nome&foto=f.png&visitas=0&email=${StubServer.deviceId()}&pontos=0&status=0&imagemfundo=g.png")
        val detail = StubServer.signUp("Marina")
        // addposts is called directly with the decor view as the clicked view; it shows the menu
        // dialog whose jogos entry is tapped next.
        detail.addposts(detail.window.decorView)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.jogos).performClick()
        return open(detail) as Jogos
    }

    // Builds the screen started last, leaving the ad screens the games start on their way.
    private fun open(from: Activity): Activity {
        // nextStartedActivity removes the intent from the shadow, so each call consumes one start.
        // The class is resolved by name, and setup takes it through create, start and resume with
        // that intent.
        val i = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(i.component!!.className).asSubclass(Activity::class.java), i).setup().get()
    }

    private fun <T : View> shown(a: Activity, id: Int): T {
        val root = a.window.decorView
        // An exact 1080x1920 measure and layout pass makes the GridView create its child cells;
        // without it childCount stays zero and cells() returns an empty list.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        return a.findViewById(id)
    }

    /**
     * These are the grid's laid-out children, not adapter items, so the list shrinks as matched
     * cards leave the grid.
     */
    private fun cells(a: Activity) = shown<GridView>(a, R.id.myGridView).let { g -> (0 until g.childCount).map { g.getChildAt(it) } }
    /**
     * A card's face is the text of its online TextView, which reads ??? while the card is hidden.
     */
    private fun faces(a: Activity) = cells(a).map { it.findViewById<TextView>(R.id.online).text.toString() }

    /**
     * Presses the chosen button of the newest AlertDialog, then calls waitFor with a zero budget
     * and a condition that is already true, before the caller reads the effects.
     */
    private fun dialog(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        StubServer.waitFor(0) { true }
    }

    private fun str(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    @Test
    fun levelPlayedToTheEndUnlocksTheNextMismatchTurnsBackAndSavedProgressResumes() {
        val jogos = jogos("Rafael", "Bruna")
        jogos.memoria(null)
        var niveis = open(jogos)
        // A fresh user has only the first level open, so tapping the second cell shows the
        // liberado toast.
        cells(niveis)[1].performClick()
        assertEquals(str(R.string.liberado), ShadowToast.getTextOfLatestToast())
        cells(niveis)[0].performClick()
        var game = open(niveis) as MamoryGame
        // Level one deals two cards, face up until iniciar is pressed, and none of them reads ???
        // yet.
        assertTrue(StubServer.waitFor { faces(game).size == 2 })
        assertTrue("???" !in faces(game))
        game.findViewById<Button>(R.id.iniciar).performClick()
        assertEquals(listOf("???", "???"), faces(game))
        // as when Android brings the game back in a new process: no level chosen in this one
        Variaveis.nivelados = null
        // Opening both cards of level one turns over its only pair, and within three seconds the
        // grid is empty.
        cells(game).forEach { it.performClick() }
        assertTrue(StubServer.waitFor(3) { faces(game).isEmpty() })
        // Finishing level one stores nivel 2 through Nivel, so the second level is now open.
        assertEquals("2", Nivel(game).dadosUsuario["nivel"])
        dialog(DialogInterface.BUTTON_NEGATIVE)
        // Declining the end dialog puts 2 back in Variaveis.nivelados, although it was cleared
        // above, and starts MamoryGame again.
        assertEquals(2, Variaveis.nivelados)
        assertEquals(MamoryGame::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)

        jogos.memoria(null)
        niveis = open(jogos)
        cells(niveis)[1].performClick()
        game = open(niveis) as MamoryGame
        // Level two deals four cards, that is two pairs.
        assertTrue(StubServer.waitFor { faces(game).size == 4 })
        game.findViewById<Button>(R.id.iniciar).performClick()
        val grid = shown<GridView>(game, R.id.myGridView)
        // The adapter items carry each card's nome and email; two cards with one email form a
        // pair, which the mismatch and match clicks below rely on.
        val cartas = (0 until 4).map { grid.adapter.getItem(it) as ModelPerfil }
        cells(game)[0].performClick()
        assertEquals(cartas[0].nome, faces(game)[0])
        // Takes the first card whose email differs from card 0, so the two open cards cannot match
        // and the maiserror toast appears.
        cells(game)[cartas.indexOfFirst { it.email != cartas[0].email }].performClick()
        assertEquals(str(R.string.maiserror), ShadowToast.getTextOfLatestToast())
        // Within three seconds both cards turn back to ??? and the game's esperar flag reads true.
        assertTrue(StubServer.waitFor(3) { faces(game) == List(4) { "???" } && game.esperar })
        cells(game)[0].performClick()
        // indexOfLast with card 0's email finds its partner, because a pair holds two cards with
        // that email.
        cells(game)[cartas.indexOfLast { it.email == cartas[0].email }].performClick()
        // The match takes two of the four cards off the grid.
        assertTrue(StubServer.waitFor(3) { faces(game).size == 2 })

        // one pair found, saved and resumed: the last pair ends the level as in a fresh game
        game.onBackPressed()
        dialog(DialogInterface.BUTTON_NEGATIVE)
        niveis = open(game)
        cells(niveis)[1].performClick()
        game = open(niveis) as MamoryGame
        // The positive button of the dialog raised on opening resumes the saved game: only the
        // unmatched pair is dealt, in the order its names had.
        dialog(DialogInterface.BUTTON_POSITIVE)
        assertEquals(cartas.filter { it.email != cartas[0].email }.map { it.nome.toString() }, faces(game))
        game.findViewById<Button>(R.id.iniciar).performClick()
        cells(game).forEach { it.performClick() }
        assertTrue(StubServer.waitFor(3) { faces(game).isEmpty() })
        // Ending the resumed level stores nivel 3, the same result a fresh game gives.
        assertEquals("3", Nivel(game).dadosUsuario["nivel"])
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun deckSwipedRightAndLeftCountsUndoRestoresAndReloadRebuilds() {
        val jogos = jogos("Rafael", "Bruna", "Caio")
        jogos.perfis(null)
        val deck = open(jogos) as Perfis
        // The first open asks the server, keeps its reply and deals it.
        assertTrue(StubServer.waitFor { File(deck.filesDir, "memory.json").exists() })
        val users = JSONArray(File(deck.filesDir, "memory.json").readText())
        val nome = { i: Int -> users.getJSONObject(i).getString("nome") }
        val swipe = deck.findViewById<SwipeDirectionalView>(R.id.swipeView)
        // The top card is the swipe view's last child, the one drawn over the rest.
        val top = { swipe.getChildAt(swipe.childCount - 1).findViewById<TextView>(R.id.cardNome).text.toString() }
        assertEquals(nome(0), top())
        deck.findViewById<View>(R.id.acceptBtn).performClick()
        deck.findViewById<View>(R.id.rejectBtn).performClick()
        // Accept and reject each remove one card, leaving the third user on top, and
        // SalvarProgressoCards counts 2.
        assertEquals(nome(2), top())
        assertEquals("2", SalvarProgressoCards(deck).dadosUsuario["cards"])
        deck.findViewById<View>(R.id.undoBtn).performClick()
        // Undo brings back only the last card swiped, the second.
        assertEquals(nome(1), top())
        deck.findViewById<View>(R.id.reload).performClick()
        // Reload deals again past the two counted cards, so the third user is on top even though
        // undo had shown the second.
        assertEquals(nome(2), top())

        // The video deck: the top post plays; a swipe by hand counts and shows the next one.
        val eu = PreferenciasSalvarDados(deck).dadosUsuario["id"]
        for (m in listOf("um", "dois")) StubServer.post("enviardadosposts.php", "email=$eu&nome=Marina&foto=f.png&mensagem=$m&emaildestinatario=$eu" +
                "&video=http://server.example:8080/dashboard/php/uploads/otaku_anime_ultimate_chat/publicoImagens/$m.mp4")
        jogos.videos(null)
        val videos = open(jogos)
        assertTrue(StubServer.waitFor { File(videos.filesDir, "videosfiles.json").exists() })
        val pilha = shown<SwipeDirectionalView>(videos, R.id.swipeView)
        // In this deck the newer post, dois, is child zero, and its PlayerView already has a
        // player attached.
        assertEquals("dois", pilha.getChildAt(0).findViewById<TextView>(R.id.cardMensagem).text.toString())
        assertNotNull(pilha.getChildAt(0).findViewById<PlayerView>(R.id.cardVideo).player)
        val t = SystemClock.uptimeMillis()
        // A hand drag at y 500 with one timestamp: down at x 100, moves to 400 and 700, up at 700,
        // so 600 pixels to the right across the 1080-wide layout.
        for ((acao, x) in listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 400f, MotionEvent.ACTION_MOVE to 700f, MotionEvent.ACTION_UP to 700f))
            pilha.dispatchTouchEvent(MotionEvent.obtain(t, t, acao, x, 500f, 0))
        // The drag counts one video in SalvarProgressoVideos and brings the older post, um, to
        // child zero.
        assertEquals("1", SalvarProgressoVideos(videos).dadosUsuario["videos"])
        assertEquals("um", pilha.getChildAt(0).findViewById<TextView>(R.id.cardMensagem).text.toString())
    }
}
