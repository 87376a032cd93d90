// Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo.cropper): the app only
// uses its Guidelines enum.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    private CropImageView() {
    }
}
