// Stand-in for AndroidAudioConverter's ILoadCallback.
package cafe.adriel.androidaudioconverter.callback

interface ILoadCallback {
    fun onSuccess()
    fun onFailure(error: Exception)
}
