/*
 * Builds the home page from two requests to the news module: a carousel of recommended items and a
 * list of local news, both cached. init must run before the requests because it parses clanId,
 * which both requests send, and it creates the list adapter. The list is first requested for a
 * fixed default city. The first GetLocation event received while the fragment is started triggers
 * one more request, for the reported city. Taps on carousel images and list rows, BrowseNews
 * events and two buttons open BaseWebActivity with an integer WebView extra, and a third button
 * opens an external VIEW intent.
 */
package com.xc.app.two_two_two.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;
import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.event.BrowseNews;
import com.xc.app.two_two_two.event.GetLocation;
import com.xc.app.two_two_two.http.param.NewsLocalParams;
import com.xc.app.two_two_two.http.param.RecommendNewsParams;
import com.xc.app.two_two_two.http.response.NewsLocalResponse;
import com.xc.app.two_two_two.http.response.RecommendNewsResponse;
import com.xc.app.two_two_two.listener.RefreshUIListener;
import com.xc.app.two_two_two.ui.activity.MainActivity;
import com.xc.app.two_two_two.ui.adapter.NewsListAdapter;
import com.xc.app.two_two_two.ui.base.BaseFragment;
import com.xc.app.two_two_two.ui.base.BaseWebActivity;
import com.xc.app.two_two_two.util.BaiduMapLocation;
import com.xc.app.two_two_two.util.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_home_page)
public class HomePageFragment extends BaseFragment {
    private static final String TAG = "HomePageFragment";

    @ViewInject(R.id.carouselView)
    private CarouselView carouselView;
    @ViewInject(R.id.lv_news)
    private ListView listView;
    private String iconDown = "{fa-angle-down 24sp}";
    private MainActivity activity;

    private List<String> imageSaveList = new ArrayList<>();
    private DbManager db;

    /**
     * Set true by the first GetLocation event, so later events do not reload the list.
     */
    private boolean hasNews = false;
    /**
     * Parsed in init from the clan_id string resource, which must hold an integer or
     * Integer.parseInt throws NumberFormatException.
     */
    private int clanId;

    public static final String KEY_WORDS = "KeyWords";
    public static final String CURRENT_CITY = "CurrentCity";
    public static final String NEWS_DETAILS_URL = "detailsUrl";

    /**
     * Each recommend response replaces this list wholesale. imageListener reads the field on every
     * bind, so it always indexes the latest list.
     */
    private List<RecommendNewsResponse> recommendList = new ArrayList<>();
    /**
     * This is the list object given to NewsListAdapter. The callbacks refill it in place, and
     * onFinished notifies the adapter.
     */
    private List<NewsLocalResponse> mData = new ArrayList<>();

    private NewsListAdapter adapter;
    /**
     * The carousel calls this for each page index below its page count. The page count is set to
     * recommendList.size(), so every index maps to an item.
     */
    ImageListener imageListener = new ImageListener() {
        @Override
        public void setImageForPosition(int position, ImageView imageView) {
            ImageOptions options = new ImageOptions.Builder()
                    .setSize(0, 0)
                    .setLoadingDrawableId(R.drawable.ic_loading_big)
                    .build();
            x.image().bind(imageView, recommendList.get(position).getImg_path(), options);
            // A new click listener is attached on every bind, replacing any earlier one on the
            // same ImageView. It uses this page's position to pick the item passed as "data".
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", recommendList.get(position));
                    intent.putExtras(bundle);
                    intent.putExtra("WebView", 105);
                    startActivity(intent);
                }
            });

        }
    };

    @Override
    public void onViewCreated(View view,  @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        getRecommendNews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is tied to onStart and onStop. GetLocation and BrowseNews events posted
        // while the fragment is stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
    private void init() {
        clanId = Integer.parseInt(getString(R.string.clan_id));
        db = DBUtils.getInstance().getDbManager();
        activity = (MainActivity) getActivity();

        // Only a local reference is kept. Nothing in this class holds on to the object after init
        // returns.
        BaiduMapLocation location = new BaiduMapLocation(getActivity());
        location.onCreate();
        adapter = new NewsListAdapter(getActivity(), false, mData);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsLocalResponse news = (NewsLocalResponse) adapter.getItem(position);
                Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", news);
                intent.putExtras(bundle);
                intent.putExtra("WebView", 108);
                startActivity(intent);
            }
        });
        // hasNews is set only in showNews. This default request is skipped only if this instance
        // has already handled a location event.
        if (!hasNews) {
            getNewsList("北京");
        }
    }

    private void showActionBar(RefreshUIListener listener) {
        listener.showActionBar();
    }

    private void hideActionBar(RefreshUIListener listener) {
        listener.hideActionBar();
    }

    /**
     * The event is delivered on the main thread, so the method can start a request that ends up
     * touching views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showNews(GetLocation result) {
        if (!hasNews) {
            hasNews = true;
            String city = null;
            // replace removes every occurrence of the character, so a city name carrying that
            // suffix is sent with it stripped.
            if (result.city.contains("市")) {
                city = result.city.replace("市", "");
            }
            getNewsList(city);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void browseNews(BrowseNews result) {
        Intent intent = new Intent(getActivity(), BaseWebActivity.class);
        intent.putExtra("WebView", 105);
        // Here the "data" extra is a plain URL string. The carousel and list paths put a
        // Serializable item under the same key.
        intent.putExtra("data", result.url);
        startActivity(intent);
    }

    @Event(R.id.iv_down)
    private void toContribute(View v) {
        Intent intent = new Intent(getActivity(), BaseWebActivity.class);
        intent.putExtra("WebView", 104);
        startActivity(intent);
    }

    @Event(R.id.btn_middle)
    private void toProtalWeb(View v) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://portal.example/web/home.html"));
        startActivity(intent);
    }

    @Event(R.id.btn_more_news)
    private void toMoreNews(View v) {
        Intent intent = new Intent(getActivity(), BaseWebActivity.class);
        intent.putExtra("WebView", 101);
        startActivity(intent);
    }


    //获取首页推荐新闻
    private void getRecommendNews() {
        RecommendNewsParams params = new RecommendNewsParams(Settings.URL(Settings.MODULE_NEWS, "news/activityList"), clanId);
        // 1000 * 60 * 60 * 3 = 10,800,000 ms, which is a three-hour cache lifetime for this
        // response.
        params.setCacheMaxAge(1000 * 60 * 60 * 3);
        x.http().get(params, new Callback.CacheCallback<List<RecommendNewsResponse>>() {
            @Override
            public boolean onCache(List<RecommendNewsResponse> result) {
                Log.i(TAG, "onCache: 推荐新闻");
                recommendList = result ;
                carouselView.setImageListener(imageListener);
                carouselView.setPageCount(recommendList.size());
                return true;
            }

            @Override
            public void onSuccess(List<RecommendNewsResponse> result) {
                // A null body leaves the carousel showing whatever it had before.
                if (result != null) {
                    Log.i(TAG, "onSuccess: 推荐新闻");
                    recommendList = result ;
                    carouselView.setImageListener(imageListener);
                    carouselView.setPageCount(recommendList.size());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_server_connection) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                showToast("用户取消了操作");
            }

            @Override
            public void onFinished() {
                Log.i(TAG, "onFinished: 推荐新闻");

            }
        });
    }

    //获取本地新闻列表
    public void getNewsList(String city) {
        NewsLocalParams params = new NewsLocalParams(Settings.URL(Settings.MODULE_NEWS, "news/newsList"), clanId, city);
        // Uses the same 10,800,000 ms (three-hour) cache lifetime as the recommend request.
        params.setCacheMaxAge(1000 * 60 * 60 * 3);
        x.http().get(params, new Callback.CacheCallback<List<NewsLocalResponse>>() {
            @Override
            public boolean onCache(List<NewsLocalResponse> result) {
                Log.i(TAG, "onCache: 新闻列表");
                mData.clear();
                mData.addAll(result);
                return true;
            }

            @Override
            public void onSuccess(List<NewsLocalResponse> result) {
                if (result != null) {
                    mData.clear();
                    mData.addAll(result);
                    Log.i(TAG, "onSuccess: 新闻列表");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_server_connection) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                showToast("用户取消了操作");
            }

            @Override
            public void onFinished() {
                // This runs once the request ends, whether by success, error or cancel, so the
                // list view is refreshed once per request whichever path filled mData.
                adapter.notifyDataSetChanged();
                Log.i(TAG, "onFinished: 新闻列表");
            }
        });
    }

}
