/*
 * Two Robolectric tests that drive the app's shop screens against the stub server and check both
 * the screen and what the server stored. Each test signs up, opens a screen from the profile hub's
 * menu dialog, and then works by clicking found views, pressing alert buttons and reading their
 * messages. The first test earns points with GanharPontos, buys a sphere and sees it on the
 * relaunched profile. The second credits one otacoin on the server and sees the catalogue refuse
 * an item.
 */
package com.peltefen.multigameschat

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import com.peltefen.multigameschat.adapitadores.LojaComprar
import com.peltefen.multigameschat.main.DetailActivity
import com.peltefen.multigameschat.openfire.Loja
import com.peltefen.multigameschat.todoapp.ui.main.model.GanharPontos
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

// J25, J26: points earned from ads buy a sphere in the shop; the otacoins wallet and its catalogue.
@RunWith(RobolectricTestRunner::class)
class ShopTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Opens the menu dialog through addposts, clicks the entry with id item and follows the
     * activity it starts; the !! fails the test if nothing was started.
     */
    private fun menu(from: Activity, item: Int): Activity {
        (from as DetailActivity).addposts(from.window.decorView)
        ShadowDialog.getLatestDialog().findViewById<View>(item).performClick()
        return StubServer.next(from)!!
    }

    /**
     * Depth-first walk that returns every view with this id, the root included, in tree order.
     */
    private fun views(v: View, id: Int): List<View> =
        (if (v.id == id) listOf(v) else emptyList()) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it), id) } else emptyList()

    /**
     * Clicks the first shop cell whose visible texts include the named string; first throws if no
     * cell matches.
     */
    private fun item(loja: Loja, nome: Int) = views(loja.findViewById<GridView>(R.id.gridLoja), R.id.itemMenu)
        .first { StubServer.texts(it).contains(app.getString(nome)) }.performClick()

    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    /**
     * waitFor(0) skips its loop, so this is a single idle pass of the main looper after the click.
     */
    private fun press(button: Int) { dialog().getButton(button).performClick(); StubServer.waitFor(0) { false } }
    private fun message() = shadowOf(dialog()).message.toString()
    /**
     * First object of the JSON array the server sends for path; an empty array throws.
     */
    private fun server(path: String) = JSONArray(StubServer.get(path)).getJSONObject(0)

    @Test
    fun pointsFromAdsBuyASphereThatShowsOnTheProfileAndTooFewAreRefused() {
        val detail = StubServer.signUp("Marina")
        val id = DetailActivity.id!!
        val loja = menu(detail, R.id.loja) as Loja
        // A new profile opens the shop with a balance of 0.
        assertEquals("${app.getString(R.string.pontos)}: 0", loja.findViewById<TextView>(R.id.saldo).text)

        item(loja, R.string.esfera1)
        assertEquals(app.getString(R.string.pontossuficiente), message())
        press(DialogInterface.BUTTON_POSITIVE)
        // The positive answer to the not-enough dialog opens GanharPontos.
        val ganhar = StubServer.next(loja) as GanharPontos
        // Five calls must add up to 5 points; the idle pass after each lets what the call posts to
        // the main looper run before the next.
        repeat(5) { ganhar.assistir(null); StubServer.waitFor(0) { false } }
        assertEquals("${app.getString(R.string.pontos)}: 5", ganhar.findViewById<TextView>(R.id.saldo).text)
        // The server copy is polled separately, as it is updated in the background.
        assertTrue(StubServer.waitFor { server("recuperarusuarioperfil.php?email=$id").getString("pontos") == "5" })

        // Still refused at 5 points, so mascote1 costs more than 5; the negative button only
        // closes the dialog, leaving the shop open.
        item(loja, R.string.mascote1)
        assertEquals(app.getString(R.string.pontossuficiente), message())
        press(DialogInterface.BUTTON_NEGATIVE)
        item(loja, R.string.esfera1)
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(app.getString(R.string.parabens), message())
        assertTrue(StubServer.waitFor { server("recuperarobjetosperfil.php?email=$id").getString("esfera1") == "1" })
        // 5 points before and 0 after means esfera1 costs exactly 5.
        assertTrue(StubServer.waitFor { server("recuperarusuarioperfil.php?email=$id").getString("pontos") == "0" })
        item(loja, R.string.anticobra)
        assertEquals(app.getString(R.string.pontossuficiente), message())

        // Launching again, now with a saved profile, ends on the profile screen.
        val profile = StubServer.launch()
        assertTrue(StubServer.waitFor { profile.findViewById<View>(R.id.esfe1).visibility == View.VISIBLE })
        // Only the first sphere was bought, so the second slot stays hidden.
        assertEquals(View.GONE, profile.findViewById<View>(R.id.esfe2).visibility)
    }

    @Test
    fun walletShowsTheServersOtacoinsAndTheCatalogueRefusesAnItemAboveThem() {
        val detail = StubServer.signUp("Marina")
        // what another user's app posts when that user hearts one of Marina's posts (GanharOtavoins)
        StubServer.post("addotacoins.php", "id=&email=${DetailActivity.id}&otacoins=1")
        val carteira = menu(detail, R.id.myOtacoins) as Carteira
        // Polled because the balance comes from the server; 1 otacoin shows as "1 " followed by
        // the label.
        assertTrue(StubServer.waitFor { carteira.findViewById<TextView>(R.id.saldo).text == "1 ${app.getString(R.string.otacoins)}" })

        carteira.comprar(null)
        val catalogo = StubServer.next(carteira) as LojaComprar
        // Buy buttons appear only once the catalogue has loaded.
        assertTrue(StubServer.waitFor { views(catalogo.window.decorView, R.id.comprar).isNotEmpty() })
        views(catalogo.window.decorView, R.id.comprar)[0].performClick()
        // One otacoin is not enough for the first item, so that item costs more than 1.
        assertEquals(app.getString(R.string.naotems), message())
    }
}
