// Plain stand-in for AndroidAudioConverter, which wraps FFmpeg: FFmpeg is not here, so load() reports failure.
package cafe.adriel.androidaudioconverter

import android.content.Context
import cafe.adriel.androidaudioconverter.callback.ILoadCallback

object AndroidAudioConverter {
    @JvmStatic
    fun load(context: Context, callback: ILoadCallback) {
        callback.onFailure(UnsupportedOperationException("FFmpeg is not available"))
    }
}
