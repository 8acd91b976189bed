/*
 * Exercises ClanDynamicActivity's publish, all-posts and my-posts fragments against an in-process
 * Backend that is started before each test and stopped after it. A Me view over that backend
 * exposes the stored posts. The single test follows one post from start to end: the image limit,
 * refusal of a blank post, saving with images, both lists reloading, and deletion from the user's
 * own list.
 */
package com.xc.app.two_two_two.me;

import static com.xc.app.two_two_two.me.MeSupport.click;
import static com.xc.app.two_two_two.me.MeSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import backend.Backend;
import backend.Me;

import android.widget.TextView;
import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.ui.activity.ClanDynamicActivity;
import com.xc.app.two_two_two.ui.fragment.AllDynamicFragment;
import com.xc.app.two_two_two.ui.fragment.MyDynamicFragment;
import com.xc.app.two_two_two.ui.fragment.PublishDynamicFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ClanPostsTest {

    private Backend backend;
    private Me me;
    private ClanDynamicActivity activity;

    @Before
    public void setUp() throws Exception {
        // The order matters: the backend starts, login installs the host redirect and registers
        // the account, and the activity is built last so its first loads reach this backend.
        backend = Backend.startForApp(0);
        me = Me.of(backend);
        MeSupport.login(backend);
        activity = Robolectric.buildActivity(ClanDynamicActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Returns the first attached fragment of the requested type, or fails with the type's simple
     * name so a missing tab is easy to spot.
     */
    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    @Test
    public void publishWithImagesShowsThePostAndDeletesIt() throws Exception {
        PublishDynamicFragment publish = page(PublishDynamicFragment.class);
        EditText content = publish.getView().findViewById(R.id.et_dynamic_content);
        // an empty post can't be sent
        assertFalse(publish.getView().findViewById(R.id.btn_submit_dynamic).isEnabled());

        // picking an image goes through the host's dialog
        click(publish.getView().findViewById(R.id.tv_select_img));
        // The picker dialog is only checked for; images are then added by calling showSelectImg
        // directly.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        File img = File.createTempFile("img", ".jpg");
        // Only the path is passed on, so three bytes of content are enough.
        Files.write(img.toPath(), new byte[]{1, 2, 3});
        // Adding the same file three times reaches the limit.
        for (int i = 0; i < 3; i++) {
            publish.showSelectImg(img.getPath());
        }
        // a fourth is refused
        click(publish.getView().findViewById(R.id.tv_select_img));
        assertEquals("最多只能上传3张图片", ShadowToast.getTextOfLatestToast());

        // a post of spaces is refused, and its progress closes
        content.setText(" ");
        click(publish.getView().findViewById(R.id.btn_submit_dynamic));
        until("post refused", () -> "发表动态失败".equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog is the submit progress, which must be closed after the refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        content.setText("清明祭祖");
        click(publish.getView().findViewById(R.id.btn_submit_dynamic));
        until("post saved", () -> me.posts.size() == 1);
        // All three images are stored in the post's imgList.
        assertEquals(3, me.posts.values().iterator().next().getJSONArray("imgList").size());

        ListView all = page(AllDynamicFragment.class).getView().findViewById(R.id.lv_dynamic);
        // The list reloads asynchronously after the post, so this waits for an adapter holding
        // exactly that one post.
        until("all posts reloaded", () -> all.getAdapter() != null && all.getAdapter().getCount() == 1);
        TextView author = all.getAdapter().getView(0, null, all).findViewById(R.id.tv_name);
        // The author appears as the phone number, since the account has no real name.
        assertEquals("13800000007", author.getText().toString());
        assertEquals(android.view.View.VISIBLE, all.getVisibility());
        ListView mine = page(MyDynamicFragment.class).getView().findViewById(R.id.lv_dynamic);
        until("my posts reloaded", () -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1);
        // A successful post clears the content field.
        assertEquals("", content.getText().toString());

        // Deleting from the user's own list asks for confirmation before the backend is called.
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.iv_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until("post deleted", () -> me.posts.isEmpty());
        // The user's list is hidden once it has no posts left.
        until("my list emptied", () -> mine.getVisibility() != android.view.View.VISIBLE);
    }
}
