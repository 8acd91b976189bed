/*
 * Stand-in for android-cropimage's crop screen (not served): without a frame to drag it takes the
 * largest centred part of the source in the proportions outputX:outputY, scales it to that
 * size, saves it as JPEG to "output" and returns RESULT_OK; RESULT_CANCELED when the source can't
 * be read.
 */
package com.android.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImage extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int w = getIntent().getIntExtra("outputX", 0);
        int h = getIntent().getIntExtra("outputY", 0);
        Uri output = getIntent().getParcelableExtra("output");
        setResult(RESULT_CANCELED);
        try (InputStream in = open(getIntent().getData())) {
            Bitmap source = BitmapFactory.decodeStream(in);
            if (source != null) {
                float scale = Math.min(source.getWidth() / (float) w, source.getHeight() / (float) h);
                int cw = Math.round(w * scale);
                int ch = Math.round(h * scale);
                Bitmap cut = Bitmap.createBitmap(source, (source.getWidth() - cw) / 2, (source.getHeight() - ch) / 2, cw, ch);
                try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                        : getContentResolver().openOutputStream(output)) {
                    Bitmap.createScaledBitmap(cut, w, h, true).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                setResult(RESULT_OK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    private InputStream open(Uri uri) throws Exception {
        return "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath()) : getContentResolver().openInputStream(uri);
    }
}
