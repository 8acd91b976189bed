/*
 * Stand-in for pl.droidsonroids.gif.GifDrawable (android-gif-drawable), whose native library only
 * runs on Android: the image is decoded by Android's own ImageDecoder (animated when it is a GIF
 * the platform can animate) and the duration is the sum of the frame delays written in the GIF.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class GifDrawable extends DrawableWrapper {

    private final int duration;

    public GifDrawable(Resources res, int id) throws IOException {
        this(read(res.openRawResource(id)));
    }

    public GifDrawable(String filePath) throws IOException {
        this(read(new FileInputStream(filePath)));
    }

    private GifDrawable(byte[] bytes) throws IOException {
        super(decode(bytes));
        duration = duration(bytes);
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }
    }

    /** Milliseconds of one pass through all frames (0 for a still image). */
    public int getDuration() {
        return duration;
    }

    private static Drawable decode(byte[] bytes) throws IOException {
        return ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes)));
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream is = in) {
            return is.readAllBytes();
        }
    }

    /** Walks the GIF's blocks and adds up the delays of its graphic control extensions. */
    static int duration(byte[] b) {
        if (b.length < 13 || b[0] != 'G' || b[1] != 'I' || b[2] != 'F') {
            return 0;
        }
        int i = 13 + ((b[10] & 0x80) != 0 ? 3 << ((b[10] & 7) + 1) : 0);
        int total = 0;
        while (i < b.length) {
            int block = b[i++] & 0xff;
            if (block == 0x21 && i + 4 < b.length) {
                if ((b[i] & 0xff) == 0xF9) {
                    total += ((b[i + 3] & 0xff) | (b[i + 4] & 0xff) << 8) * 10;
                }
                i = skipSubBlocks(b, i + 1);
            } else if (block == 0x2C && i + 9 < b.length) {
                int flags = b[i + 8] & 0xff;
                i += 9 + ((flags & 0x80) != 0 ? 3 << ((flags & 7) + 1) : 0);
                i = skipSubBlocks(b, i + 1);
            } else {
                break;
            }
        }
        return total;
    }

    private static int skipSubBlocks(byte[] b, int i) {
        while (i < b.length && b[i] != 0) {
            i += (b[i] & 0xff) + 1;
        }
        return i + 1;
    }
}
