/*
 * Drives BaseWebActivity under Robolectric. Tests open it with a page code in the "WebView" extra
 * and optional data, then read back the URL that the shadow WebView last loaded. They cover URL
 * building for each page code, the share board opened from the options menu, how a finished share
 * is recorded, how pull-to-refresh ends, token renewal when a card is shared, and the share-result
 * service binder. Several tests log in first through AccountTestBase's seedUser and login, so the
 * token and user id that DBUtils returns can appear in the expected URLs.
 */
package com.xc.app.two_two_two.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.IBinder;
import android.webkit.WebView;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.http.response.NewsLocalResponse;
import com.xc.app.two_two_two.http.response.RecommendNewsResponse;
import com.xc.app.two_two_two.service.ShareResultService;
import com.xc.app.two_two_two.ui.base.BaseWebActivity;
import com.xc.app.two_two_two.util.DBUtils;
import com.xc.market.ShareResult;
import com.xc.market.ShareResultManager;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends AccountTestBase {
    /**
     * Prefix of every expected URL and share title below; URLs are compared as whole strings, so
     * it must match the base the app builds from exactly.
     */
    private static final String P = "https://www.portal.example/";

    /**
     * A Serializable item wins and goes alone into "data". Otherwise a non-null string goes into
     * both "data" and "KeyWords", so a page reading either key sees the same text. With both null,
     * only the page code is sent.
     */
    private static BaseWebActivity open(int code, String data, java.io.Serializable item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebActivity.class).putExtra("WebView", code);
        if (item != null) {
            intent.putExtra("data", item);
        } else if (data != null) {
            intent.putExtra("data", data).putExtra("KeyWords", data);
        }
        return start(BaseWebActivity.class, intent);
    }

    /**
     * Reflects whatever was loaded last, including URLs a test passes to loadUrl itself after the
     * page opened.
     */
    private static String loaded(BaseWebActivity a) {
        return Shadows.shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void everyPageCodeLoadsTheUrlItBuilds() throws Exception {
        // Login must come first: the token and user id read next are embedded in several expected
        // URLs.
        seedUser("13800000011", "secret1");
        login("13800000011", "secret1");
        String t = DBUtils.getInstance().getToken();
        int uid = DBUtils.getInstance().getUserId();
        RecommendNewsResponse act = new RecommendNewsResponse();
        act.setUrl(P + "cn_xc_news/app/activity.jsp?id=5");
        NewsLocalResponse news = new NewsLocalResponse();
        news.setUrl(P + "cn_xc_news/app/getNewsDetaild.jsp?id=11");
        // Each row holds the page code, the extra to send (null, a string, or a response object),
        // and the exact URL expected; for example, row 104 expects the contribute URL ending in
        // the logged-in user's id.
        Object[][] pages = {
                {101, null, P + "cn_xc_news/app/news_more.jsp?clan_id=1"},
                {102, "祭祖", P + "cn_xc_news/app/news_search.jsp?clan_id=1&word=祭祖"},
                {103, null, P + "cn_xc_genealogy/app/clandetail/list.do?clanId=1&token=" + t},
                {104, null, P + "cn_xc_news/webpage/initContribute?clan_id=1&user_id=" + uid},
                {105, act, act.getUrl()},
                {106, null, P + "cn_xc_genealogy/app/gdx/list.do?clanId=1&token=" + t},
                {107, null, P + "cn_xc_mall/webpage/indexInfo?token=" + t + "&clanId=1"},
                {108, news, news.getUrl()},
                {109, null, P + "XcRoleManager/app/allopatric/add/advice?token=" + t},
                {110, null, P + "cn_xc_protal/web/agreement.html"},
                {111, null, P + "XcRoleManager/webPage/customer/get/info?token=" + t + "&address="},
                {112, null, P + "XcRoleManager/webPage/card/jump/businessCardWeb?token=" + t + "&firstName=高&share=false"},
                {113, null, P + "XcRoleManager/webPage/customer/get/info?token=" + t},
                {114, null, P + "XcRoleManager/webPage/customer/search/resources?token=" + t},
                {115, P + "card/jump/1/" + t, P + "card/jump/1/" + t},
                {116, null, P + "cn_xc_mall/webpage/integralParize?token=" + t},
                {117, null, P + "cn_xc_financial/customer/get/customerVip.do?token=" + t},
        };
        for (Object[] page : pages) {
            // Strings are Serializable too, so they are excluded here to send them as plain data
            // plus KeyWords; rows 105 and 108 take the item branch, and null rows fall through
            // with both arguments null.
            BaseWebActivity a = page[1] instanceof java.io.Serializable && !(page[1] instanceof String)
                    ? open((Integer) page[0], null, (java.io.Serializable) page[1])
                    : open((Integer) page[0], (String) page[1], null);
            // The message carries the page code so a failing assertion names its row.
            assertEquals("page " + page[0], page[2], loaded(a));
        }
    }

    @Test
    public void shareANewsPageAndRecordItOnceShared() throws Exception {
        seedUser("13800000012", "secret2");
        login("13800000012", "secret2");
        NewsLocalResponse news = new NewsLocalResponse();
        news.setUrl(P + "cn_xc_news/app/getNewsDetaild.jsp?id=11");
        BaseWebActivity a = open(108, null, news);
        // The share board appears asynchronously, hence the wait before reading the latest dialog.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // The board's title starts with the news headline, a newline, then the page URL.
        assertTrue(Shadows.shadowOf(board).getTitle().toString().startsWith("北京宗亲会成立\n" + news.getUrl()));
        // The first item tries a WEIXIN share; the test expects it to fail and show a failure
        // toast.
        Shadows.shadowOf(board).clickOnItem(0);
        waitForToast("WEIXIN 分享失败");
        board.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();     // a cancelled share is not recorded
        ShadowLooper.idleMainLooper();
        // a page whose id is not its last parameter
        ((WebView) a.findViewById(R.id.webView)).loadUrl(P + "cn_xc_news/app/getNewsDetaild.jsp?id=12&from=home");
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        // The old board stays the latest dialog until the second one shows, so the wait compares
        // against it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != board);
        assertTrue(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().startsWith("宗祠修缮完成\n"));
        // The listener is a private field, so reflection reaches it to simulate the platform's
        // success callback.
        Field listener = BaseWebActivity.class.getDeclaredField("umShareListener");
        listener.setAccessible(true);
        ((UMShareListener) listener.get(a)).onResult(SHARE_MEDIA.WEIXIN);     // the platform reports the share done
        // The record reaches the backend asynchronously, so this polls.
        waitFor(() -> !accounts.shareRecords.isEmpty());
        // Exactly one "userId:newsId" record: the cancelled share added none, and the id is 12
        // from the id parameter, not the trailing from=home.
        assertEquals(Collections.singletonList(DBUtils.getInstance().getUserId() + ":12"), accounts.shareRecords);
    }

    @Test
    public void pullToRefreshEndsOnPagesWithoutTheChromeClient() throws Exception {
        // The search word is sent to every page here; only the page code differs between
        // iterations.
        for (int code : new int[]{102, 106, 112, 114}) {
            BaseWebActivity a = open(code, "祭祖", null);
            PtrFrameLayout ptr = a.findViewById(R.id.ptr);
            WebView web = a.findViewById(R.id.webView);
            ptr.autoRefresh(true);      // the person pulls the page down
            assertTrue(ptr.isRefreshing());
            // The client's onPageFinished is invoked by hand with the loaded URL; these pages must
            // end the refresh from it.
            Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, loaded(a));
            // Advances a second of looper time so a refresh completion posted with a delay gets to
            // run.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertFalse("page " + code, ptr.isRefreshing());
        }
    }

    @Test
    public void aNewsItemReachedFromTheMoreNewsPageCanBeShared() throws Exception {
        seedUser("13800000014", "secret4");
        login("13800000014", "secret4");
        BaseWebActivity a = open(101, null, null);
        WebView web = a.findViewById(R.id.webView);
        // Fetches the more-news page's HTML from the URL the activity loaded.
        String page = new String(new URL(loaded(a)).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // Group 1 captures a news link's href and group 2 its visible title after the image.
        Matcher link = Pattern.compile("<a href=\"([^\"]+)\"><img[^>]*> ([^<]+)</a>").matcher(page);
        assertTrue(page, link.find());
        // the person taps the link: the page's client sees it, then the view loads it
        assertFalse(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
        // The test calls loadUrl itself so the linked page becomes the one the share reads.
        web.loadUrl(link.group(1));
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        String title = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
        // The shared link is the tapped URL with &isApp=false appended, after the title and a
        // newline.
        assertTrue(title, title.startsWith(link.group(2) + "\n" + link.group(1) + "&isApp=false"));
    }

    @Test
    public void shareMyCardRenewsALapsedToken() throws Exception {
        seedUser("13800000013", "secret3");
        login("13800000013", "secret3");
        String old = DBUtils.getInstance().getToken();
        BaseWebActivity a = open(112, null, null);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        // Sharing is refused while the account has no real name and description.
        waitForToast("该名片不能分享");
        // Setting the name and description on the backend's account record makes the card
        // shareable.
        accounts.find("13800000013").realName = "高小明";
        accounts.find("13800000013").description = "高氏宗亲会";
        backend.tokens.remove(old);     // the session lapses
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        String title = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
        // The title starts with the real name and the card URL that still carries the old token
        // the page was opened with.
        assertTrue(title, title.startsWith("高小明\n" + P + "XcRoleManager/webPage/card/jump/businessCardWeb?token=" + old));
        // The page loaded with share=false, while the shared link ends with share=true.
        assertTrue(title.endsWith("share=true"));
        // Sharing after the lapse stores a new token, and the backend maps it to the same user.
        assertNotEquals(old, DBUtils.getInstance().getToken());
        assertEquals(Integer.valueOf(DBUtils.getInstance().getUserId()), backend.userOf(DBUtils.getInstance().getToken()));
    }

    @Test
    public void theCompanionAppHandsItsShareResultBack() throws Exception {
        open(110, null, null);
        // Binds ShareResultService directly and calls getResult through the AIDL stub, as another
        // app would; a ShareResult of 1 should show the success toast.
        IBinder binder = Robolectric.buildService(ShareResultService.class).create().get().onBind(new Intent());
        ShareResultManager.Stub.asInterface(binder).getResult(new ShareResult(1));
        waitForToast("收到分享结果>>>分享成功");
    }
}
