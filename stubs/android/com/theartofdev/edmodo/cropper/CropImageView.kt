// Stand-in for android-image-cropper's CropImageView: only the Guidelines setting the callers pass.
package com.theartofdev.edmodo.cropper

object CropImageView {
    enum class Guidelines { OFF, ON_TOUCH, ON }
}
