/*
 * Runs process-wide setup when the app starts and holds state shared across the app in static
 * companion fields. onCreate starts Notifi, gets the analytics instance, loads the audio
 * converter, configures and initializes Mobile Ads, and creates and starts the AppOpenManager, in
 * that order. Only after all of that does it publish the instance, so getInstance returns null
 * until onCreate finishes. Network requests go through one Volley queue, created lazily on first
 * use. Each request is tagged so that cancelPendingRequests can cancel by tag.
 */
package com.peltefen.multigameschat

import android.text.TextUtils
import androidx.multidex.MultiDexApplication
import cafe.adriel.androidaudioconverter.AndroidAudioConverter
import cafe.adriel.androidaudioconverter.callback.ILoadCallback
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.github.nkzawa.socketio.client.Socket
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.peltefen.multigameschat.adapitadores.Notifi
import com.peltefen.multigameschat.main.AppOpenManager
import com.peltefen.multigameschat.salvos.PreferenciasSalvarDados

class MyApplication : MultiDexApplication() {
    /**
     * Created only on first access to requestQueue, never in onCreate.
     */
    private var mRequestQueue: RequestQueue? = null

    private var preferenciasSalvarDados: PreferenciasSalvarDados? = null
    private var firebaseAnalytics: FirebaseAnalytics? = null




    companion object{
        val TAG: String = MyApplication::class.java.simpleName
        /**
         * These companion sockets start null and nothing in this class assigns them.
         */
        var socket: Socket? = null
        var socketprivado: Socket? = null
        var esperar:Boolean? = true
        private var instance: MyApplication? = null
        var appOpenManager: AppOpenManager? = null
        @JvmField
        var saberActivity: Int = 0

        /**
         * Returns null until onCreate reaches its last statement.
         */
        @Synchronized
        fun getInstance(): MyApplication? {
            return instance
        }
    }

    override fun onCreate() {
        super.onCreate()
        Notifi(this).comecar()




        firebaseAnalytics = Firebase.analytics
        // Both callbacks are empty, so a load failure passes silently and onCreate continues.
        AndroidAudioConverter.load(this, object : ILoadCallback {
            override fun onSuccess() {
            }

            override fun onFailure(error: Exception) {
            }
        })

        // Devices whose IDs appear in this list receive test ads instead of live ones.
        val testDeviceIds = listOf("6B422349143067F3F4C417263C71E6CF")
        val configuration = RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()
        MobileAds.setRequestConfiguration(configuration)

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this) {}


        // The manager is stored in the companion so other code can reach it without an instance.
        appOpenManager = AppOpenManager()
        appOpenManager!!.iniciar(this)

       // Set last, after every other initialization step has run.
       instance = this





    }

    val requestQueue: RequestQueue?
        get() {
            // The first caller creates the queue with applicationContext; later calls return the
            // same queue.
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(applicationContext)
            }
            return mRequestQueue
        }

    fun <T> addToRequestQueue(
        req: Request<T>,
        tag: String?
    ) {

        // A null or empty tag falls back to TAG, e.g. addToRequestQueue(req, "") tags the request
        // "MyApplication".
        req.tag = if (TextUtils.isEmpty(tag)) TAG else tag
        requestQueue!!.add(req)
    }

    fun <T> addToRequestQueue(req: Request<T>) {
        // Requests added without a tag share TAG, so cancelPendingRequests(TAG) cancels them
        // together with empty-tag requests.
        req.tag = TAG
        requestQueue!!.add(req)
    }

    fun cancelPendingRequests(tag: Any?) {
        // If the queue was never created there is nothing to cancel, and this call does not create
        // one.
        mRequestQueue?.cancelAll(tag)
    }
}
