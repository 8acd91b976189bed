/*
 * Robolectric tests of the in-app update flow. The about screen checks the backend for a newer
 * release and offers it in a dialog. Accepting the dialog starts UpdateService, which downloads a
 * patch, applies it to the installed apk and opens the installer for the result. setUp gives each
 * test a fresh backend that has released only version 1 and removes files left by earlier runs.
 * askForUpdate then releases version 2 and returns the service intent, and runService feeds that
 * intent to a service whose installed apk is a copy of version 1.
 */
package com.xc.app.two_two_two.me;

import static com.xc.app.two_two_two.me.MeSupport.click;
import static com.xc.app.two_two_two.me.MeSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import backend.Backend;
import backend.Me;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.service.UpdateService;
import com.xc.app.two_two_two.ui.activity.AboutZutongActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * The two fake apks differ in content, so the final byte comparison shows which one ended up
     * at the update path.
     */
    private final byte[] oldApk = apk("version 1 of the app");
    private final byte[] newApk = apk("version 2 of the app, with more");
    private Backend backend;
    private Application app;

    private static byte[] apk(String text) {
        // Pads the text to 4096 bytes. For example, "version 1 of the app" fills bytes 0 to 19 and
        // bytes 20 to 4095 become 7. The texts are ASCII, so the char count used as the fill start
        // equals the byte count.
        byte[] b = Arrays.copyOf(text.getBytes(), 4096);
        Arrays.fill(b, text.length(), b.length, (byte) 7);
        return b;
    }

    @Before
    public void setUp() throws Exception {
        backend = Backend.startForApp(0);
        MeSupport.login(backend);
        app = RuntimeEnvironment.getApplication();
        TreeMap<Integer, byte[]> released = new TreeMap<>();
        released.put(1, oldApk);
        // Only version 1 is released at first; askForUpdate adds version 2 to the same map after
        // its first check.
        Me.of(backend).apks.put("1", released);
        // Removes patch and update apk files from earlier runs, so the existence and content
        // checks see only this run's output.
        new File(Settings.PATCH_PATH).delete();
        new File(Settings.UPDATE_APK_PATH).delete();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Asks the about page for the update package of version 2 and returns the service's intent. */
    private Intent askForUpdate() throws Exception {
        AboutZutongActivity about = Robolectric.buildActivity(AboutZutongActivity.class).setup().get();
        // This first check runs while only version 1 is released, so the expected toast is the
        // no-newer-version message.
        click(about.findViewById(R.id.btn_check_update));
        until("no newer version", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        Me.of(backend).apks.get("1").put(2, newApk);
        click(about.findViewById(R.id.btn_check_update));
        until("update offered", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Pressing the dialog's positive button is what starts the update service.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until("update service started", () -> shadowOf(app).peekNextStartedService() != null);
        Intent intent = shadowOf(app).getNextStartedService();
        // The default passed here is true, so the assertion holds only if the intent carries this
        // extra set to false.
        assertFalse(intent.getBooleanExtra("ApkUpdateType", true));
        return intent;
    }

    /** Runs the update service on the installed old apk until its download notification ends. */
    private void runService(Intent intent) throws Exception {
        File installed = File.createTempFile("installed", ".apk");
        Files.write(installed.toPath(), oldApk);
        // The service finds the installed apk through this package's sourceDir; pointing it at a
        // copy of oldApk gives the patch its base.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.sourceDir = installed.getPath();
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
        // The test waits on this log message under the "UpdateService" tag rather than on any
        // other signal from the service.
        until("download finished", () -> ShadowLog.getLogsForTag("UpdateService").stream()
                .anyMatch(log -> log.msg.equals("下载完成")));
    }

    @Test
    public void aNewerVersionIsPatchedAndInstalled() throws Exception {
        runService(askForUpdate());
        // getNextStartedActivity consumes this install intent, so the later null check sees only
        // activities started after it.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Settings.UPDATE_APK_PATH, install.getData().getPath());
        assertArrayEquals(newApk, Files.readAllBytes(new File(Settings.UPDATE_APK_PATH).toPath()));
        // installed once; the system's restart of the killed service, without its intent, downloads nothing
        Robolectric.buildService(UpdateService.class).create().get().onStartCommand(null, 0, 2);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aPatchForAnotherApkIsNotApplied() throws Exception {
        Intent intent = askForUpdate();
        // Overwrites the old-apk checksum that the about page put in the intent, so the installed
        // apk no longer matches the one the patch expects.
        intent.putExtra("OldMd5Code", "00000000000000000000000000000000");
        runService(intent);
        assertNull(shadowOf(app).getNextStartedActivity());
        // setUp deleted this file, so its absence shows that the service wrote no update apk.
        assertFalse(new File(Settings.UPDATE_APK_PATH).exists());
    }
}
