/*
 * Uploads the file at filePath, then on the UI thread stores the returned link in the AddPosts
 * slot that pegarValor selects (1 videosPegar, 3 musics, 4 myThumbnail, 5 imagemEnviar) and calls
 * fazerUploadTodos; any other value does nothing.
 */
package com.peltefen.multigameschat.todoapp.ui.main

import android.util.Log
import android.widget.Toast

import com.peltefen.multigameschat.testar.Upload

fun uploadVideoAndPost(upload: Upload, filePath: String, posts: AddPosts) {
    val video = upload.uploadVideo(filePath)
    // A null link throws here, so the catch below shows the error toast instead.
    posts.runOnUiThread { run { try { Log.e("LINK", video!!)
        Log.e("LINK", video)

        if (posts.pegarValor == 1) {
            AddPosts.videosPegar = video
            AddPosts.musics = null

            // When mVideos is false, the link just set is discarded and both media slots are left
            // null.
            if (posts.mVideos == false) {
                AddPosts.videosPegar = null
                AddPosts.musics = null
            }




            posts.fazerUploadTodos()


        } else if (posts.pegarValor == 3) {
            AddPosts.musics = video
            AddPosts.videosPegar = null
            if (posts.mAudios == false) {
                AddPosts.videosPegar = null
                AddPosts.musics = null
            }


            posts.fazerUploadTodos()

        } else if (posts.pegarValor == 4) {
            AddPosts.myThumbnail = video

            posts.fazerUploadTodos()

        }else if(posts.pegarValor == 5){

            posts.escolher = "Fotos"

            AddPosts.imagemEnviar = video
            posts.fazerUploadTodos()
        }
        ///////////FIM DO VIDEO
    } catch (e: Exception) {
        Toast.makeText(posts, "ERROR 760", Toast.LENGTH_LONG).show()
    } } }
}
