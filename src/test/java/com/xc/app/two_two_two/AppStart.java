/*
 * Walks the app from its launcher screen. launch resolves and builds the launcher activity. next
 * polls for the intent the current screen starts and builds that activity. start repeats this
 * until nothing starts within three seconds, clicking a btn_enter view whenever a screen has one.
 * The last screen reached is drawn into a PNG by screenshot, and its visible texts are gathered by
 * texts in a depth-first walk of the view tree.
 */
package com.xc.app.two_two_two;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The app's start in its host: runs the launcher activity of the manifest with the real
 * BaseApplication against the server replacement, follows the screens it starts (a tap on the guide's button included), saves a
 * PNG of the screen it reaches and prints its visible texts. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** Starts the launcher activity named in the manifest. */
    public static Activity launch() throws Exception {
        // The query is limited to the app's own package and its first match is used. The same
        // intent is handed to the activity, as a launcher start would.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, main).setup().get();
    }

    /** Waits up to the given time for the next activity the app starts, and starts it. */
    public static Activity next(long waitMillis) throws Exception {
        long end = System.currentTimeMillis() + waitMillis;
        Intent intent;
        // Polls every 50 ms, running main-looper tasks so starts posted from there can happen.
        // Null means nothing started within waitMillis.
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
                && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        if (intent == null) {
            return null;
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        Backend.startForApp(0);
        Activity screen = launch();
        System.out.println("screen: " + screen.getClass().getSimpleName() + " " + texts(screen));
        // Follows screens until none starts within 3 s, leaving screen on the last one reached. A
        // btn_enter view is clicked so a screen waiting for that tap moves on.
        for (Activity next; (next = next(3000)) != null; screen = next) {
            System.out.println("screen: " + next.getClass().getSimpleName() + " " + texts(next));
            View enter = next.findViewById(R.id.btn_enter);
            if (enter != null) {
                enter.performClick();
            }
        }
        File png = screenshot(screen, "start.png");
        System.out.println("reached " + screen.getClass().getSimpleName() + ", saved " + png);
    }

    static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // An invisible view hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        // The decor view is measured and laid out at display size by hand before drawing, so the
        // bitmap has the screen's size even if no layout pass has run.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The directory comes from the screenshot.dir system property, target/screenshots by
        // default, and is created if missing.
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        File png = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
