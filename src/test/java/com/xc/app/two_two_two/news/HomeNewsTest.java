/*
 * Robolectric tests of the home tab of MainActivity against a local backend. They cover the news
 * list, the carousel, reloads driven by the located city, answers served from cache when the
 * server is down, and the links and search box that open web pages. home() opens a screen and
 * returns only once its news list has items. Each opened screen is recorded so that stop() can
 * tear it down before the backend stops. waitFor drives the main looper while polling, so network
 * callbacks reach the views.
 */
package com.xc.app.two_two_two.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.synnapps.carouselview.CarouselView;
import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.event.GetLocation;
import com.xc.app.two_two_two.http.HostRedirect;
import com.xc.app.two_two_two.http.response.NewsLocalResponse;
import com.xc.app.two_two_two.http.response.RecommendNewsResponse;
import com.xc.app.two_two_two.ui.activity.MainActivity;

import backend.Backend;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HomeNewsTest {
    /**
     * A fresh backend is started before each test and stopped after it; the cache test replaces it
     * partway through.
     */
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = Backend.startForApp(0);
        HostRedirect.install(); // the application was made before the backend's address was set
    }

    @After
    public void stop() {
        // Every controller created by open() is torn down here, including those from tests that
        // opened two screens.
        for (ActivityController<MainActivity> screen : opened) {
            screen.pause().stop().destroy(); // the home pages leave the event bus
        }
        backend.stop();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Polls every 20 ms for up to 20 s and idles the main looper on each pass so that posted
        // results reach the views. On timeout, the failure message carries the latest toast as a
        // hint.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    private static String subjects(ListView list) {
        // Each subject is followed by ";", so two items give "北京宗亲会成立;宗祠修缮完成;" and an empty list
        // gives "".
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(((NewsLocalResponse) list.getAdapter().getItem(i)).getSubject()).append(';');
        }
        return out.toString();
    }

    /**
     * Holds each screen that open() starts, in order, so stop() can pause, stop and destroy all of
     * them.
     */
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    private MainActivity open() {
        // setup() takes the activity through create, start and resume, so its views and requests
        // are live on return.
        opened.add(Robolectric.buildActivity(MainActivity.class).setup());
        return opened.get(opened.size() - 1).get();
    }

    /** A click 400 ms after the last one (xUtils drops clicks that come within 300 ms). */
    private static void click(View view) throws InterruptedException {
        Thread.sleep(400);
        view.performClick();
    }

    /** Starts the main screen and waits for its news list. */
    private MainActivity home() throws Exception {
        MainActivity main = open();
        ListView news = main.findViewById(R.id.lv_news);
        // Callers rely on this wait to find at least one news item already loaded.
        waitFor(() -> news.getAdapter().getCount() > 0);
        return main;
    }

    private static <T> T find(View view, Class<T> type) {
        // Searches depth-first and returns the first match in preorder, or null when no view of
        // that type exists.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Intent nextStarted() {
        // Each call consumes the intent it returns, so successive calls see successive starts and
        // null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void homeTabShowsTheClansActivitiesAndNewsAndOpensTheirPages() throws Exception {
        MainActivity main = home();
        ListView news = main.findViewById(R.id.lv_news);
        CarouselView carousel = main.findViewById(R.id.carouselView);
        // The carousel fills independently of the news list, so it gets its own wait.
        waitFor(() -> carousel.getAdapter() != null);
        assertEquals("北京宗亲会成立;宗祠修缮完成;", subjects(news));
        assertEquals(2, carousel.getAdapter().getCount());

        // Clicking the first carousel page should open the web page with code 105 and pass along
        // the recommended item.
        carousel.getChildAt(0).performClick();
        Intent page = nextStarted();
        assertEquals(105, page.getIntExtra("WebView", 0));
        assertEquals("宗亲联谊会", ((RecommendNewsResponse) page.getSerializableExtra("data")).getSubject());

        // Clicking the second news row should open code 108 with that item, whose url ends in
        // "?id=12".
        shadowOf(news).performItemClick(1);
        page = nextStarted();
        assertEquals(108, page.getIntExtra("WebView", 0));
        assertTrue(((NewsLocalResponse) page.getSerializableExtra("data")).getUrl().endsWith("?id=12"));
    }

    @Test
    public void newsFollowTheDefaultCityUntilALocationComesOnlyTheFirstLocationCounts() throws Exception {
        ListView news = home().findViewById(R.id.lv_news);
        assertEquals("北京宗亲会成立;宗祠修缮完成;", subjects(news));
        // The first located city replaces the default-city list with that city's news.
        EventBus.getDefault().post(new GetLocation("上海市"));
        waitFor(() -> subjects(news).equals("上海宗亲助学;"));

        // A second home screen gets its own first location. Guangzhou empties its list, and the
        // later Beijing location must not reload it.
        ListView none = home().findViewById(R.id.lv_news);
        EventBus.getDefault().post(new GetLocation("广州市"));
        waitFor(() -> none.getAdapter().getCount() == 0);
        EventBus.getDefault().post(new GetLocation("北京市"));
        // There is no change to wait for when nothing should happen, so the test waits a fixed
        // time and idles once to let any wrong reload show.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(0, none.getAdapter().getCount());
    }

    @Test
    public void aCachedAnswerShowsWithTheServerGone() throws Exception {
        // This first screen fills the cache from the live server, which the second screen must
        // reuse once the server is stopped.
        home();
        backend.stop();
        MainActivity main = home();
        CarouselView carousel = main.findViewById(R.id.carouselView);
        waitFor(() -> carousel.getAdapter() != null);
        assertEquals(2, carousel.getAdapter().getCount());
        assertEquals("北京宗亲会成立;宗祠修缮完成;", subjects(main.findViewById(R.id.lv_news)));
        // stop() calls backend.stop() again, so a running backend is put back in place.
        backend = Backend.startForApp(0);
    }

    @Test
    public void linksOpenMoreNewsContributeThePortalAndTheSearch() throws Exception {
        MainActivity main = home();
        // Each click() waits 400 ms first, so this sequence takes at least 1.2 s before the
        // search.
        click(main.findViewById(R.id.btn_more_news));
        assertEquals(101, nextStarted().getIntExtra("WebView", 0));
        click(main.findViewById(R.id.iv_down));
        assertEquals(104, nextStarted().getIntExtra("WebView", 0));
        click(main.findViewById(R.id.btn_middle));
        assertEquals("https://portal.example/web/home.html", nextStarted().getDataString());

        // The search view is found by type, walking down from the window's decor view.
        SearchView search = find(main.getWindow().getDecorView(), SearchView.class);
        // Passing true submits the query, which should start the search page with code 102 and the
        // keywords.
        search.setQuery("宗祠", true);
        Intent page = nextStarted();
        assertEquals(102, page.getIntExtra("WebView", 0));
        assertEquals("宗祠", page.getStringExtra("KeyWords"));
    }
}
