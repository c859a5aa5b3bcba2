/*
 * Builds the rows of a shop list and turns a tap on a row into a points purchase. getView inflates
 * one row for each MenuAdapterLoja entry and resolves the entry's nome and image text into string
 * and drawable resource ids. It then attaches a click listener that plays a short sound and checks
 * the entry's price against the balance held in Loja.pegarPontos. Too small a balance leads to a
 * dialog that can open GanharPontos. Otherwise a confirmation dialog saves the reduced balance
 * through Pontos, posts it to the server, updates one value on Loja chosen by the entry's id,
 * posts that value too and ends with a congratulations dialog.
 */
package com.peltefen.multigameschat.openfire

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaPlayer
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.peltefen.multigameschat.FundoImagem
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.main.WebViewPostGet
import com.peltefen.multigameschat.salvos.Pontos
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados
import com.peltefen.multigameschat.todoapp.ui.main.model.GanharPontos

/**
 * Adapter over the list handed in at construction, read only by index and never changed here, so
 * the row count, items and ids all follow its order. The same context is used to inflate rows,
 * look up resources, build AlertDialogs, create MediaPlayers and start activities.
 * AlertDialog.Builder needs a context that can host a window, such as an Activity, for the dialogs
 * to appear.
 */
class RecipeAdapterLoja(private val context: Context, private val dataSource: List<MenuAdapterLoja>) : BaseAdapter() {
    /**
     * Fetched once from the system service and reused by every getView call, so each row is
     * inflated without a new lookup.
     */
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater


    /**
     * The list size is the row count, so an empty list gives zero rows and getView is then never
     * called.
     */
    override fun getCount(): Int {
        return dataSource.size
    }

    /**
     * Returns the entry at that index as Any. getView casts it back to MenuAdapterLoja, and an
     * index outside the list throws IndexOutOfBoundsException.
     */
    override fun getItem(position: Int): Any {
        return dataSource[position]
    }
    /**
     * The id is the position itself: the row at index 3 has id 3. An id therefore names a place in
     * the list, not a particular entry.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Inflates a new row on every call and never reads convertView. It fills the row from the
     * entry at position and attaches the purchase handler. recipe, id and context are captured by
     * the lambdas below, so a tap long after the row was drawn still uses the values bound here.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // attachToRoot is false so that parent only supplies layout parameters and the list view
        // adds the row itself. Passing true would attach the row here and return the parent
        // instead of the row.
        val rowView = inflater.inflate(R.layout.mymenu, parent, false)
        // Only this LinearLayout gets the click listener, so the purchase flow starts only from
        // taps that land on it.
        val itemMenu = rowView.findViewById<LinearLayout>(R.id.itemMenu)
        // Each lookup is cast to a non-null type, so a layout without text1, text2 or myimage
        // throws here before anything is shown.
        val titleTextView = rowView.findViewById(R.id.text1) as TextView
        val subtitleTextView = rowView.findViewById(R.id.text2) as TextView
        val imageView = rowView.findViewById(R.id.myimage) as ImageView


        // Safe only because every item in dataSource is a MenuAdapterLoja; getItem returns Any.
        val recipe = getItem(position) as MenuAdapterLoja
        // recipe.nome holds the name of a string resource, not display text; a nome of "item_a"
        // resolves to the id of R.string.item_a. getIdentifier returns 0 when no such string
        // exists, and getString(0) on the next line then throws Resources.NotFoundException. The
        // same id is reused in every confirmation message below.
        val id = context.resources.getIdentifier(recipe.nome, "string", context.packageName)
        titleTextView.text = context.getString(id)
        // The subtitle is the price text, a space, then the localized word from R.string.pontos; a
        // pontos of "200" shows as "200 " followed by that word. Kotlin's String?.plus turns a
        // null pontos into the text "null" here, while the tap path below throws on it.
        subtitleTextView.text =recipe.pontos +" "+context.getString(R.string.pontos)
        // recipe.image is likewise a drawable resource name, resolved to its id, or 0 when none
        // matches. R.drawable.loading fills the ImageView until that resource is loaded.
        val imagemId = context.resources.getIdentifier(recipe.image, "drawable", context.packageName)

        // load image with glide
        Glide.with(context).load(imagemId)
            .placeholder(R.drawable.loading).into(imageView)
        // Every tap runs the whole flow on its own. Tapping twice before answering builds two
        // dialogs, and because none of them can be cancelled, each must be answered.
        itemMenu.setOnClickListener {
            // A new player is made for each tap. MediaPlayer.create returns one that is already
            // prepared, so start can be called at once.
            var mp: MediaPlayer? = MediaPlayer.create(context, R.raw.double_pop2)
            mp!!.start()
            // Once playback ends, this listener frees that tap's player and clears the captured
            // reference, so players from earlier taps do not linger.
            mp!!.setOnCompletionListener { player: MediaPlayer? ->
                mp!!.release()
                mp = null
            }
            // Created at tap time but used only inside the confirm handlers, where it stores the
            // new balance.
            val savePoints = Pontos(context)

            // The id chooses which Loja value a purchase changes. Ids "12" to "18" each add one to
            // their own counter, esfera1 through esfera7. Ids "25" to "29" write the entry's image
            // name into Loja.gifs. Every other id adds one to Loja.anticobra. The price check,
            // dialogs, saved balance and points request are identical in all branches.
            if (recipe.id.equals("12")) {

                // The price text is parsed as a whole number: "150" becomes 150L. A null pontos
                // throws at !!, and text that is not a number throws NumberFormatException, both
                // before any dialog is shown.
                val status = recipe.pontos!!.toLong()
                // The test is strictly less-than, so a balance equal to the price may buy: with
                // 200 points and a price of 200 the confirmation opens, and confirming leaves 0. A
                // null Loja.pegarPontos throws here.
                if ((Loja.pegarPontos!! < status)) {
                    // Shortfall dialog in the dark Holo theme. setCancelable(false) means the back
                    // key and touches outside do not close it, so the user must pick cancel, which
                    // shows a toast, or the button that opens GanharPontos.
                    val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                    dialog.setTitle(context.getString(R.string.alerta2))
                        .setMessage(context.getString(R.string.pontossuficiente))
                        .setCancelable(false)
                        .setNegativeButton(context.getString(R.string.cancelar)) { dialog: DialogInterface?, i: Int ->
                            Toast.makeText(context, context.getString(R.string.cancelado),
                                Toast.LENGTH_LONG).show()
                        }
                        .setPositiveButton(context.getString(R.string.comprarobjeto)) { dialog: DialogInterface?, i: Int ->
                            val intent = Intent(context, GanharPontos::class.java)
                            // AlertDialog buttons close their dialog after the handler runs, so
                            // the new screen opens with no dialog left behind.
                            context.startActivity(intent)

                        }.create().show()
                } else {

                    // Confirmation dialog. Its message appends the localized item title resolved
                    // at 52 in parentheses, so the user sees the title rather than the raw nome.
                    var dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                    dialog.setTitle(context.getString(R.string.alerta2))
                        .setMessage(context.getString(R.string.compraritem)+" (" + context.getString(id) + ")")
                        .setCancelable(false)
                        .setPositiveButton(context.getString(R.string.sim)) { dialog: DialogInterface?, i: Int ->

                            var icc = Loja.pegarPontos!!  - status
                            // The new balance is taken from Loja.pegarPontos as it is when "sim"
                            // is tapped, not as it was at the check at 72, so the subtraction uses
                            // the balance current at confirmation. With 500 points and a price of
                            // 200, "300" is stored through Pontos. The local save comes before
                            // either request is started.
                            savePoints.salvarMensagemPreferencia(icc.toString())


                            // A new reader is built inside the handler, so the user data is read
                            // when the purchase is confirmed, not when the row was drawn.
                            val savereadpoints = PreferenciasSalvarDados(context)
                            val fundo = FundoImagem(context)

                            val usuarioNome =
                                savereadpoints.dadosUsuario["nome"]
                            val usuariofoto =
                                savereadpoints.dadosUsuario["imagemperfil"]
                            val fundoimagem =
                                fundo.dadosUsuario["fundo"]
                            // The stored "id" of the user is the value both requests send under
                            // the email key.
                            val usuarioid =
                                savereadpoints.dadosUsuario["id"]
                            val data: CharSequence = DateFormat.format(
                                "dd-MM-yyyy / hh:mm a",
                                java.util.Date().time
                            )



                            // Form body for the points request. With a balance of 300 and a user
                            // id of u1 it reads "pontos=300&email=u1". Values are joined exactly
                            // as they are, with no URL encoding here.
                            val postupdateProfile1 = "pontos=" + icc+"&email=" + usuarioid

                            // Logs at error level the endpoint with the body appended after "?",
                            // as one line that can be read in logcat. The actual call below passes
                            // the body and the endpoint separately.
                            Log.e("VERIFICAR",
                                "http://shop.example:8080/dashboard/php/openfire/addusernovoatualizarpontos.php?"+postupdateProfile1)

                            // A new WebViewPostGet handles each request and is given the body, the
                            // endpoint and the context. Nothing here waits for or reads a result
                            // before moving on.
                            WebViewPostGet().Post_Get(
                                postupdateProfile1,
                                "http://shop.example:8080/dashboard/php/openfire/addusernovoatualizarpontos.php",context
                            )
                            // The counter is raised only after the points request has been issued
                            // and before the object body is built, so the body carries the new
                            // count: an esfera1 of 2 becomes 3. A null esfera1 throws at !!, after
                            // the balance has already been saved and posted.
                            Loja.esfera1 =  Loja.esfera1!!+1
                            // Object body such as "email=u1&valor=3&nomeobjeto=" followed by
                            // recipe.nome. The raw resource name is sent, not the translated title
                            // shown in the row.
                            var postobjeto = "email=" + usuarioid+"&valor=" + Loja.esfera1+"&nomeobjeto=" + recipe.nome

                            // Second request, to the object-profile endpoint. It is issued right
                            // after the points request, in that order, each time.
                            WebViewPostGet().Post_Get(
                                postobjeto,
                                "http://shop.example:8080/dashboard/php/openfire/updateobjectprofile.php",context
                            )

                            // Success dialog, built inside the confirm handler once both requests
                            // have been issued. Its "OKAY" label is literal text, not a string
                            // resource, and its empty handler means the button only closes the
                            // dialog.
                            val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                            dialog.setTitle(context.getString(R.string.alerta2))
                                .setMessage(context.getString(R.string.parabens))
                                .setCancelable(false)
                                .setPositiveButton("OKAY") { dialog: DialogInterface?, i: Int -> }.create()
                                .show()









                        }
                        .setNegativeButton(context.getString(R.string.cancelar)) { dialog: DialogInterface?, i: Int ->

                        }.create().show()
                }
            }

            else if (recipe.id.equals("13")) {

                // Same shortfall test and dialogs as id "12". This branch differs only in raising
                // Loja.esfera2 on confirm.
                val status = recipe.pontos!!.toLong()
                // With a price of 300 and a balance of 299 this is true, so the shortfall dialog
                // opens and no points are touched.
                if ((Loja.pegarPontos!! < status)) {
                    val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                    dialog.setTitle(context.getString(R.string.alerta2))
                        .setMessage(context.getString(R.string.pontossuficiente))
                        .setCancelable(false)
                        .setNegativeButton(context.getString(R.string.cancelar)) { dialog: DialogInterface?, i: Int ->

                            Toast.makeText(context, context.getString(R.string.cancelado),
                                Toast.LENGTH_LONG).show()


                        }
                        .setPositiveButton(context.getString(R.string.comprarobjeto)) { dialog: DialogInterface?, i: Int ->
                            val intent = Intent(context, GanharPontos::class.java)
                            // The "comprarobjeto" choice leaves the shop flow entirely. No
                            // purchase is recorded along that path.
                            context.startActivity(intent)

                        }.create().show()
                } else {

                    // Declared with val where the id "12" branch uses var; since it is never
                    // reassigned, this makes no difference.
                    val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                    dialog.setTitle(context.getString(R.string.alerta2))
                        .setMessage(context.getString(R.string.compraritem)+" (" + context.getString(id) + ")")
                        .setCancelable(false)
                        .setPositiveButton(context.getString(R.string.sim)) { dialog: DialogInterface?, i: Int ->

                            var icc = Loja.pegarPontos!! - status
                            // Stored as text: the Long difference is turned into its decimal
                            // string, so 1200 - 300 is saved as "1200" minus the price, that is
                            // "900".
                            savePoints.salvarMensagemPreferencia(icc.toString())


                            val savereadpoints = PreferenciasSalvarDados(context)
                            val fundo = FundoImagem(context)

                            val usuarioNome =
                                savereadpoints.dadosUsuario["nome"]
                            val usuariofoto =
                                savereadpoints.dadosUsuario["imagemperfil"]
                            val fundoimagem =
                                fundo.dadosUsuario["fundo"]
                            val usuarioid =
                                savereadpoints.dadosUsuario["id"]
                            val data: CharSequence = DateFormat.format(
                                "dd-MM-yyyy / hh:mm a",
                                java.util.Date().time
                            )



                            // Carries the reduced balance, not the price, so the server receives
                            // the total left after this purchase.
                            val postupdateProfile1 = "pontos=" + icc+"&email=" + usuarioid

                            Log.e("VERIFICAR",
                                "http://shop.example:8080/dashboard/php/openfire/addusernovoatualizarpontos.php?"+postupdateProfile1)

                            WebViewPostGet().Post_Get(
                                postupdateProfile1,
                                "http://shop.example:8080/dashboard/php/openfire/addusernovoatualizarpontos.php",context
                            )
                            // On a first purchase, an esfera2 of 0 becomes 1, and 1 is what the
                            // next request reports.
                            Loja.esfera2 =  Loja.esfera2!!+1
                            // valor is the running esfera2 count after the increment, so each
                            // confirmed purchase of this entry sends a number one higher than the
                            // last.
                            var postobjeto = "email=" + usuarioid+"&valor=" + Loja.esfera2+"&nomeobjeto=" + recipe.nome

                            WebViewPostGet().Post_Get(
                                postobjeto,
                                "http://shop.example:8080/dashboard/php/openfire/updateobjectprofile.php",context
                            )

                            // Shown regardless of the id branch taken; only the Loja value updated
                            // before it differs.
                            val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                            dialog.setTitle(context.getString(R.string.alerta2))
                                .setMessage(context.getString(R.string.parabens))
                                .setCancelable(false)
                                .setPositiveButton("OKAY") { dialog: DialogInterface?, i: Int -> }.create()
                                .show()

                        }
                        .setNegativeButton(context.getString(R.string.cancelar)) { dialog: DialogInterface?, i: Int ->

                        }.create().show()
                }
            } else if (recipe.id.equals("14")) {

                // Id "14" follows the same steps, with Loja.esfera3 as the value changed on
                // confirm.
                val status = recipe.pontos!!.toLong()
                // A price of 0 always passes, since no balance of 0 or more is below it.
                if ((Loja.pegarPontos!! < status)) {
                    val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                    dialog.setTitle(context.getString(R.string.alerta2))
                        .setMessage(context.getString(R.string.pontossuficiente))
                        .setCancelable(false)
                        .setNegativeButton(context.getString(R.string.cancelar)) { dialog: DialogInterface?, i: Int ->


                            Toast.makeText(context, context.getString(R.string.cancelado),
                                Toast.LENGTH_LONG).show()
                        }
                        .setPositiveButton(context.getString(R.string.comprarobjeto)) { dialog: DialogInterface?, i: Int ->
                            val intent = Intent(context, GanharPontos::class.java)
                            // Opened with an explicit Intent for the GanharPontos class, so no
                            // other app is involved.
                            context.startActivity(intent)

                        }.create().show()
                } else {

                    val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                    dialog.setTitle(context.getString(R.string.alerta2))
                        .setMessage(context.getString(R.string.compraritem)+" (" + context.getString(id) + ")")
                        .setCancelable(false)
                        .setPositiveButton(context.getString(R.string.sim)) { dialog: DialogInterface?, i: Int ->

                            var icc = Loja.pegarPontos!! - status
                            // Because the check at 237 ran earlier, a balance that dropped in
                            // between can make this difference negative. It is saved as it is.
                            savePoints.salvarMensagemPreferencia(icc.toString())


                            val savereadpoints = PreferenciasSalvarDados(context)
                            val fundo = FundoImagem(context)

                            val usuarioNome =
                                savereadpoints.dadosUsuario["nome"]
                            val usuariofoto =
                                savereadpoints.dadosUsuario["imagemperfil"]
                            val fundoimagem =
                                fundo.dadosUsuario["fundo"]
                            val usuarioid =
                                savereadpoints.dadosUsuario["id"]
                            val data: CharSequence = DateFormat.format(
                                "dd-MM-yyyy / hh:mm a",
                                java.util.Date().time
                            )



                            val postupdateProfile1 = "pontos=" + icc+"&email=" + usuarioid

                            Log.e("VERIFICAR",
                                "http://shop.example:8080/dashboard/php/openfire/addusernovoatualizarpontos.php?"+postupdateProfile1)

                            WebViewPostGet().Post_Get(
                                postupdateProfile1,
                                "http://shop.example:8080/dashboard/php/openfire/addusernovoatualizarpontos.php",context
                            )
                            // esfera3 is read, raised by one and written back to Loja, so every
                            // later reader of Loja.esfera3 sees the new count.
                            Loja.esfera3 =  Loja.esfera3!!+1
                            // For example, with an esfera3 of 5 before the purchase, valor is 6.
                            var postobjeto = "email=" + usuarioid+"&valor=" + Loja.esfera3+"&nomeobjeto=" + recipe.nome

                            WebViewPostGet().Post_Get(
                                postobjeto,
                                "http://shop.example:8080/dashboard/php/openfire/updateobjectprofile.php",context
                            )

                            val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                            dialog.setTitle(context.getString(R.string.alerta2))
                                .setMessage(context.getString(R.string.parabens))
                                .setCancelable(false)
                                .setPositiveButton("OKAY") { dialog: DialogInterface?, i: Int -> }.create()
                                .show()

                        }
                        .setNegativeButton(context.getString(R.string.cancelar)) { dialog: DialogInterface?, i: Int ->


                        }.create().show()
                }
            }
            else if (recipe.id.equals("15")) {

                // Id "15" branch. Its confirm handler raises Loja.esfera4.
                val status = recipe.pontos!!.toLong()
                if ((Loja.pegarPontos!! < status)) {
                    val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                    dialog.setTitle(context.getString(R.string.alerta2))
                        .setMessage(context.getString(R.string.pontossuficiente))
                        .setCancelable(false)
                        .setNegativeButton(context.getString(R.string.cancelar)) { dialog: DialogInterface?, i: Int ->

                            Toast.makeText(context, context.getString(R.string.cancelado),
                                Toast.LENGTH_LONG).show()


                        }
                        .setPositiveButton(context.getString(R.string.comprarobjeto)) { dialog: DialogInterface?, i: Int ->
                            val intent = Intent(context, GanharPontos::class.java)
                            context.startActivity(intent)

                        }.create().show()
                } else {

                    val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                    dialog.setTitle(context.getString(R.string.alerta2))
                        .setMessage(context.getString(R.string.compraritem)+" (" + context.getString(id) + ")")
                        .setCancelable(false)
                        .setPositiveButton(context.getString(R.string.sim)) { dialog: DialogInterface?, i: Int ->

                            var icc = Loja.pegarPontos!! - status
                            // The Pontos instance was created when the row was tapped and is
                            // shared with the cancel path, though only this confirm path writes
                            // through it.
                            savePoints.salvarMensagemPreferencia(icc.toString())


                            val savereadpoints = PreferenciasSalvarDados(context)
                            val fundo = FundoImagem(context)

                            val usuarioNome =
                                savereadpoints.dadosUsuario["nome"]
                            val usuariofoto =
                                savereadpoints.dadosUsuario["imagemperfil"]
                            val fundoimagem =
                                fundo.dadosUsuario["fundo"]
                            val usuarioid =
                                savereadpoints.dadosUsuario["id"]
                            val data: CharSequence = DateFormat.format(
                                "dd-MM-yyyy / hh:mm a",
                                java.util.Date().time
                            )



                            val postupdateProfile1 = "pontos=" + icc+"&email=" + usuarioid

                            Log.e("VERIFICAR",
                                "http://shop.example:8080/dashboard/php/openfire/addusernovoatualizarpontos.php?"+postupdateProfile1)

                            WebViewPostGet().Post_Get(
                                postupdateProfile1,
                                "http://shop.example:8080/dashboard/php/openfire/addusernovoatualizarpontos.php",context
                            )
                            // Fourth counter. Like the others, a null value throws at !! after the
                            // points request has already gone out.
                            Loja.esfera4=  Loja.esfera4!!+1
                            // nomeobjeto again takes recipe.nome, so the server can tell this
                            // entry apart from others that share the same endpoint.
                            var postobjeto = "email=" + usuarioid+"&valor=" + Loja.esfera4+"&nomeobjeto=" + recipe.nome

                            WebViewPostGet().Post_Get(
                                postobjeto,
                                "http://shop.example:8080/dashboard/php/openfire/updateobjectprofile.php",context
                            )

                            val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                            dialog.setTitle(context.getString(R.string.alerta2))
                                .setMessage(context.getString(R.string.parabens))
                                .setCancelable(false)
                                .setPositiveButton("OKAY") { dialog: DialogInterface?, i: Int -> }.create()
                                .show()

                        }
                        .setNegativeButton(context.getString(R.string.cancelar)) { dialog: DialogInterface?, i: Int ->


                        }.create().show()
                }
            }
            else if (recipe.id.equals("16")) {

                // Id "16" branch. Its confirm handler raises Loja.esfera5.
                val status = recipe.pontos!!.toLong()
                if ((Loja.pegarPontos!! < status)) {
                    val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                    dialog.setTitle(context.getString(R.string.alerta2))
                        .setMessage(context.getString(R.string.pontossuficiente))
                        .setCancelable(false)
                        .setNegativeButton(context.getString(R.string.cancelar)) { dialog: DialogInterface?, i: Int ->

                            Toast.makeText(context, context.getString(R.string.cancelado),
                                Toast.LENGTH_LONG).show()

                        }
                        .setPositiveButton(context.getString(R.string.comprarobjeto)) { dialog: DialogInterface?, i: Int ->
                            val intent = Intent(context, GanharPontos::class.java)
                            context.startActivity(intent)

                        }.create().show()
                } else {

                    val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                    dialog.setTitle(context.getString(R.string.alerta2))
                        .setMessage(context.getString(R.string.compraritem)+" (" + context.getString(id) + ")")
                        .setCancelable(false)
                        .setPositiveButton(context.getString(R.string.sim)) { dialog: DialogInterface?, i: Int ->

                            var icc = Loja.pegarPontos!! - status
                            // The save happens inside the dialog callback, on the main thread,
                            // after the user has tapped "sim".
                            savePoints.salvarMensagemPreferencia(icc.toString())


                            val savereadpoints = PreferenciasSalvarDados(context)
                            val fundo = FundoImagem(context)

                            val usuarioNome =
                                savereadpoints.dadosUsuario["nome"]
                            val usuariofoto =
                                savereadpoints.dadosUsuario["imagemperfil"]
                            val fundoimagem =
                                fundo.dadosUsuario["fundo"]
                            val usuarioid =
                                savereadpoints.dadosUsuario["id"]
                            val data: CharSequence = DateFormat.format(
                                "dd-MM-yyyy / hh:mm a",
                                java.util.Date().time
                            )



                            val postupdateProfile1 = "pontos=" + icc+"&email=" + usuarioid

                            Log.e("VERIFICAR",
                                "http://shop.example:8080/dashboard/php/openfire/addusernovoatualizarpontos.php?"+postupdateProfile1)

                            WebViewPostGet().Post_Get(
                                postupdateProfile1,
                                "http://shop.example:8080/dashboard/php/openfire/addusernovoatualizarpontos.php",context
                            )
                            // A value of 9 becomes 10, the count this entry's request sends.
                            Loja.esfera5=  Loja.esfera5!!+1
                            // The body order is email, valor, nomeobjeto, the same in every
                            // branch.
                            var postobjeto = "email=" + usuarioid+"&valor=" + Loja.esfera5+"&nomeobjeto=" + recipe.nome

                            WebViewPostGet().Post_Get(
                                postobjeto,
                                "http://shop.example:8080/dashboard/php/openfire/updateobjectprofile.php",context
                            )

                            val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                            dialog.setTitle(context.getString(R.string.alerta2))
                                .setMessage(context.getString(R.string.parabens))
                                .setCancelable(false)
                                .setPositiveButton("OKAY") { dialog: DialogInterface?, i: Int -> }.create()
                                .show()

                        }
                        .setNegativeButton(context.getString(R.string.cancelar)) { dialog: DialogInterface?, i: Int ->


                        }.create().show()
                }
            }
            else if (recipe.id.equals("17")) {

                // Id "17" branch. Its confirm handler raises Loja.esfera6.
                val status = recipe.pontos!!.toLong()
                if ((Loja.pegarPontos!! < status)) {
                    val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                    dialog.setTitle(context.getString(R.string.alerta2))
                        .setMessage(context.getString(R.string.pontossuficiente))
                        .setCancelable(false)
                        .setNegativeButton(context.getString(R.string.cancelar)) { dialog: DialogInterface?, i: Int ->

                            Toast.makeText(context, context.getString(R.string.cancelado),
                                Toast.LENGTH_LONG).show()

                        }
                        .setPositiveButton(context.getString(R.string.comprarobjeto)) { dialog: DialogInterface?, i: Int ->
                            val intent = Intent(context, GanharPontos::class.java)
                            context.startActivity(intent)

                        }.create().show()
                } else {

                    val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                    dialog.setTitle(context.getString(R.string.alerta2))
                        .setMessage(context.getString(R.string.compraritem)+" (" + context.getString(id) + ")")
                        .setCancelable(false)
                        .setPositiveButton(context.getString(R.string.sim)) { dialog: DialogInterface?, i: Int ->

                            var icc = Loja.pegarPontos!! - status
                            // Uses the price parsed at 477, which was captured when the row was
                            // tapped, so a later change to recipe.pontos would not affect this
                            // subtraction.
                            savePoints.salvarMensagemPreferencia(icc.toString())


                            val savereadpoints = PreferenciasSalvarDados(context)
                            val fundo = FundoImagem(context)

                            val usuarioNome =
                                savereadpoints.dadosUsuario["nome"]
                            val usuariofoto =
                                savereadpoints.dadosUsuario["imagemperfil"]
                            val fundoimagem =
                                fundo.dadosUsuario["fundo"]
                            val usuarioid =
                                savereadpoints.dadosUsuario["id"]
                            val data: CharSequence = DateFormat.format(
                                "dd-MM-yyyy / hh:mm a",
                                java.util.Date().time
                            )



                            val postupdateProfile1 = "pontos=" + icc+"&email=" + usuarioid

                            Log.e("VERIFICAR",
                                "http://shop.example:8080/dashboard/php/openfire/addusernovoatualizarpontos.php?"+postupdateProfile1)

                            WebViewPostGet().Post_Get(
                                postupdateProfile1,
                                "http://shop.example:8080/dashboard/php/openfire/addusernovoatualizarpontos.php",context
                            )
                            // Sixth counter, raised in the same step as the other esfera values.
                            Loja.esfera6=  Loja.esfera6!!+1
                            // valor carries the updated esfera6.
                            var postobjeto = "email=" + usuarioid+"&valor=" + Loja.esfera6+"&nomeobjeto=" + recipe.nome

                            WebViewPostGet().Post_Get(
                                postobjeto,
                                "http://shop.example:8080/dashboard/php/openfire/updateobjectprofile.php",context
                            )

                            val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                            dialog.setTitle(context.getString(R.string.alerta2))
                                .setMessage(context.getString(R.string.parabens))
                                .setCancelable(false)
                                .setPositiveButton("OKAY") { dialog: DialogInterface?, i: Int -> }.create()
                                .show()

                        }
                        .setNegativeButton(context.getString(R.string.cancelar)) { dialog: DialogInterface?, i: Int ->


                        }.create().show()
                }
            }
            else if (recipe.id.equals("18")) {

                // Id "18", the last of the counter branches. Its confirm handler raises
                // Loja.esfera7.
                val status = recipe.pontos!!.toLong()
                if ((Loja.pegarPontos!! < status)) {
                    val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                    dialog.setTitle(context.getString(R.string.alerta2))
                        .setMessage(context.getString(R.string.pontossuficiente))
                        .setCancelable(false)
                        .setNegativeButton(context.getString(R.string.cancelar)) { dialog: DialogInterface?, i: Int ->

                            Toast.makeText(context, context.getString(R.string.cancelado),
                                Toast.LENGTH_LONG).show()

                        }
                        .setPositiveButton(context.getString(R.string.comprarobjeto)) { dialog: DialogInterface?, i: Int ->
                            val intent = Intent(context, GanharPontos::class.java)
                            context.startActivity(intent)

                        }.create().show()
                } else {

                    val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                    dialog.setTitle(context.getString(R.string.alerta2))
                        .setMessage(context.getString(R.string.compraritem)+" (" + context.getString(id) + ")")
                        .setCancelable(false)
                        .setPositiveButton(context.getString(R.string.sim)) { dialog: DialogInterface?, i: Int ->

                            var icc = Loja.pegarPontos!! - status
                            // Saved before the requests, so the next read of the stored balance
                            // sees the reduced value at once.
                            savePoints.salvarMensagemPreferencia(icc.toString())


                            val savereadpoints = PreferenciasSalvarDados(context)
                            val fundo = FundoImagem(context)

                            val usuarioNome =
                                savereadpoints.dadosUsuario["nome"]
                            val usuariofoto =
                                savereadpoints.dadosUsuario["imagemperfil"]
                            val fundoimagem =
                                fundo.dadosUsuario["fundo"]
                            val usuarioid =
                                savereadpoints.dadosUsuario["id"]
                            val data: CharSequence = DateFormat.format(
                                "dd-MM-yyyy / hh:mm a",
                                java.util.Date().time
                            )



                            val postupdateProfile1 = "pontos=" + icc+"&email=" + usuarioid

                            Log.e("VERIFICAR",
                                "http://shop.example:8080/dashboard/php/openfire/addusernovoatualizarpontos.php?"+postupdateProfile1)

                            WebViewPostGet().Post_Get(
                                postupdateProfile1,
                                "http://shop.example:8080/dashboard/php/openfire/addusernovoatualizarpontos.php",context
                            )
                            // Seventh counter. Ids "19" to "24" are not handled by this or any
                            // other counter branch and fall to the final else.
                            Loja.esfera7=  Loja.esfera7!!+1
                            // valor carries the updated esfera7.
                            var postobjeto = "email=" + usuarioid+"&valor=" + Loja.esfera7+"&nomeobjeto=" + recipe.nome

                            WebViewPostGet().Post_Get(
                                postobjeto,
                                "http://shop.example:8080/dashboard/php/openfire/updateobjectprofile.php",context
                            )

                            val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                            dialog.setTitle(context.getString(R.string.alerta2))
                                .setMessage(context.getString(R.string.parabens))
                                .setCancelable(false)
                                .setPositiveButton("OKAY") { dialog: DialogInterface?, i: Int -> }.create()
                                .show()

                        }
                        .setNegativeButton(context.getString(R.string.cancelar)) { dialog: DialogInterface?, i: Int ->


                        }.create().show()
                }
            }
            else if (recipe.id.equals("25")) {

                // Ids "25" to "29" form a separate group: on confirm they record an image name on
                // Loja instead of raising a count.
                val status = recipe.pontos!!.toLong()
                if ((Loja.pegarPontos!! < status)) {
                    val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                    dialog.setTitle(context.getString(R.string.alerta2))
                        .setMessage(context.getString(R.string.pontossuficiente))
                        .setCancelable(false)
                        .setNegativeButton(context.getString(R.string.cancelar)) { dialog: DialogInterface?, i: Int ->

                            Toast.makeText(context, context.getString(R.string.cancelado),
                                Toast.LENGTH_LONG).show()

                        }
                        .setPositiveButton(context.getString(R.string.comprarobjeto)) { dialog: DialogInterface?, i: Int ->
                            val intent = Intent(context, GanharPontos::class.java)
                            context.startActivity(intent)

                        }.create().show()
                } else {

                    val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                    dialog.setTitle(context.getString(R.string.alerta2))
                        .setMessage(context.getString(R.string.compraritem)+" (" + context.getString(id) + ")")
                        .setCancelable(false)
                        .setPositiveButton(context.getString(R.string.sim)) { dialog: DialogInterface?, i: Int ->

                            var icc = Loja.pegarPontos!! - status
                            // The balance deduction is the same as in the counter branches; only
                            // the value sent to the object endpoint differs.
                            savePoints.salvarMensagemPreferencia(icc.toString())


                            val savereadpoints = PreferenciasSalvarDados(context)
                            val fundo = FundoImagem(context)

                            val usuarioNome =
                                savereadpoints.dadosUsuario["nome"]
                            val usuariofoto =
                                savereadpoints.dadosUsuario["imagemperfil"]
                            val fundoimagem =
                                fundo.dadosUsuario["fundo"]
                            val usuarioid =
                                savereadpoints.dadosUsuario["id"]
                            val data: CharSequence = DateFormat.format(
                                "dd-MM-yyyy / hh:mm a",
                                java.util.Date().time
                            )



                            val postupdateProfile1 = "pontos=" + icc+"&email=" + usuarioid

                            Log.e("VERIFICAR",
                                "http://shop.example:8080/dashboard/php/openfire/addusernovoatualizarpontos.php?"+postupdateProfile1)

                            WebViewPostGet().Post_Get(
                                postupdateProfile1,
                                "http://shop.example:8080/dashboard/php/openfire/addusernovoatualizarpontos.php",context
                            )
                            // Loja.gifs is overwritten, not added to: it holds the drawable name
                            // of the entry bought most recently in this group. Buying the same
                            // entry again writes the same name again.
                            Loja.gifs = recipe.image
                            // valor here is a drawable resource name, such as the text in
                            // recipe.image, rather than a number as in the counter branches.
                            val postobjeto = "email=" + usuarioid+"&valor=" + Loja.gifs+"&nomeobjeto=" + recipe.nome

                            WebViewPostGet().Post_Get(
                                postobjeto,
                                "http://shop.example:8080/dashboard/php/openfire/updateobjectprofile.php",context
                            )

                            val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                            dialog.setTitle(context.getString(R.string.alerta2))
                                .setMessage(context.getString(R.string.parabens))
                                .setCancelable(false)
                                .setPositiveButton("OKAY") { dialog: DialogInterface?, i: Int -> }.create()
                                .show()

                        }
                        .setNegativeButton(context.getString(R.string.cancelar)) { dialog: DialogInterface?, i: Int ->


                        }.create().show()
                }
            } else if (recipe.id.equals("26")) {

                // Id "26" branch, with the same gifs assignment as id "25".
                val status = recipe.pontos!!.toLong()
                if ((Loja.pegarPontos!! < status)) {
                    val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                    dialog.setTitle(context.getString(R.string.alerta2))
                        .setMessage(context.getString(R.string.pontossuficiente))
                        .setCancelable(false)
                        .setNegativeButton(context.getString(R.string.cancelar)) { dialog: DialogInterface?, i: Int ->

                            Toast.makeText(context, context.getString(R.string.cancelado),
                                Toast.LENGTH_LONG).show()

                        }
                        .setPositiveButton(context.getString(R.string.comprarobjeto)) { dialog: DialogInterface?, i: Int ->
                            val intent = Intent(context, GanharPontos::class.java)
                            context.startActivity(intent)

                        }.create().show()
                } else {

                    val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                    dialog.setTitle(context.getString(R.string.alerta2))
                        .setMessage(context.getString(R.string.compraritem)+" (" + context.getString(id) + ")")
                        .setCancelable(false)
                        .setPositiveButton(context.getString(R.string.sim)) { dialog: DialogInterface?, i: Int ->

                            var icc = Loja.pegarPontos!! - status
                            savePoints.salvarMensagemPreferencia(icc.toString())


                            val savereadpoints = PreferenciasSalvarDados(context)
                            val fundo = FundoImagem(context)

                            val usuarioNome =
                                savereadpoints.dadosUsuario["nome"]
                            val usuariofoto =
                                savereadpoints.dadosUsuario["imagemperfil"]
                            val fundoimagem =
                                fundo.dadosUsuario["fundo"]
                            val usuarioid =
                                savereadpoints.dadosUsuario["id"]
                            val data: CharSequence = DateFormat.format(
                                "dd-MM-yyyy / hh:mm a",
                                java.util.Date().time
                            )



                            val postupdateProfile1 = "pontos=" + icc+"&email=" + usuarioid

                            Log.e("VERIFICAR",
                                "http://shop.example:8080/dashboard/php/openfire/addusernovoatualizarpontos.php?"+postupdateProfile1)

                            WebViewPostGet().Post_Get(
                                postupdateProfile1,
                                "http://shop.example:8080/dashboard/php/openfire/addusernovoatualizarpontos.php",context
                            )
                            // Replaces whatever name an earlier purchase in the "25" to "29" group
                            // left in Loja.gifs.
                            Loja.gifs = recipe.image
                            // The same Loja.gifs value just written is what the request sends.
                            val postobjeto = "email=" + usuarioid+"&valor=" + Loja.gifs+"&nomeobjeto=" + recipe.nome

                            WebViewPostGet().Post_Get(
                                postobjeto,
                                "http://shop.example:8080/dashboard/php/openfire/updateobjectprofile.php",context
                            )

                            val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                            dialog.setTitle(context.getString(R.string.alerta2))
                                .setMessage(context.getString(R.string.parabens))
                                .setCancelable(false)
                                .setPositiveButton("OKAY") { dialog: DialogInterface?, i: Int -> }.create()
                                .show()

                        }
                        .setNegativeButton(context.getString(R.string.cancelar)) { dialog: DialogInterface?, i: Int ->


                        }.create().show()
                }
            } else if (recipe.id.equals("27")) {

                // Id "27" branch, handled exactly like ids "25" and "26".
                val status = recipe.pontos!!.toLong()
                if ((Loja.pegarPontos!! < status)) {
                    val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                    dialog.setTitle(context.getString(R.string.alerta2))
                        .setMessage(context.getString(R.string.pontossuficiente))
                        .setCancelable(false)
                        .setNegativeButton(context.getString(R.string.cancelar)) { dialog: DialogInterface?, i: Int ->

                            Toast.makeText(context, context.getString(R.string.cancelado),
                                Toast.LENGTH_LONG).show()

                        }
                        .setPositiveButton(context.getString(R.string.comprarobjeto)) { dialog: DialogInterface?, i: Int ->
                            val intent = Intent(context, GanharPontos::class.java)
                            context.startActivity(intent)

                        }.create().show()
                } else {

                    val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                    dialog.setTitle(context.getString(R.string.alerta2))
                        .setMessage(context.getString(R.string.compraritem)+" (" + context.getString(id) + ")")
                        .setCancelable(false)
                        .setPositiveButton(context.getString(R.string.sim)) { dialog: DialogInterface?, i: Int ->

                            var icc = Loja.pegarPontos!! - status
                            savePoints.salvarMensagemPreferencia(icc.toString())


                            val savereadpoints = PreferenciasSalvarDados(context)
                            val fundo = FundoImagem(context)

                            val usuarioNome =
                                savereadpoints.dadosUsuario["nome"]
                            val usuariofoto =
                                savereadpoints.dadosUsuario["imagemperfil"]
                            val fundoimagem =
                                fundo.dadosUsuario["fundo"]
                            val usuarioid =
                                savereadpoints.dadosUsuario["id"]
                            val data: CharSequence = DateFormat.format(
                                "dd-MM-yyyy / hh:mm a",
                                java.util.Date().time
                            )



                            val postupdateProfile1 = "pontos=" + icc+"&email=" + usuarioid

                            Log.e("VERIFICAR",
                                "http://shop.example:8080/dashboard/php/openfire/addusernovoatualizarpontos.php?"+postupdateProfile1)

                            WebViewPostGet().Post_Get(
                                postupdateProfile1,
                                "http://shop.example:8080/dashboard/php/openfire/addusernovoatualizarpontos.php",context
                            )
                            // Only the last gifs purchase is kept on Loja; this value does not
                            // depend on how many times the entry was bought before.
                            Loja.gifs = recipe.image
                            val postobjeto = "email=" + usuarioid+"&valor=" + Loja.gifs+"&nomeobjeto=" + recipe.nome

                            WebViewPostGet().Post_Get(
                                postobjeto,
                                "http://shop.example:8080/dashboard/php/openfire/updateobjectprofile.php",context
                            )

                            val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                            dialog.setTitle(context.getString(R.string.alerta2))
                                .setMessage(context.getString(R.string.parabens))
                                .setCancelable(false)
                                .setPositiveButton("OKAY") { dialog: DialogInterface?, i: Int -> }.create()
                                .show()

                        }
                        .setNegativeButton(context.getString(R.string.cancelar)) { dialog: DialogInterface?, i: Int ->


                        }.create().show()
                }
            }   else if (recipe.id.equals("28")) {

                // Id "28" branch, in the same image-name group.
                val status = recipe.pontos!!.toLong()
                if ((Loja.pegarPontos!! < status)) {
                    val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                    dialog.setTitle(context.getString(R.string.alerta2))
                        .setMessage(context.getString(R.string.pontossuficiente))
                        .setCancelable(false)
                        .setNegativeButton(context.getString(R.string.cancelar)) { dialog: DialogInterface?, i: Int ->

                            Toast.makeText(context, context.getString(R.string.cancelado),
                                Toast.LENGTH_LONG).show()

                        }
                        .setPositiveButton(context.getString(R.string.comprarobjeto)) { dialog: DialogInterface?, i: Int ->
                            val intent = Intent(context, GanharPontos::class.java)
                            context.startActivity(intent)

                        }.create().show()
                } else {

                    val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                    dialog.setTitle(context.getString(R.string.alerta2))
                        .setMessage(context.getString(R.string.compraritem)+" (" + context.getString(id) + ")")
                        .setCancelable(false)
                        .setPositiveButton(context.getString(R.string.sim)) { dialog: DialogInterface?, i: Int ->

                            var icc = Loja.pegarPontos!! - status
                            savePoints.salvarMensagemPreferencia(icc.toString())


                            val savereadpoints = PreferenciasSalvarDados(context)
                            val fundo = FundoImagem(context)

                            val usuarioNome =
                                savereadpoints.dadosUsuario["nome"]
                            val usuariofoto =
                                savereadpoints.dadosUsuario["imagemperfil"]
                            val fundoimagem =
                                fundo.dadosUsuario["fundo"]
                            val usuarioid =
                                savereadpoints.dadosUsuario["id"]
                            val data: CharSequence = DateFormat.format(
                                "dd-MM-yyyy / hh:mm a",
                                java.util.Date().time
                            )



                            val postupdateProfile1 = "pontos=" + icc+"&email=" + usuarioid

                            Log.e("VERIFICAR",
                                "http://shop.example:8080/dashboard/php/openfire/addusernovoatualizarpontos.php?"+postupdateProfile1)

                            WebViewPostGet().Post_Get(
                                postupdateProfile1,
                                "http://shop.example:8080/dashboard/php/openfire/addusernovoatualizarpontos.php",context
                            )
                            // Loja.gifs takes this entry's image name.
                            Loja.gifs = recipe.image
                            val postobjeto = "email=" + usuarioid+"&valor=" + Loja.gifs+"&nomeobjeto=" + recipe.nome

                            WebViewPostGet().Post_Get(
                                postobjeto,
                                "http://shop.example:8080/dashboard/php/openfire/updateobjectprofile.php",context
                            )

                            val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                            dialog.setTitle(context.getString(R.string.alerta2))
                                .setMessage(context.getString(R.string.parabens))
                                .setCancelable(false)
                                .setPositiveButton("OKAY") { dialog: DialogInterface?, i: Int -> }.create()
                                .show()

                        }
                        .setNegativeButton(context.getString(R.string.cancelar)) { dialog: DialogInterface?, i: Int ->


                        }.create().show()
                }
            }
            else if (recipe.id.equals("29")) {

                // Id "29", the last explicit id. Any id not matched up to here, including a null
                // one, reaches the else branch below.
                val status = recipe.pontos!!.toLong()
                if ((Loja.pegarPontos!! < status)) {
                    val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                    dialog.setTitle(context.getString(R.string.alerta2))
                        .setMessage(context.getString(R.string.pontossuficiente))
                        .setCancelable(false)
                        .setNegativeButton(context.getString(R.string.cancelar)) { dialog: DialogInterface?, i: Int ->

                            Toast.makeText(context, context.getString(R.string.cancelado),
                                Toast.LENGTH_LONG).show()

                        }
                        .setPositiveButton(context.getString(R.string.comprarobjeto)) { dialog: DialogInterface?, i: Int ->
                            val intent = Intent(context, GanharPontos::class.java)
                            context.startActivity(intent)

                        }.create().show()
                } else {

                    val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                    dialog.setTitle(context.getString(R.string.alerta2))
                        .setMessage(context.getString(R.string.compraritem)+" (" + context.getString(id) + ")")
                        .setCancelable(false)
                        .setPositiveButton(context.getString(R.string.sim)) { dialog: DialogInterface?, i: Int ->

                            var icc = Loja.pegarPontos!! - status
                            savePoints.salvarMensagemPreferencia(icc.toString())


                            val savereadpoints = PreferenciasSalvarDados(context)
                            val fundo = FundoImagem(context)

                            val usuarioNome =
                                savereadpoints.dadosUsuario["nome"]
                            val usuariofoto =
                                savereadpoints.dadosUsuario["imagemperfil"]
                            val fundoimagem =
                                fundo.dadosUsuario["fundo"]
                            val usuarioid =
                                savereadpoints.dadosUsuario["id"]
                            val data: CharSequence = DateFormat.format(
                                "dd-MM-yyyy / hh:mm a",
                                java.util.Date().time
                            )



                            val postupdateProfile1 = "pontos=" + icc+"&email=" + usuarioid

                            Log.e("VERIFICAR",
                                "http://shop.example:8080/dashboard/php/openfire/addusernovoatualizarpontos.php?"+postupdateProfile1)

                            WebViewPostGet().Post_Get(
                                postupdateProfile1,
                                "http://shop.example:8080/dashboard/php/openfire/addusernovoatualizarpontos.php",context
                            )
                            // Loja.gifs takes this entry's image name.
                            Loja.gifs = recipe.image
                            // valor is the image name just stored.
                            val postobjeto = "email=" + usuarioid+"&valor=" + Loja.gifs+"&nomeobjeto=" + recipe.nome

                            WebViewPostGet().Post_Get(
                                postobjeto,
                                "http://shop.example:8080/dashboard/php/openfire/updateobjectprofile.php",context
                            )

                            val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                            dialog.setTitle(context.getString(R.string.alerta2))
                                .setMessage(context.getString(R.string.parabens))
                                .setCancelable(false)
                                .setPositiveButton("OKAY") { dialog: DialogInterface?, i: Int -> }.create()
                                .show()

                        }
                        .setNegativeButton(context.getString(R.string.cancelar)) { dialog: DialogInterface?, i: Int ->


                        }.create().show()
                }
            }
            else {

                // Fallback for every id not listed above. Its purchases all share the single
                // Loja.anticobra counter, whatever entry was tapped.
                val status = recipe.pontos!!.toLong()
                // The shortfall check, still with strict less-than, is the same as in every other
                // branch.
                if ((Loja.pegarPontos!! < status)) {
                    val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                    dialog.setTitle(context.getString(R.string.alerta2))
                        .setMessage(context.getString(R.string.pontossuficiente))
                        .setCancelable(false)
                        .setNegativeButton(context.getString(R.string.cancelar)) { dialog: DialogInterface?, i: Int ->
                            Toast.makeText(context, context.getString(R.string.cancelado),
                                Toast.LENGTH_LONG).show()
                        }
                        .setPositiveButton(context.getString(R.string.comprarobjeto)) { dialog: DialogInterface?, i: Int ->
                            val intent = Intent(context, GanharPontos::class.java)
                            // Same route to GanharPontos as the other shortfall dialogs.
                            context.startActivity(intent)

                        }.create().show()
                } else {
                    // Confirmation for the fallback entries. The title shown is whatever string
                    // recipe.nome resolves to.
                    val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                    dialog.setTitle(context.getString(R.string.alerta2))
                        .setMessage(context.getString(R.string.compraritem)+" (" + context.getString(id) + ")")
                        .setCancelable(false)
                        .setPositiveButton(context.getString(R.string.sim)) { dialog: DialogInterface?, i: Int ->

                            val icc = Loja.pegarPontos!! - status
                            // As elsewhere, with 80 points and a price of 30, "50" is stored.
                            savePoints.salvarMensagemPreferencia(icc.toString())


                            val savereadpoints = PreferenciasSalvarDados(context)
                            val fundo = FundoImagem(context)

                            val usuarioNome =
                                savereadpoints.dadosUsuario["nome"]
                            val usuariofoto =
                                savereadpoints.dadosUsuario["imagemperfil"]
                            val fundoimagem =
                                fundo.dadosUsuario["fundo"]
                            val usuarioid =
                                savereadpoints.dadosUsuario["id"]
                            val data: CharSequence = DateFormat.format(
                                "dd-MM-yyyy / hh:mm a",
                                java.util.Date().time
                            )



                            // Same points body as in the other branches, built from the difference
                            // computed at confirmation.
                            val postupdateProfile1 = "pontos=" + icc+"&email=" + usuarioid

                            Log.e("VERIFICAR",
                                "http://shop.example:8080/dashboard/php/openfire/addusernovoatualizarpontos.php?"+postupdateProfile1)

                            WebViewPostGet().Post_Get(
                                postupdateProfile1,
                                "http://shop.example:8080/dashboard/php/openfire/addusernovoatualizarpontos.php",context
                            )
                            // Shared counter: buying two different entries that both reach this
                            // branch raises anticobra by one each time, for example from 4 to 5
                            // and then to 6.
                            Loja.anticobra =  Loja.anticobra!!+1
                            // The body names the specific entry in nomeobjeto while valor carries
                            // the shared anticobra total.
                            val postobjeto = "email=" + usuarioid+"&valor=" + Loja.anticobra+"&nomeobjeto=" +  recipe.nome

                            // Sent after the points request, as in the other branches.
                            WebViewPostGet().Post_Get(
                                postobjeto,
                                "http://shop.example:8080/dashboard/php/openfire/updateobjectprofile.php",context
                            )

                            // Congratulations dialog for the fallback branch. Its "OKAY" button
                            // only closes it.
                            val dialog = AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK)
                            dialog.setTitle(context.getString(R.string.alerta2))
                                .setMessage(context.getString(R.string.parabens))
                                .setCancelable(false)
                                .setPositiveButton("OKAY") { dialog: DialogInterface?, i: Int -> }.create()
                                .show()

                        }
                        .setNegativeButton(context.getString(R.string.cancelar)) { dialog: DialogInterface?, i: Int ->


                        }.create().show()
                }

            }



        }
        // The newly inflated row, now filled in and carrying its click listener, goes back to the
        // list view.
        return rowView
    }
}
