package com.theartofdev.edmodo.cropper;

/**
 * Replacement for the image cropper library's options (the library is not served): the guidelines and
 * shape that the crop screen is asked for.
 */
public class CropImageView {

    /**
     * Only ON here, unlike the library, which also has OFF and ON_TOUCH.
     */
    public enum Guidelines {
        ON
    }

    public enum CropShape {
        OVAL
    }
}
