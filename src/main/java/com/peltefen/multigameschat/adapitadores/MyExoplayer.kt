/*
 * Builds an ExoPlayer whose reads go through a shared disk cache, paired with a progressive media
 * source for one URL. iniciarExoplayer creates the LRU evictor, then the database provider, then
 * the SimpleCache on first use, and keeps all three in the companion object so later calls reuse
 * them. Each call replaces listaComponentes with a new one-element list holding the new player and
 * source.
 */
package com.peltefen.multigameschat.adapitadores

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File
import java.util.ArrayList

class MyExoplayer {


    fun iniciarExoplayer(context: Context, url: String): List<Componentes> {
        listaComponentes = ArrayList(1)
        // Created before the cache because SimpleCache takes it; with 90 MiB, once cached data
        // passes 94,371,840 bytes the least recently used spans are evicted.
        if (leastRecentlyUsedCacheEvictor == null) {
            leastRecentlyUsedCacheEvictor =
                LeastRecentlyUsedCacheEvictor(exoPlayerCacheSize.toLong())
        }
        if (exoDatabaseProvider == null) {
            exoDatabaseProvider = ExoDatabaseProvider(context)
        }
        // SimpleCache allows only one instance per folder, and a second one on its folder throws, so
        // the evictor, database and cache are created once and shared across calls. It deletes every
        // file in its folder that it didn't write, so it gets a folder of its own inside cacheDir.
        if (simpleCache == null) {
            simpleCache = SimpleCache(
                File(context.cacheDir, "exoplayer"),
                leastRecentlyUsedCacheEvictor!!,
                exoDatabaseProvider!!
            )
        }
        // Lets an http URL that redirects to https, or the reverse, be followed; the HTTP source
        // refuses such redirects by default.
        val defaultHttpDataSource_factory =
            DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true)
        val defaultDataSource_factory = DefaultDataSourceFactory(context, defaultHttpDataSource_factory)
        // Reads try the cache first and fall back to the upstream factory;
        // FLAG_IGNORE_CACHE_ON_ERROR makes a cache read error send the rest of that read to the
        // network instead of failing it.
        val dataSource_factory = CacheDataSource.Factory()
            .setCache(simpleCache!!)
            .setUpstreamDataSourceFactory(defaultDataSource_factory)
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)

        val componentes = Componentes()
        // The player's own media source factory uses the same cached data source, so media items
        // set directly on the player are cached too.
        val simpleExoPlayer = SimpleExoPlayer.Builder(context)
            .setMediaSourceFactory(DefaultMediaSourceFactory(dataSource_factory))
            .build()
        val mediaItem = MediaItem.fromUri(Uri.parse(url))
        // This source is handed back through Componentes and is not attached to the player here.
        val myMediaSource =
            ProgressiveMediaSource.Factory(dataSource_factory).createMediaSource(mediaItem)
        componentes.setMyPlay(simpleExoPlayer)
        componentes.setMyMediaSource(myMediaSource)
        listaComponentes!!.add(componentes)
        return listaComponentes!!
    }

    companion object {
        var listaComponentes: MutableList<Componentes>? = null
        var simpleCache: SimpleCache? = null
        var leastRecentlyUsedCacheEvictor: LeastRecentlyUsedCacheEvictor? = null
        var exoDatabaseProvider: ExoDatabaseProvider? = null
        /**
         * Read only when the evictor is first created, so a change after that does not resize the
         * existing cache.
         */
        var exoPlayerCacheSize = (90 * 1024 * 1024).toLong() // 90 MiB
        @JvmField
        var usPlayer: SimpleExoPlayer? = null
    }

}
