/*
 * Shows the signed-in user's alerts as a list over a background image. onCreate reads the user's
 * id from saved preferences and loads the stored background, or a default that it then saves. A
 * worker thread fetches the alert JSON and builds ModelMensagem2 items, then hands them to
 * AlertAdapter on the UI thread. Tapping a row passes that alert's email to DetailActivity through
 * a static setter before starting it.
 */
package com.peltefen.multigameschat.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.StrictMode
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.peltefen.multigameschat.FundoImagem
import com.peltefen.multigameschat.R
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados
import com.peltefen.multigameschat.todoapp.ui.main.ModelMensagem2
import io.github.rockerhieu.emojicon.EmojiconTextView
import java.net.URL
import org.json.JSONArray

class Alertas : AppCompatActivity() {
    private var recyclerView: RecyclerView? = null
    private var listaMensagem : MutableList<ModelMensagem2>? = null
    private var adapter: AlertAdapter? = null
    var fundoImagemView: ImageView? = null
    private var fundoImagem: FundoImagem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alertas)
        val preferenciasSalvarDados = PreferenciasSalvarDados(this)
        val id = preferenciasSalvarDados.dadosUsuario["id"]

        recyclerView = findViewById(R.id.recyclerView)

        // Lifts StrictMode's checks on the main thread
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy);

        fundoImagem = FundoImagem(this)
        fundoImagemView = findViewById(R.id.fundoImagem)
        val caminhoDaImagem = fundoImagem!!.dadosUsuario["fundo"]
        // With no saved path, the default image is shown and also saved, so later launches take
        // the else branch.
        if (caminhoDaImagem == null) {
            Glide.with(this).load("https://i.pinimg.com/474x/95/30/80/9530801dd668641efbb6676e4820e9e7.jpg")
                .into(fundoImagemView!!);
            fundoImagem!!.salvarUsuarioPreferencia("https://i.pinimg.com/474x/95/30/80/9530801dd668641efbb6676e4820e9e7.jpg")
        } else {
            Glide.with(this).load(Uri.parse(caminhoDaImagem))
                .into(fundoImagemView!!);
        }

        // The network read blocks, so it runs off the main thread; listaMensagem is filled here
        // and read only inside the runOnUiThread block.
        var thread = Thread {
                try {
                    // readText returns the whole body as UTF-8 text; if it is not a JSON array,
                    // JSONArray throws and the catch below only logs.
                    val response = URL("http://chatserver.example:8080/dashboard/php/openfire/recuperaralerta.php?email="+Uri.encode(id)).readText(Charsets.UTF_8)
                    val lista = JSONArray(response)
                    val length = lista.length()
                    // optString turns a missing key into an empty string rather than null, which
                    // the adapter's force-unwrapped isNotEmpty checks rely on.
                    listaMensagem = ArrayList<ModelMensagem2>(length)
                    var i = 0
                    // The guard plus do-while acts as a plain while loop; with length 0 the
                    // adapter gets an empty list.
                    if (i < length) {
                        do {
                            val alerta = ModelMensagem2()
                            alerta.imagem = lista.getJSONObject(i).optString("imagem")
                            alerta.nome = lista.getJSONObject(i).optString("nome")
                            alerta.mensagem = lista.getJSONObject(i).optString("mensagem")
                            // The emailoutro field is stored as email and later handed to
                            // DetailActivity when the row is tapped.
                            alerta.email = lista.getJSONObject(i).optString("emailoutro")
                            Log.e("RRRR", alerta.email.toString())
                            listaMensagem!!.add(alerta)
                            i++
                        } while (i < length)
                    }
                    // Views may only be changed on the UI thread; the layout keeps the first alert
                    // at the top.
                    runOnUiThread {
                        // Inside the lambda, this refers to the Alertas activity, which serves as
                        // the adapter's context.
                        recyclerView!!.adapter = AlertAdapter(this, listaMensagem!!)
                        val linearLayoutManager = LinearLayoutManager(this)
                        linearLayoutManager.reverseLayout = false
                        linearLayoutManager.stackFromEnd = false

                        recyclerView!!.layoutManager = linearLayoutManager
                    }
                }catch (e : Exception){
                    // Any network or parse failure is only logged, and the RecyclerView is left
                    // without an adapter.
                    Log.e("RRRR", e.toString())
                }
        }
        thread.start()
    }

    /**
     * Binds each ModelMensagem2 to one inflated online2 row, reading from the list exactly as
     * passed in.
     */
    class AlertAdapter(private val context: Context, private val dataSource: List<ModelMensagem2>) :
        RecyclerView.Adapter<AlertAdapter.ViewHolder>() {
        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val quadro = view.findViewById<View>(R.id.quadro2) as RelativeLayout
            val perfilImagem = view.findViewById(R.id.perfilImagem) as RoundedImageView
            val nome = view.findViewById(R.id.nome) as EmojiconTextView
            val mensagem = view.findViewById(R.id.online) as EmojiconTextView

            init {
                // Each alert message shows at most ten lines.
                mensagem.maxLines = 10
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, position: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.online2, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val obj = dataSource[position]

            // An empty image string skips the Glide load for this row.
            if (obj.imagem!!.isNotEmpty()) {
                Glide.with(context).load(obj.imagem).into(holder.perfilImagem);
            }
            // An empty name or message falls back to fixed placeholder text.
            if (obj.nome!!.isNotEmpty()) {
                holder.nome.setText(obj.nome);
            } else {
                holder.nome.setText("No Name");
            }
            if (obj.mensagem!!.isNotEmpty()) {
                holder.mensagem.setText(obj.mensagem);
            } else {
                holder.mensagem.setText("No Message")
            }


            // The listener captures this row's obj, so a tap sets that alert's email on
            // DetailActivity before the activity starts.
            holder.quadro.setOnClickListener(View.OnClickListener {
                DetailActivity.setIdOutroUsuario(obj.email)
                val intent = Intent(context, DetailActivity::class.java)
                context.startActivity(intent)

            })
        }

        override fun getItemCount(): Int {
            return dataSource.size
        }
    }
}
