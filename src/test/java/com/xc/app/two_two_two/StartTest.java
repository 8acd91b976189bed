/*
 * Drives two launches of the app through the AppStart helpers under Robolectric. On the first, the
 * splash screen shows the studio credit and the guide follows with no wait. On the second, the
 * main screen appears only once 3000 ms have passed, with its message button visible.
 */
package com.xc.app.two_two_two;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.xc.app.two_two_two.ui.activity.GuideActivity;
import com.xc.app.two_two_two.ui.activity.MainActivity;
import com.xc.app.two_two_two.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstOpenShowsTheGuideAndALaterOpenTheMainScreen() throws Exception {
        Activity splash = AppStart.launch();
        assertTrue(splash instanceof SplashActivity);
        assertTrue(AppStart.texts(splash).contains("高家©示例工作室"));
        // A zero wait already yields the guide, so the first open has no splash delay before it.
        Activity guide = AppStart.next(0);
        assertTrue(guide instanceof GuideActivity);

        AppStart.launch();
        assertNull("the main screen waits for the splash timer", AppStart.next(0));
        Activity main = AppStart.next(3000);
        assertTrue(main instanceof MainActivity);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rb_message).getVisibility());
    }
}
