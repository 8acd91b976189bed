/*
 * Exercises the chat side of the app under Robolectric: friend requests, private and group
 * conversations, group settings and saved groups, the phone book, member cards, and a red packet
 * sent from a conversation. setUp starts the Backend and seeds three users with phones 13800000001
 * to 13800000003, which the tests address as ids 1 to 3 and whose phones appear as their names.
 * Tests switch users with AccountTestBase.login and an IM connection, then build each next
 * activity from the intent the current one started. Results are checked through the Chat, Me and
 * Accounts objects over the backend and through RongCloud's message store.
 */
package com.xc.app.two_two_two;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.xc.app.two_two_two.db.UserDetailsTable;
import com.xc.app.two_two_two.db.UserInfoTable;
import com.xc.app.two_two_two.ui.activity.AddressBookActivity;
import com.xc.app.two_two_two.ui.activity.ConversationActivity;
import com.xc.app.two_two_two.ui.activity.FriendDetailsActivity;
import com.xc.app.two_two_two.ui.activity.GroupListActivity;
import com.xc.app.two_two_two.ui.activity.GroupSettingsActivity;
import com.xc.app.two_two_two.ui.activity.LoginActivity;
import com.xc.app.two_two_two.ui.activity.MainActivity;
import com.xc.app.two_two_two.ui.activity.NewFriendsActivity;
import com.xc.app.two_two_two.ui.activity.NewUserRegistActivity;
import com.xc.app.two_two_two.ui.activity.PersonalDetailsActivity;
import com.xc.app.two_two_two.ui.activity.PhoneContactsActivity;
import com.xc.app.two_two_two.ui.activity.SearchResultActivity;
import com.xc.app.two_two_two.ui.activity.SendVerificationActivity;
import com.xc.app.two_two_two.ui.fragment.ConversationListDynamicFragment;
import com.xc.app.two_two_two.util.DBUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import com.xc.app.two_two_two.account.AccountTestBase;

import backend.Accounts;
import backend.Backend;
import backend.Chat;
import backend.Me;
import backend.RedPacket;
import io.rong.cloud.RongCloud;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private Backend backend;
    private Chat chat;

    @Before
    public void setUp() throws Exception {
        backend = Backend.startForApp(0);
        com.xc.app.two_two_two.http.HostRedirect.install();
        chat = Chat.of(backend);
        // All three share the password secret, which login and AccountTestBase.login use.
        for (int i = 1; i <= 3; i++) {
            AccountTestBase.seedUser(backend, "1380000000" + i, "secret");
        }
        // No IM session or conversation is carried over, and the local user rows are deleted so
        // the app starts logged out; the phone-book and messages-tab tests depend on that.
        RongIMClient.getInstance().logout();
        for (String user : new String[]{"1", "2"}) {
            RongCloud.clearConversations(user, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP);
        }
        DBUtils.getInstance().getDbManager().delete(UserInfoTable.class);
    }

    @After
    public void tearDown() {
        backend.stop();
        // Reset because the red-packet test sets it to true.
        RedPacket.paysComplete = false;
    }

    /** Logs in on LoginActivity as user 1 (13800000001), or the user given. */
    private void login() throws Exception {
        AccountTestBase.login("13800000001", "secret");
    }

    /**
     * Friendship is stored in both directions, each side mapping to an empty string.
     */
    private void befriend(int a, int b) {
        chat.friends.computeIfAbsent(a, k -> new java.util.LinkedHashMap<>()).put(b, "");
        chat.friends.computeIfAbsent(b, k -> new java.util.LinkedHashMap<>()).put(a, "");
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Waits eight seconds; the failure message carries the latest toast, showing what the app
        // reported last.
        long end = System.currentTimeMillis() + 8000;
        while (!done.call()) {
            assertTrue("timed out " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent next() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent awaitNext() throws Exception {
        // peek leaves the intent queued while waiting, and next then takes it.
        await(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next();
    }

    private static void click(ListView list, int row) {
        // The row's view comes from the adapter and is passed with the row as both position and
        // id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    private static void connect() throws Exception {
        // Connects the IM as user 1 without waiting for the outcome.
        RongIMClient.connect(RongCloud.getToken("1"), new RongIMClient.ConnectCallback() {
            public void onTokenIncorrect() { }
            public void onSuccess(String s) { }
            public void onError(RongIMClient.ErrorCode e) { }
        });
    }

    /**
     * Before login, the main screen makes no connection: after 300 ms and one looper pass there is
     * still no current IM user. After login it connects as 1.
     */
    @Test
    public void connectsToTheImServiceOnceLoggedIn() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull("not logged in: no connection", RongIMClient.getInstance().getCurrentUserId());

        login();
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> "1".equals(RongIMClient.getInstance().getCurrentUserId()));
    }

    private static <V extends View> V find(View view, Class<V> cls) {
        // Depth-first with the root included: returns the first view of the class in child order,
        // or null.
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void twoRegisteredMembersBecomeFriendsAndChat() throws Exception {
        // the second finds the first by phone and asks to be friends
        AccountTestBase.login("13800000002", "secret");
        // A search by user 1's phone shows them as the first result, and their details screen
        // offers a friend request.
        SearchResultActivity search = start(SearchResultActivity.class, new Intent().putExtra("SearchContent", "13800000001"));
        ListView found = search.findViewById(R.id.lv_result);
        await(() -> found.getAdapter() != null);
        click(found, 0);
        FriendDetailsActivity stranger = start(FriendDetailsActivity.class, next());
        Thread.sleep(300); // xUtils drops a click within 300 ms of the one before
        stranger.findViewById(R.id.btn_add_friend).performClick();
        SendVerificationActivity verify = start(SendVerificationActivity.class, next());
        ((EditText) verify.findViewById(R.id.et_content)).setText("我是高二");
        Thread.sleep(300);
        verify.findViewById(R.id.btn_send).performClick();
        // The request reaches the backend as one entry in chat.applies.
        await(() -> chat.applies.size() == 1);

        // the first accepts, connects to the IM on the main screen and writes to the new friend
        login();
        NewFriendsActivity requests = start(NewFriendsActivity.class, new Intent());
        ListView asked = requests.findViewById(R.id.lv_check);
        await(() -> asked.getAdapter() != null && asked.getAdapter().getCount() == 1);
        click(asked, 0);
        // Accepting sets that request's state to 1 in the backend.
        await(() -> Integer.valueOf(1).equals(chat.applies.get(0).get("state")));
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> "1".equals(RongIMClient.getInstance().getCurrentUserId()));
        // IntentType 2 opens the address book as a friend list. For a friend, the details button
        // opens the private conversation.
        AddressBookActivity book = start(AddressBookActivity.class, new Intent().putExtra("IntentType", 2));
        ListView friends = book.findViewById(R.id.lv_friends);
        await(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 1);
        click(friends, 0);
        FriendDetailsActivity friend = start(FriendDetailsActivity.class, next());
        friend.findViewById(R.id.btn_add_friend).performClick();
        // The conversation's first EditText and first Button are used as input and send; after
        // sending, its list has one row.
        View root = start(ConversationActivity.class, next()).findViewById(android.R.id.content);
        find(root, EditText.class).setText("你好");
        find(root, Button.class).performClick();
        assertEquals(1, find(root, ListView.class).getAdapter().getCount());

        // the message reaches the second's messages tab (after the first logs out, as the settings do)
        RongIMClient.getInstance().logout();
        AccountTestBase.login("13800000002", "secret");
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> "2".equals(RongIMClient.getInstance().getCurrentUserId()));
        other.findViewById(R.id.rb_conversation).performClick();
        ShadowLooper.idleMainLooper();
        ListView conversations = find(other.findViewById(R.id.rong_content), ListView.class);
        // One conversation, whose text form ends with the message user 1 sent.
        assertEquals(1, conversations.getAdapter().getCount());
        assertTrue(conversations.getAdapter().getItem(0).toString().endsWith("你好"));
    }

    private static ConversationActivity privateChat(String targetId) {
        // Opens a private conversation from a rong URI with the target id, as the IM's links do.
        return start(ConversationActivity.class, new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("rong://com.xc.app.two_two_two/conversation/private?targetId=" + targetId)));
    }

    /**
     * Sends a packet from the input bar's last button. The first put-in leads to the password
     * screen, and the pay screen refuses while RedPacket.paysComplete is false. Once it is true
     * the payment finishes. The results are then handed back by hand, and the conversation shows
     * the packet to both users.
     */
    @Test
    public void aRedPacketFromTheInputBarIsPaidAndOpensInTheOtherChat() throws Exception {
        // The module's tokens are static, so they are cleared before this test's user signs in.
        com.velnetor.rylib.ui.BaseActivity.rongCloudToken = null;
        com.velnetor.rylib.ui.BaseActivity.staticToken = "";
        login();
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> "1".equals(RongIMClient.getInstance().getCurrentUserId()));
        ConversationActivity screen = privateChat("2");
        ViewGroup bar = find(screen.findViewById(android.R.id.content), io.rong.imkit.RongExtension.class);
        Button redPacket = (Button) bar.getChildAt(bar.getChildCount() - 1);
        assertEquals("红包", redPacket.getText().toString());
        redPacket.performClick();
        Intent toSend = next();
        Activity send = start(com.velnetor.rylib.ui.SendSingleEnvelopesActivity.class, toSend);
        // The send screen fetches its own token; put-in waits until it is there.
        await(() -> !com.velnetor.rylib.ui.BaseActivity.staticToken.isEmpty());
        ((EditText) send.findViewById(com.velnetor.rylib.R.id.et_amount)).setText("8.888");
        send.findViewById(com.velnetor.rylib.R.id.btn_putin).performClick();

        // the first packet asks for a pay password, then the pay dialog answers unpaid
        Activity setPwd = start(com.velnetor.rylib.ui.SettingPswdActivity.class, awaitNext());
        ((EditText) setPwd.findViewById(com.velnetor.rylib.R.id.et_default)).setText("123456");
        setPwd.findViewById(com.velnetor.rylib.R.id.btn_next).performClick();
        await(setPwd::isFinishing);
        send.findViewById(com.velnetor.rylib.R.id.btn_putin).performClick();
        Intent toPay = awaitNext();
        Activity pay = start(com.velnetor.rylib.ui.PayTypeActivity.class, toPay);
        // 8.888 is shown rounded to two decimals: 8.89.
        assertEquals("¥8.89", ((TextView) pay.findViewById(com.velnetor.rylib.R.id.tv_redenvelope_amount)).getText().toString());
        // For this user the bank option opens the real-name screen.
        pay.findViewById(com.velnetor.rylib.R.id.bank_layout).performClick();
        assertEquals(com.velnetor.rylib.ui.RealNameActivity.class.getName(), next().getComponent().getClassName());
        EditText password = pay.findViewById(com.velnetor.rylib.R.id.inputView);
        password.setText("123456");
        // Six digits submit the payment by themselves; with paysComplete false the backend leaves
        // it unpaid.
        await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));

        // paid (test-only answer): the packet is in both chats, and a tap opens its page
        RedPacket.paysComplete = true;
        password.setText("123456");
        await(pay::isFinishing);
        // These activities were built separately, so their results are passed on by hand:
        // RESULT_OK to the send screen, then the send screen's result intent to the conversation.
        Shadows.shadowOf(send).receiveResult(toPay, Activity.RESULT_OK, null);
        Shadows.shadowOf(screen).receiveResult(toSend, Activity.RESULT_OK, Shadows.shadowOf(send).getResultIntent());
        ListView mine = find(screen.findViewById(android.R.id.content), ListView.class);
        // The sender sees the 查看红包 label, while the receiver below sees 领取红包.
        assertEquals("查看红包", ((TextView) mine.getAdapter().getView(0, null, mine)
                .findViewById(com.velnetor.rylib.R.id.tv_bri_target)).getText().toString());
        RongIMClient.getInstance().logout();
        AccountTestBase.login("13800000002", "secret");
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> "2".equals(RongIMClient.getInstance().getCurrentUserId()));
        ListView theirs = find(privateChat("1").findViewById(android.R.id.content), ListView.class);
        View packet = theirs.getAdapter().getView(0, null, theirs);
        assertEquals("领取红包", ((TextView) packet.findViewById(com.velnetor.rylib.R.id.tv_bri_target)).getText().toString());
        theirs.performItemClick(packet, 0, 0);
        android.webkit.WebView page = start(com.velnetor.rylib.ui.EnBrowserActivity.class, next())
                .findViewById(com.velnetor.rylib.R.id.webView);
        await(() -> Shadows.shadowOf(page).getLastLoadedUrl() != null);
        // The receiver's tap opens the envelope page for the packet sent here.
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().contains("redEnvelope/index.shtml?envelopeId=E2&"));
    }

    /**
     * Creates a group from the address book in pick mode (IntentType 1). A checked friend plus the
     * ok action open a name popup. A name of 14 characters is refused against the 10-character
     * limit, and nothing is created. A short name creates group 1 with creator 1 listed first and
     * opens its conversation.
     */
    @Test
    public void createsAGroupFromPickedFriendsAndOpensItsChat() throws Exception {
        login();
        connect();
        befriend(1, 2);
        AddressBookActivity book = start(AddressBookActivity.class, new Intent().putExtra("IntentType", 1));
        ListView list = book.findViewById(R.id.lv_friends);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        ((CheckBox) row.findViewById(R.id.cb_select)).setChecked(true);
        book.onOptionsItemSelected(new RoboMenuItem(R.id.action_ok));
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        EditText name = popup.getContentView().findViewById(R.id.edt_groupname);

        name.setText("一个超过十个字的很长的群名称");
        popup.getContentView().findViewById(R.id.tv_create).performClick();
        assertEquals("输入的群名超过10字，请重新输入", ShadowToast.getTextOfLatestToast());
        assertTrue(chat.groups.isEmpty());

        name.setText("家人");
        popup.getContentView().findViewById(R.id.tv_create).performClick();
        // The address book finishes once the group exists, and the next intent opens the group
        // conversation with the name URL-encoded as its title.
        await(() -> book.isFinishing());
        assertEquals("家人", chat.groups.get(1).get("groupName"));
        assertEquals(Arrays.asList(1, 2), chat.groups.get(1).get("members"));
        Intent open = next();
        assertEquals("rong://com.xc.app.two_two_two/conversation/group?targetId=1&title=%E5%AE%B6%E4%BA%BA", open.getDataString());
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
        View root = start(ConversationActivity.class, open).findViewById(android.R.id.content);
        find(root, EditText.class).setText("大家好");
        find(root, Button.class).performClick();
        // The group message is stored for member 2 as well.
        assertEquals(1, RongCloud.getMessages("2", Conversation.ConversationType.GROUP, "1").size());
    }

    /**
     * Group creation whose naming request fails: the toast begins with the connect-error string
     * and the address book stays open.
     */
    @Test
    public void aNetworkErrorWhileNamingTheNewGroupIsShown() throws Exception {
        login();
        befriend(1, 2);
        backend.on("chat/updateGroupInfo", p -> { throw new IllegalStateException("server down"); });
        AddressBookActivity book = start(AddressBookActivity.class, new Intent().putExtra("IntentType", 1));
        ListView list = book.findViewById(R.id.lv_friends);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.cb_select)).setChecked(true);
        book.onOptionsItemSelected(new RoboMenuItem(R.id.action_ok));
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.edt_groupname)).setText("家人");
        popup.getContentView().findViewById(R.id.tv_create).performClick();
        String error = book.getString(R.string.ex_connect_server);
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(error));
        assertFalse(book.isFinishing());
    }

    @Test
    public void groupSettingsShowMembersSaveToListAndDismiss() throws Exception {
        login();
        connect();
        befriend(1, 2);
        chat.groups.put(1, new java.util.LinkedHashMap<>(java.util.Map.of("group_id", 1, "groupName", "家人",
                "createId", 1, "members", Arrays.asList(1, 2))));
        // A group message gives the group a conversation and history, which dismissing must then
        // remove.
        RongIMClient.getInstance().sendMessage(io.rong.imlib.model.Message.obtain("1", Conversation.ConversationType.GROUP,
                io.rong.message.TextMessage.obtain("hi")), null);
        ConversationActivity conversation = start(ConversationActivity.class, new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("rong://com.xc.app.two_two_two/conversation/group?targetId=1&title=家人")));
        conversation.onOptionsItemSelected(new RoboMenuItem(R.id.action_group_settings));
        GroupSettingsActivity settings = start(GroupSettingsActivity.class, next());
        android.widget.GridView members = settings.findViewById(R.id.gv_group_member);
        await(() -> members.getAdapter() != null && members.getAdapter().getCount() == 2);
        Thread.sleep(300); // xUtils drops a click within 300 ms of the one before
        // Position 1 is the second member, whose card shows the phone 13800000002 as its name.
        members.performItemClick(null, 1, 1);
        PersonalDetailsActivity card = start(PersonalDetailsActivity.class, next());
        await(() -> "13800000002".equals(((TextView) card.findViewById(R.id.tv_name)).getText().toString()));

        ((Switch) settings.findViewById(R.id.sw_save_group)).setChecked(true);
        await(() -> chat.collects.contains("1/1"));

        Thread.sleep(300);
        // Dismissing deletes the group on the backend along with its messages and conversation,
        // and finishes with DELETE_GROUP_SUCCESS.
        settings.findViewById(R.id.tv_dismiss_group).performClick();
        await(() -> settings.isFinishing());
        assertTrue(chat.groups.isEmpty());
        assertTrue(RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, "1").isEmpty());
        assertTrue(RongIMClient.getInstance().getConversationList().stream()
                .noneMatch(c -> c.getConversationType() == Conversation.ConversationType.GROUP));
        assertEquals(GroupSettingsActivity.DELETE_GROUP_SUCCESS, Shadows.shadowOf(settings).getResultCode());
    }

    /**
     * The saved-groups list follows the backend's collects and reloads on the refreshGroupList
     * event.
     */
    @Test
    public void theGroupListFollowsTheSavedGroups() throws Exception {
        login();
        chat.groups.put(1, new java.util.LinkedHashMap<>(java.util.Map.of("group_id", 1, "groupName", "家人",
                "createId", 1, "members", Arrays.asList(1, 2))));
        org.robolectric.android.controller.ActivityController<GroupListActivity> shown =
                Robolectric.buildActivity(GroupListActivity.class, new Intent()).setup();
        GroupListActivity groups = shown.get();
        ListView list = groups.findViewById(R.id.listView);
        View empty = groups.findViewById(R.id.tv_toast);
        // The group exists but is not saved yet, so the empty notice shows.
        await(() -> empty.getVisibility() == View.VISIBLE);
        chat.collects.add("1/1");
        EventBus.getDefault().post("refreshGroupList");
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        EventBus.getDefault().post("refreshGroupList");
        // A refresh empties the list first and fills it again when the reply arrives.
        assertEquals(0, list.getCount()); // while the reply is awaited
        await(() -> list.getCount() == 1);

        // saved on the server: the switch is on; off and on again saves it again
        GroupSettingsActivity settings = start(GroupSettingsActivity.class, new Intent()
                .putExtra("data", "1").putExtra(GroupSettingsActivity.GROUP_NAME, "家人"));
        Switch save = settings.findViewById(R.id.sw_save_group);
        // Opened for a group that is already saved, the switch turns on after the screen has asked
        // the backend.
        await(save::isChecked);
        save.setChecked(false);
        // Switching off removes the save, and the list screen, still alive, turns back to its
        // empty notice.
        await(() -> chat.collects.isEmpty() && empty.getVisibility() == View.VISIBLE);
        save.setChecked(true);
        await(() -> chat.collects.contains("1/1"));
        // The controller was kept so the list screen's lifecycle can be ended here.
        shown.pause().stop().destroy();
    }

    /**
     * Opened from a QR scan for an existing friend, the details button opens the private chat
     * instead of a request.
     */
    @Test
    public void aScannedFriendOpensTheChatInsteadOfARequest() throws Exception {
        login();
        befriend(1, 2);
        FriendDetailsActivity details = start(FriendDetailsActivity.class, new Intent()
                .putExtra("IsFromQRCode", true).putExtra("IntentType", 4).putExtra("data", 2));
        await(() -> "13800000002".equals(((android.widget.TextView) details.findViewById(R.id.tv_nickname)).getText().toString()));
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        details.findViewById(R.id.btn_add_friend).performClick();
        assertEquals("rong://com.xc.app.two_two_two/conversation/private?targetId=2&title=%E8%81%8A%E5%A4%A9", next().getDataString());
    }

    /**
     * The first phone-book entry, written with spaces, still matches member 2, a friend. The
     * second matches member 3, and the third matches no one.
     */
    @Test
    public void theUploadedPhoneBookShowsMembersAndOffersChatRequestOrInvitation() throws Exception {
        PhoneBook.install("高二", "138 0000 0002", "高三", "13800000003", "李四", "13900000000");
        befriend(1, 2);
        // With no local user row, the screen shows its tb_toast notice instead of a list.
        PhoneContactsActivity nobody = start(PhoneContactsActivity.class, new Intent()); // no local user row yet
        await(() -> nobody.findViewById(R.id.tb_toast).getVisibility() == View.VISIBLE);
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> Me.of(backend).contacts.containsKey(1)); // the main screen has uploaded the book
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_phone_contacts));
        PhoneContactsActivity screen = start(PhoneContactsActivity.class, next());
        ListView list = screen.findViewById(R.id.lv_contacts);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        String[] actions = screen.getResources().getStringArray(R.array.contacts_state);
        for (int row = 0; row < 3; row++) {
            TextView state = list.getAdapter().getView(row, null, list).findViewById(R.id.tv_state);
            // Each row's state is the label after the first in contacts_state.
            assertEquals(actions[row + 1], state.getText().toString()); // friend, member, not a member
        }
        // Tapping the member row sends a friend request to user 3.
        click(list, 1);
        await(() -> chat.applies.size() == 1);
        assertEquals(3, chat.applies.get(0).get("fid"));
        click(list, 0);
        assertEquals("rong://com.xc.app.two_two_two/conversation/private?targetId=2&title=%E8%81%8A%E5%A4%A9", next().getDataString());
        // With the user details rows gone there is no invitation code, so tapping the non-member
        // gives the toast asking for one.
        DBUtils.getInstance().getDbManager().delete(UserDetailsTable.class);
        click(list, 2);
        assertEquals("未获取邀请码，请到邀请码界面获取", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Logged out, the messages tab shows the login layout with register and login links, and the
     * login link finishes the main screen. Logged in with one private message, the tab lists one
     * conversation and resolves user 2's name from the backend.
     */
    @Test
    public void messagesTabOffersLoginLoggedOutAndListsConversationsLoggedIn() throws Exception {
        MainActivity out = Robolectric.buildActivity(MainActivity.class).setup().get();
        out.findViewById(R.id.rb_conversation).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, out.findViewById(R.id.ll_login).getVisibility());
        out.findViewById(R.id.tv_register).performClick();
        assertEquals(NewUserRegistActivity.class.getName(), next().getComponent().getClassName());
        // Longer than the 300 ms within which a second click is dropped.
        Thread.sleep(350);
        out.findViewById(R.id.tv_login).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(out.isFinishing());

        login();
        connect();
        // Sent before the main screen exists, so the list has to read it from the IM store.
        RongIMClient.getInstance().sendMessage(io.rong.imlib.model.Message.obtain("2", Conversation.ConversationType.PRIVATE,
                io.rong.message.TextMessage.obtain("你好")), null);
        org.robolectric.android.controller.ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity in = shown.get();
        in.findViewById(R.id.rb_conversation).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, in.findViewById(R.id.ll_login).getVisibility());
        ListView list = find(in.findViewById(R.id.rong_content), ListView.class);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().endsWith("你好"));
        await(() -> io.rong.imkit.userInfoCache.RongUserInfoManager.getInstance().getUserInfo("2") != null);
        assertEquals("13800000002", io.rong.imkit.userInfoCache.RongUserInfoManager.getInstance().getUserInfo("2").getName());

        // the tab's view made again still holds one list
        android.support.v4.app.FragmentManager fm = in.getSupportFragmentManager();
        android.support.v4.app.Fragment tab = fm.getFragments().stream()
                .filter(f -> f instanceof ConversationListDynamicFragment).findFirst().get();
        // Detaching and attaching rebuilds the tab's view, which must not add a second
        // conversation list fragment.
        fm.beginTransaction().detach(tab).commitNow();
        fm.beginTransaction().attach(tab).commitNow();
        ShadowLooper.idleMainLooper();
        assertEquals(1, fm.getFragments().stream().filter(f -> f instanceof io.rong.imkit.fragment.ConversationListFragment).count());
        assertEquals(1, find(tab.getView().findViewById(R.id.rong_content), ListView.class).getAdapter().getCount());

        // logging out shows the logged-out layout
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.xc.app.two_two_two.event.Logout());
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.ll_login).getVisibility());

        // a lookup that fails after the screen has gone still says so
        shown.pause().stop().destroy();
        backend.stop();
        io.rong.imkit.userInfoCache.RongUserInfoManager.getInstance().getUserInfo("3");
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("网络不可用"));
    }

    /**
     * A member's card. For a stranger it shows name, area and unit duties from the backend, and
     * offers a friend request with uid 2. Once they are friends, the same intent shows the send
     * button, which opens the private chat.
     */
    @Test
    public void anotherMembersCardOffersAFriendRequestOrAChat() throws Exception {
        login();
        Accounts.of(backend).byId(2).address = "北京";
        // Gives member 2 one unit with one duty, read back as the first child of the first group.
        Me.of(backend).companys.put(2, com.alibaba.fastjson.JSON.parseArray(
                "[{\"companyName\":\"高氏宗亲会\",\"dutys\":[{\"dutyName\":\"会长\"}]}]"));
        Intent card = new Intent().putExtra("targetId", 2);
        PersonalDetailsActivity stranger = start(PersonalDetailsActivity.class, card);
        Button option = stranger.findViewById(R.id.btn_option);
        TextView name = stranger.findViewById(R.id.tv_name);
        await(() -> name.getText().length() > 0);
        assertEquals("13800000002", name.getText().toString());
        assertEquals("加好友", option.getText().toString());
        assertEquals("北京", ((TextView) stranger.findViewById(R.id.tv_area)).getText().toString());
        android.widget.ExpandableListAdapter units = ((android.widget.ExpandableListView) stranger.findViewById(R.id.elv))
                .getExpandableListAdapter();
        assertEquals("会长", ((com.xc.app.two_two_two.ui.entity.Job) units.getChild(0, 0)).getDutyName());
        Thread.sleep(350);
        option.performClick();
        Intent verify = next();
        assertEquals(SendVerificationActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(2, verify.getIntExtra("uid", 0));

        befriend(1, 2);
        // A new screen from the same intent, so it loads the friendship again from the backend.
        PersonalDetailsActivity friend = start(PersonalDetailsActivity.class, card);
        Button send = friend.findViewById(R.id.btn_option);
        await(() -> "发消息".equals(send.getText().toString()));
        Thread.sleep(350);
        send.performClick();
        assertEquals("rong://com.xc.app.two_two_two/conversation/private?targetId=2&title=%E8%81%8A%E5%A4%A9", next().getDataString());
    }
}
