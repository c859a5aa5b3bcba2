/*
 * Robolectric tests for the Entrar screen against StubServer. They cover the first run, name
 * validation, the emoji panel, photo crop and upload, editing from the profile menu, and account
 * recovery by id. The server state is checked directly through recuperarusuarioperfil.php, not
 * only on the screen.
 */
package com.peltefen.multigameschat

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.peltefen.multigameschat.main.DetailActivity
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

// J1-J3: first run, profile creation, account recovery, against the stub server.
@RunWith(RobolectricTestRunner::class)
class EntrarTest {
    /**
     * Returns the profile rows stored for an id. The array is empty until a save succeeds.
     */
    private fun profile(id: String) = JSONArray(StubServer.get("recuperarusuarioperfil.php?email=$id"))

    @Test
    fun firstRunSavesProfileOnServerAndShowsIt() {
        val entrar = StubServer.launch() as Entrar
        val id = PreferenciasSalvarDados(entrar).dadosUsuario["id"]!!
        // On a first run the name field is already filled in.
        assertTrue(entrar.findViewById<EditText>(R.id.editEmojiconlogin).text.isNotEmpty())

        // A two-letter name is rejected: the field shows the alerta error and nothing reaches the
        // server.
        entrar.findViewById<EditText>(R.id.editEmojiconlogin).setText("Ab")
        entrar.salvar(entrar.window.decorView)
        assertEquals(getString(R.string.alerta), entrar.findViewById<EditText>(R.id.editEmojiconlogin).error)
        assertEquals(0, profile(id).length())

        val nome = entrar.findViewById<EditText>(R.id.editEmojiconlogin)
        nome.setText("Marina")
        // The caret is placed at 6, the length of the name, so the emoji is appended at the end.
        nome.setSelection(6)
        entrar.emojibotao(nome)
        val painel = entrar.findViewById<ViewGroup>(R.id.emojiconslogin)
        assertEquals(View.VISIBLE, painel.visibility)
        ArrayList<View>().also { painel.findViewsWithText(it, "\uD83D\uDE00", View.FIND_VIEWS_WITH_TEXT) }[0].performClick()
        assertEquals("Marina\uD83D\uDE00", nome.text.toString())
        // The delete key removes the whole emoji, a surrogate pair, not half of it.
        ArrayList<View>().also { painel.findViewsWithText(it, "\u232B", View.FIND_VIEWS_WITH_TEXT) }[0].performClick()
        assertEquals("Marina", nome.text.toString())

        entrar.imagemPerfil(nome)
        StubServer.crop(entrar)
        shadowOf(entrar).nextStartedActivity
        assertTrue(StubServer.waitFor { ShadowDialog.getLatestDialog()?.isShowing == false })
        // After the crop dialog closes, the test waits a little longer before saving.
        StubServer.waitFor(1) { false }
        entrar.salvar(entrar.window.decorView)
        assertTrue(StubServer.waitFor { profile(id).length() == 1 })
        assertEquals("Marina", profile(id).getJSONObject(0).getString("nome"))
        // The saved photo points at the uploaded image, not at a default one.
        assertTrue(profile(id).getJSONObject(0).getString("foto").contains("/publicoImagens/webrstapp"))
        val detail = StubServer.next(entrar)!!
        assertTrue(detail is DetailActivity)
        assertTrue(StubServer.texts(detail.window.decorView).contains("Marina"))

        // Edited from the profile's menu: the name reaches the server as typed.
        (detail as DetailActivity).addposts(detail.window.decorView)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.editar).performClick()
        val editar = StubServer.next(detail) as Entrar
        // A plus sign would read as a space in a form body sent without encoding, so this checks
        // the name is encoded.
        editar.findViewById<EditText>(R.id.editEmojiconlogin).setText("Ana+Bia")
        editar.salvar(editar.window.decorView)
        assertTrue(StubServer.waitFor { profile(id).getJSONObject(0).getString("nome") == "Ana+Bia" })
    }

    @Test
    fun recoveringAnIdBringsTheProfileBackAndAnUnknownOneDoesNot() {
        val entrar = StubServer.launch() as Entrar
        val other = StubServer.deviceId()
        StubServer.post("addusernovo.php", "nome=Rafael&foto=f.png&visitas=0&email=$other&pontos=40&status=0&imagemfundo=g.png")
        val recuperar = entrar.findViewById<EditText>(R.id.recuperarEdit)

        // An unknown id gives the naoencontrado toast and saves no profile.
        recuperar.setText("nobody${other}")
        entrar.recuperarConta(recuperar)
        assertTrue(StubServer.waitFor { ShadowToast.getTextOfLatestToast() == getString(R.string.naoencontrado) })
        assertEquals(null, PreferenciasSalvarDados(entrar).dadosUsuario["nome"])

        recuperar.setText(other)
        entrar.recuperarConta(recuperar)
        // A known id restores both its name and the id itself into the preferences.
        assertTrue(StubServer.waitFor { PreferenciasSalvarDados(entrar).dadosUsuario["nome"] == "Rafael" })
        assertEquals(other, PreferenciasSalvarDados(entrar).dadosUsuario["id"])
        val detail = StubServer.next(entrar)!!
        assertTrue(StubServer.texts(detail.window.decorView).contains("Rafael"))
    }

    private fun getString(id: Int) = org.robolectric.RuntimeEnvironment.getApplication().getString(id)
}
