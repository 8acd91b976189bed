/*
 * Stand-in for com.android.camera.CropImageIntentBuilder of android-cropimage (not on Maven
 * Central): builds the crop request for the system's crop action, writing the result to the
 * output Uri at the given size.
 */
package com.android.camera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class CropImageIntentBuilder {

    private final int width;
    private final int height;
    private final Uri output;
    private Uri source;
    private int outlineColor;

    public CropImageIntentBuilder(int width, int height, Uri output) {
        this.width = width;
        this.height = height;
        this.output = output;
    }

    public CropImageIntentBuilder setOutlineColor(int color) {
        outlineColor = color;
        return this;
    }

    public CropImageIntentBuilder setSourceImage(Uri source) {
        this.source = source;
        return this;
    }

    public Intent getIntent(Context context) {
        return new Intent("com.android.camera.action.CROP")
                .setDataAndType(source, "image/*")
                .putExtra("outputX", width)
                .putExtra("outputY", height)
                .putExtra("outlineColor", outlineColor)
                .putExtra(MediaStore.EXTRA_OUTPUT, output);
    }
}
