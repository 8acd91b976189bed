/*
 * Stand-in for android-cropimage's com.android.camera.CropImageIntentBuilder (not served): builds
 * the intent of the stand-in crop screen CropImage, which crops the source image to the given
 * size and saves it as JPEG to the output Uri.
 */
package com.android.camera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CropImageIntentBuilder {
    private final int width;
    private final int height;
    private final Uri output;
    private Uri source;

    public CropImageIntentBuilder(int width, int height, Uri output) {
        this.width = width;
        this.height = height;
        this.output = output;
    }

    /** The outline of the crop frame; the stand-in shows no frame. */
    public void setOutlineColor(int color) {
    }

    public void setSourceImage(Uri source) {
        this.source = source;
    }

    public Intent getIntent(Context context) {
        return new Intent(context, CropImage.class).setData(source)
                .putExtra("outputX", width).putExtra("outputY", height).putExtra("output", output);
    }
}
