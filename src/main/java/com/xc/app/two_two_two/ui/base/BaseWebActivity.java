/*
 * Hosts one WebView screen whose page, title, menu and pull-to-refresh behaviour are chosen in
 * init by the integer "WebView" intent extra, from 101 to 117. onCreate first installs a plain
 * client whose page-finished callback ends the refresh; init may then swap in the chrome-aware
 * client, which drives the progress bar, file uploads and title-based menu changes. The share menu
 * item does one of two things. It can open the Umeng share board with news or card data fetched
 * over xUtils HTTP. When the string resource is_other_last_name is "true", it instead checks for
 * the external com.xc.market package and passes the data to that app's service over a bound AIDL
 * connection. EventBus events, received only between onStart and onStop, load new URLs, restore
 * shareability and report share results from that external app.
 */
package com.xc.app.two_two_two.ui.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.xc.app.two_two_two.BaseApplication;
import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.ShareInfoManager_For_TWO_TWO_TWO;
import com.xc.app.two_two_two.ShareInfo_For_TWO_TWO_TWO;
import com.xc.app.two_two_two.event.ShareNewsWeb;
import com.xc.app.two_two_two.event.UploadImageWeb;
import com.xc.app.two_two_two.http.MyWebViewClient;
import com.xc.app.two_two_two.http.response.CheckResponse;
import com.xc.app.two_two_two.http.response.NewsLocalResponse;
import com.xc.app.two_two_two.http.response.RecommendNewsResponse;
import com.xc.app.two_two_two.http.response.ShareNewsDataResponse;
import com.xc.app.two_two_two.http.response.StateResponse;
import com.xc.app.two_two_two.service.DownLoadService;
import com.xc.app.two_two_two.util.DBUtils;
import com.xc.app.two_two_two.util.HttpUtils;
import com.xc.app.two_two_two.util.SpUtils;
import com.xc.market.ShareResult;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_base_web)
public class BaseWebActivity extends BaseActivity {
    private static final String TAG = "BaseWebActivity";
    /**
     * Request code used by every file chooser launch in MyWebChromeViewClient; onActivityResult
     * routes only results with this code to the pending upload callbacks.
     */
    private static final int FILE_CHOOSER_RESULTCODE = 1;
    private static final int FILE_CHOOSER_RESULTCODE_5 = 2;
    @ViewInject(R.id.ptr)
    private PtrFrameLayout ptr;

    @ViewInject(R.id.webView)
    private WebView webView;

    @ViewInject(R.id.pb)
    private ProgressBar pb;

    /**
     * Returned by onCreateOptionsMenu when isHideFunction() is false, so the menu shows only for
     * pages that set this in init; MyWebChromeViewClient and reSetActionmenu toggle it and then
     * call invalidateOptionsMenu.
     */
    private  boolean isShowMenu = false;
    /**
     * Starts true; only case 101 sets it false, and a ShareNewsWeb event whose url differs from
     * firstUrl sets it back to true.
     */
    private boolean shareable = true;   //记录当前网页链接能否分享

    private String clanId;
    private String token;
    /**
     * Only case 101 assigns it; it starts as an empty string rather than null so the equals call
     * in loadUrl cannot throw.
     */
    private String firstUrl="";     //保存每个版块的第一个链接，用于判断当前页面是否可以分享

    /**
     * Pending WebView upload callbacks: the single-Uri one comes from the openFileChooser
     * overloads, the array one from onShowFileChooser. Each is answered in onActivityResult or
     * onActivityResultAboveL and then set back to null.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageArr;
    /**
     * Copied from the serialized data extra in cases 105 and 108.
     */
    private String title;
    private String content;
    private String imgUrl;

    private boolean isShowDownloadApp=false;  //是否显示下载祖通应用提示

    /**
     * Result of the package lookup in checkDownLoad; null when the package is not installed, which
     * selects the download dialog instead of sharing.
     */
    private PackageInfo mPackageInfo;   //检查祖通是否存在
    /**
     * Both are set by connectZutongAidl; onDestroy unbinds mServiceConnection only when it is
     * non-null.
     */
    private ShareInfoManager_For_TWO_TWO_TWO mShareInfoManager;
    private ServiceConnection mServiceConnection;
    /**
     * Parsed from the page URL's id parameter before a news request; umShareListener.onResult
     * passes it to saveShareRecord, and it stays 0 until a news id has been parsed.
     */
    private int newsId;      //分享的新闻ID

    private int uId;
    private boolean personalDetails=false;  //是否显示个人资料菜单
    private boolean exchangeCard=false;     //当前是否为交换名片页面
    /**
     * -1 normally and 1 after MyWebChromeViewClient sees one of two sub-page titles; while it is
     * 1, pull-to-refresh is refused, and the next back press restores the menu and returns it to
     * -1.
     */
    private int backnum=-1;

    /**
     * Set only in case 116.
     */
    private boolean disableRefresh=false;   //抽奖页面禁止下拉刷新

    /**
     * 初始化 web
     * @param chrome true为调用MyWebChromeViewClient方法，false为直接加载网页
     */
    private void initWebView(boolean chrome) {
        // Settings are applied again on each call. init may call this a second time after
        // onCreate's call, and loadingWeb calls it on every UploadImageWeb event.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // LOAD_NO_CACHE makes every load, including each pull-to-refresh reload, go to the network
        // instead of the HTTP cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // DOM storage and the web database are turned on for page scripts, while the application
        // cache stays off.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);

        // Pinch zoom uses the built-in controls; setDisplayZoomControls(false) hides the on-screen
        // zoom buttons while keeping the gesture.
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        // With chrome true, MyWebChromeViewClient.onProgressChanged ends the refresh at 100
        // percent. Otherwise no chrome client is set here, so the anonymous client's
        // onPageFinished has to call refreshComplete or the refresh header would stay open.
        if (chrome) {
            webView.setWebViewClient(new MyWebViewClient());
            webView.setWebChromeClient(new MyWebChromeViewClient());
        } else {
            webView.setWebViewClient(new MyWebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    ptr.refreshComplete();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The plain client goes in first so that init cases that never call initWebView(true),
        // such as 102, 109 and 112, still close the refresh header when a page finishes; cases
        // that do call it replace this client.
        initWebView(false);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means the three @Subscribe handlers get
        // events only while the activity is started.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu resource depends on personalDetails; onReceivedTitle and reSetActionmenu change
        // it and call invalidateOptionsMenu so this method runs again.
        if (personalDetails){
            getMenuInflater().inflate(R.menu.menu_personal_details, menu);
        }else{
            getMenuInflater().inflate(R.menu.menu_news_details, menu);
        }

        // Returning false keeps the inflated menu hidden, so isHideFunction() from BaseActivity
        // takes precedence over isShowMenu.
        if(isHideFunction()) {
            return false;
        } else {
            return isShowMenu;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                // Four paths. On the card-exchange page (case 112), is_other_last_name "true"
                // leads to checkDownLoad(2) and the external app; otherwise checkUserInfo opens
                // the share board. On other pages the same flag chooses between checkDownLoad(1)
                // and getShareData.
                if (shareable) {
                    if (exchangeCard){
                        if (TextUtils.equals(getString(R.string.is_other_last_name),"true")){
                            checkDownLoad(2);
                        }else{
                            checkUserInfo();
                        }
                    }else{
                        // The flag is appended to the current URL, e.g. a page at news.jsp?id=42
                        // becomes news.jsp?id=42&isApp=false, from which getShareData reads id
                        // "42".
                        String targetUrl = webView.getUrl() + "&isApp=false";
                        Log.i(TAG, "onOptionsItemSelected: " + targetUrl);

                        //开始分享
                        if (TextUtils.equals(getString(R.string.is_other_last_name),"true")){
                            checkDownLoad(1);
                        }else{
                            getShareData(targetUrl);
                        }
                    }
                } else {
                    showToast("当前网页不可分享");
                }
                break;

            case R.id.action_exchange:
                //跳交换名片网页
                Intent intent = new Intent(BaseWebActivity.this, BaseWebActivity.class);
                intent.putExtra("WebView", 112);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void checkUserInfo() {     //分享名片
        // Asks the user module whether the current user's card may be shared, reading the token
        // from DBUtils at call time rather than using the token field read in init.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, "customer/check/userInfo"));
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("share", true);
        x.http().get(params, new Callback.CommonCallback<CheckResponse>() {
            @Override
            public void onSuccess(CheckResponse result) {
                // Handled states are -2 for a server failure, -1 for a missing or expired token
                // and 1 for success; any other state does nothing.
                switch (result.getState()) {
                    case -2:        //服务器连接异常
                        showToast(R.string.ex_connect_server);
                        break;

                    case -1:      //token为空或过期
                        showToast(R.string.ex_token_check_fail);
                        //更新token
                        boolean isSuccess = HttpUtils.getInstance(BaseWebActivity.this).updateToken();
                        if (isSuccess) {
                            checkUserInfo();
                        } else {
                            showToast(R.string.ex_update_token_failure);
                        }
                        break;

                    case 1:      //查询成功
                        // A successful query with an empty card, as isNull reports, shows a toast
                        // instead of sharing.
                        if (!result.isNull()) {
                            // The card page is loaded with share=false, and String.replace changes
                            // every occurrence of "false", e.g. ...&share=false becomes
                            // ...&share=true for the shared link.
                            String turl = webView.getUrl().replace("false", "true");
                            Log.i(TAG, "onOptionsItemSelected: URL=" + turl);
                            // The response's photo path is appended to the image-loader address to
                            // build the share image URL.
                            displayShareboard(result.getName(), result.getDescription(), turl,
                                    "https://www.portal.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath=" + result.getPhotoPath());

                        } else {
                            showToast("该名片不能分享");
                        }
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "onError: ", ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void checkUserInfoForOtherName() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, "customer/check/userInfo"));
        // Same request as checkUserInfo but with the token field read in init; a -1 state only
        // shows a toast here, with no token refresh or retry.
        params.addParameter("token", token);
        params.addParameter("share", true);
        x.http().get(params, new Callback.CommonCallback<CheckResponse>() {
            @Override
            public void onSuccess(CheckResponse result) {
                switch (result.getState()) {
                    case -2:        //服务器连接异常
                        showToast(R.string.ex_connect_server);
                        break;

                    case -1:      //token为空或过期
                        showToast(R.string.ex_token_check_fail);
                        break;

                    case 1:      //查询成功
                        if (!result.isNull()) {
                            String turl = webView.getUrl().replace("false", "true");
                            Log.i(TAG, "onOptionsItemSelected: URL=" + turl);

                            // The card is wrapped with the current user id and news id 0 and
                            // handed to connectZutongAidl instead of the share board.
                            ShareInfo_For_TWO_TWO_TWO shareInfo=new ShareInfo_For_TWO_TWO_TWO(DBUtils.getInstance().getUserId(),0,result.getName(),result.getDescription(),turl,
                                    "https://www.portal.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath=" + result.getPhotoPath());
                            connectZutongAidl(shareInfo);

                        } else {
                            showToast("该名片不能分享");
                        }
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "onError: ", ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void getShareData(final String url) {
        // Only an all-digit id is accepted, e.g. "42" passes while "4a", an empty value or a
        // missing parameter ends in the bad-link toast.
        String id = Uri.parse(url).getQueryParameter("id");
        if (id != null && id.matches("\\d+")) {
            Log.i(TAG, "getShareData: newsId:" + id);
            // newsId is stored before the request is sent, so umShareListener can record the share
            // once the board reports success.
            newsId = Integer.parseInt(id);
            RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_NEWS, "news/applyNews"));
            params.addParameter("id", id);
            x.http().get(params, new Callback.CommonCallback<ShareNewsDataResponse>() {
                @Override
                public void onSuccess(ShareNewsDataResponse result) {
                    // The share target is the URL with &isApp=false that the caller built, not the
                    // WebView's current URL.
                    displayShareboard(result.getTitle(), result.getDescription(), url, result.getImgPath());
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    showToast(getString(R.string.ex_request_fail) + ex.getMessage());
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });

        } else {
            showToast("新闻链接地址错误");
        }

    }
    //加载更多新闻
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadUrl(ShareNewsWeb result) {
        Log.i(TAG, "loadUrl: 加载更多新闻");
        // Any URL other than the category page's first URL makes the page shareable; this handler
        // only ever sets shareable to true.
        if(!firstUrl.equals(result.url)){
            shareable=true;
        }
    }

    private void init() {
        // Refresh is allowed only while backnum is not 1 and disableRefresh is false, and then
        // only when PtrDefaultHandler finds the content scrolled to its top.
        ptr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                if (backnum!=1 && !disableRefresh) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
                }else{
                    return false;
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // The refresh header is closed later by onPageFinished or by onProgressChanged
                // reaching 100, depending on which client is installed.
                webView.reload();
            }
        });
        // Both values are read once and built into the page URLs below.
        clanId = getString(R.string.clan_id);
        token = DBUtils.getInstance().getToken();

        getSupportActionBar();

        // A missing extra gives 0, which falls to default and loads no page.
        int which = getIntent().getIntExtra("WebView", 0);
        switch (which) {
            // The category list opens with sharing off; firstUrl lets loadUrl tell this page apart
            // from news pages opened later.
            case 101:   //新闻分类
                isShowMenu = true;
                shareable = false;
                initWebView(true);
                initActionBar("新闻分类",true);
                String url = "https://www.portal.example/cn_xc_news/app/news_more.jsp?clan_id=" + clanId;
                firstUrl = url;
                imgUrl = "";
                webView.loadUrl(url);
                break;

            case 102:    //搜索
                initActionBar("搜索新闻",true);
                String searchContent = getIntent().getStringExtra("KeyWords");
                webView.loadUrl("https://www.portal.example/cn_xc_news/app/news_search.jsp?clan_id=" + clanId + "&word=" + searchContent);
                break;

            // Cases that call initWebView(true) get the chrome client, with its progress bar, file
            // upload and title handling; the others keep the plain client from onCreate.
            case 103:     //家族族谱
                initActionBar("家族族谱",true);
                initWebView(true);
                webView.loadUrl("https://www.portal.example/cn_xc_genealogy/app/clandetail/list.do?clanId=" + clanId + "&token=" + token);
                break;

            case 104:    //新闻投稿
                 initActionBar("新闻投稿",true);
                 initWebView(true);
                 webView.loadUrl("https://www.portal.example/cn_xc_news/webpage/initContribute?clan_id=" + clanId + "&user_id=" + DBUtils.getInstance().getUserId());
                break;

            case 105:   //活动详情（已报名或未报名）
                isShowMenu = true;
                initActionBar("活动详情",true);
                initWebView(true);
                isShowDownloadApp=true;
                // The data extra must hold a RecommendNewsResponse here; its fields fill title,
                // content and imgUrl, and its own URL is loaded.
                RecommendNewsResponse recommendNews = (RecommendNewsResponse) getIntent().getSerializableExtra("data");
                title=recommendNews.getSubject();
                content=recommendNews.getDescription();
                imgUrl=recommendNews.getImg_path();
                webView.loadUrl(recommendNews.getUrl());
                break;

            case 106:      //功德榜
                initActionBar("功德榜",true);
                // Replaces the client without setting a chrome client. http and https links load
                // in the WebView; any other scheme is consumed and sent to an ACTION_VIEW intent,
                // e.g. a tel: link goes to whatever activity handles it.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        boolean override;
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            override = false;
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            override = true;
                        }

                        return override;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        ptr.refreshComplete();
                    }
                });
                webView.loadUrl("https://www.portal.example/cn_xc_genealogy/app/gdx/list.do?clanId=" + clanId + "&token=" + token);
                break;

            case 107:   //商城
                initActionBar("商城",true);
                initWebView(true);
                webView.loadUrl("https://www.portal.example/cn_xc_mall/webpage/indexInfo?token=" + token + "&clanId=" + clanId);
                break;

            case 108:   //新闻详情
                isShowMenu = true;
                initActionBar("新闻详情",true);

                initWebView(true);
                // Same as case 105, except the data extra is a NewsLocalResponse.
                NewsLocalResponse newsLocal = (NewsLocalResponse) getIntent().getSerializableExtra("data");
                title=newsLocal.getSubject();
                content=newsLocal.getDescription();
                imgUrl=newsLocal.getImg_path();

                webView.loadUrl(newsLocal.getUrl());
                break;

            case 109:      //我的建议
                initActionBar("我的建议",true);
                webView.loadUrl("https://www.portal.example/XcRoleManager/app/allopatric/add/advice?token="+token);
                break;

            case 110:  //用户服务协议
                initActionBar("用户服务协议",true);
                initWebView(true);
                Log.i(TAG, "init: "+"https://www.portal.example/cn_xc_protal/web/agreement.html");
                webView.loadUrl("https://www.portal.example/cn_xc_protal/web/agreement.html");
                break;

            case 111:  //个人资料
                initActionBar("个人资料",true);
                isShowMenu = true;
                initWebView(true);
                // personalDetails makes onCreateOptionsMenu inflate the personal-details menu
                // instead of the news menu.
                personalDetails=true;

                //传address参数到个人资料页
                String location = SpUtils.getInstance(BaseWebActivity.this).readStringFromSp("location");
                if (location != null){
                    location = "https://www.portal.example/XcRoleManager/webPage/customer/get/info?token="+token+"&address="+location;
                } else {
                    location = "https://www.portal.example/XcRoleManager/webPage/customer/get/info?token="+token;
                }

                webView.loadUrl(location);
                Log.i(TAG, "init: 加载个人资料");
                break;

            case 112:   //交换名片
                initActionBar("交换名片");
                isShowMenu = true;
                exchangeCard = true;
                // firstName is the first character of the app_name string, passed to the card page
                // as a query parameter.
                String firstName=getString(R.string.app_name).substring(0,1);
                // The share=false in this URL is what checkUserInfo and checkUserInfoForOtherName
                // turn into share=true for the shared link.
                String targetUrl="https://www.portal.example/XcRoleManager/webPage/card/jump/businessCardWeb?token="+token+"&firstName="+firstName+"&share=false";
                Log.i(TAG, "init: 交换名片：firstName="+firstName);
                webView.loadUrl(targetUrl);
                break;

            case 113:   //填写个人信息
                initActionBar("填写个人信息");
                webView.loadUrl("https://www.portal.example/XcRoleManager/webPage/customer/get/info?token=" + token);
                break;

            case 114:   //寻找资源
                initActionBar("寻找资源");
                Log.i(TAG, "init: "+"https://www.portal.example/XcRoleManager/webPage/customer/search/resources");
                webView.loadUrl("https://www.portal.example/XcRoleManager/webPage/customer/search/resources?token=" + token);
                break;

            case 115:   //填写个人资料
                initActionBar("填写个人资料");
                // Loads whatever URL the caller put in the data extra.
                String personalData=getIntent().getStringExtra("data");
                webView.loadUrl(personalData);
                break;

            case 116:   //积分商城抽奖网页
                initActionBar("抽奖");
                // The draw page turns off pull-to-refresh entirely through disableRefresh, which
                // checkCanDoRefresh reads.
                disableRefresh=true;
                initWebView(true);
                webView.loadUrl("https://www.portal.example/cn_xc_mall/webpage/integralParize?token="+token);
                Log.i(TAG, "init: "+"https://www.portal.example/cn_xc_mall/webpage/integralParize");
                break;

            case 117:   //积分网页
                initActionBar("积分");
                initWebView(true);
                webView.loadUrl("https://www.portal.example/cn_xc_financial/customer/get/customerVip.do?token="+token);
                Log.i(TAG, "init: "+"https://www.portal.example/cn_xc_financial/customer/get/customerVip.do");
                break;

                default:
                break;
        }
    }

    public void displayShareboard(String title, String content, String targetUrl, String imgUrl) {
        UMImage image;
        // An empty imgUrl means no share image was uploaded. In that case the bundled ic_link
        // bitmap is used and the given title and content are replaced with generic text; otherwise
        // the image is loaded from the URL.
        if (imgUrl.equals("")) {
            //用户未上传分享图片，显示应用的default图片
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_link);
            image = new UMImage(this, bitmap);
            title = "来自" + getString(R.string.app_name) + "的分享";
            content = "点击查看更多信息";
        } else {
            image = new UMImage(this, imgUrl);
        }

        // The board lists the four targets in displaylist, and umShareListener receives the
        // outcome.
        new ShareAction(this)
                .setDisplayList(displaylist)
                .withText(content)
                .withTitle(title)
                .withTargetUrl(targetUrl)
                .withMedia(image)
                .setCallback(umShareListener)
                .open();
    }

    //保存新闻分享记录
    private void saveShareRecord(int newsId) {
        // Reports one completed share of newsId for the current user; the server's answer is only
        // logged.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_NEWS, "webpage/recordShare"));
        params.addParameter("uid", DBUtils.getInstance().getUserId());
        params.addParameter("newsId", newsId);
        x.http().get(params, new Callback.CommonCallback<StateResponse>() {
            @Override
            public void onSuccess(StateResponse result) {
                if (result.isState()) {
                    Log.i(TAG, "onSuccess: 保存成功");
                } else {
                    Log.e(TAG, "onSuccess: 保存失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "onError: " + getString(R.string.ex_request_fail) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private  static final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE
    };

    /**
     * Every successful share through the board, news or card, calls saveShareRecord with the last
     * stored newsId before the per-platform toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.i(TAG, "platform=" + platform);
            saveShareRecord(newsId);
            if(platform == SHARE_MEDIA.WEIXIN) {
                showToast("微信分享成功");
            } else if(platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                showToast("朋友圈分享成功");
            } else if(platform == SHARE_MEDIA.QQ) {
                showToast("分享到QQ好友成功");
            } else if(platform == SHARE_MEDIA.QZONE) {
                showToast("分享到QQ空间成功");
            } else {
                showToast(platform + " 分享成功");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showToast(platform + " 分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.i(TAG, "onCancel: " + platform + "分享取消");
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadingWeb(UploadImageWeb result) {
        // Switches to the chrome-aware clients before loading, so a page from this event always
        // gets progress and file-chooser support, whichever case init chose.
        initWebView(true);
        webView.loadUrl(result.url);
    }

    @Override
    public void onBackPressed()
    {
        // Back walks through WebView history first and finishes the activity only when no history
        // is left.
        if(webView.canGoBack()) {
            webView.goBack();
            // backnum 1 means a sub-page title hid the menu; going back restores the
            // personal-details menu and resets backnum to -1.
            if (backnum==1){
                reSetActionmenu();
                backnum=-1;
            }
        } else {

            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Every result is forwarded to UMShareAPI first, so share callbacks from other apps reach
        // umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);

        if (requestCode == FILE_CHOOSER_RESULTCODE) {
            // With no upload callback pending there is nothing to answer.
            if (null == mUploadMessage && null == mUploadMessageArr)
                return;
            // A cancelled pick or missing data gives null, which tells the WebView that the upload
            // was dropped.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // The array callback is checked first and answered by onActivityResultAboveL; the
            // single-Uri callback gets the result and is cleared so it is not answered twice.
            if (mUploadMessageArr != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != FILE_CHOOSER_RESULTCODE
                || mUploadMessageArr == null)
            return;

        // results stays null when the pick is cancelled or returns no data.
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // For a multiple selection, the Uri of each ClipData item is collected in order.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // A non-null data string then replaces the clip list with a single Uri, e.g. a
                // one-file pick that sets both yields one entry.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }

        // The callback is answered and cleared, because the WebView expects exactly one reply per
        // chooser request.
        mUploadMessageArr.onReceiveValue(results);
        mUploadMessageArr = null;
    }

    /**
     * Installed by initWebView(true). It drives the progress bar and refresh completion, hides the
     * menu on two sub-page titles, and stores the upload callbacks that onActivityResult later
     * answers.
     */
    private class MyWebChromeViewClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Either title hides the menu and sets backnum to 1, which blocks refresh and makes
            // the next back press call reSetActionmenu.
            if ("用户头像管理".equals(title) ||"我的公司".equals(title)) {
                isShowMenu=false;
                personalDetails=false;
                invalidateOptionsMenu();
                backnum=1;
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress){
                pb.setProgress(newProgress);
                // At 100 the bar is hidden and any refresh in progress ends.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                    ptr.refreshComplete();
                }
            super.onProgressChanged(view, newProgress);
        }

        // 旧版WebView的文件选择回调
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"),  FILE_CHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult( Intent.createChooser( i, "File Browser" ), FILE_CHOOSER_RESULTCODE );
        }

        @JavascriptInterface
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            Toast.makeText(BaseWebActivity.this, "调起相册", Toast.LENGTH_SHORT).show();
            mUploadMessage = valueCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult( Intent.createChooser( i, "Image Chooser" ), FILE_CHOOSER_RESULTCODE );
        }

        @Override
        @SuppressLint("NewApi")
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (mUploadMessage != null) {
                // 先结束旧的单文件回调
                mUploadMessage.onReceiveValue(null);
            }

            // The filename hint, first accept type and title are logged before the callback is
            // stored.
            String hint = fileChooserParams.getFilenameHint();
            Log.i(TAG, "hint="+hint);

            Log.i(TAG, "onShowFileChooser: type="+fileChooserParams.getAcceptTypes()[0]);
            Log.i(TAG, "onShowFileChooser: title="+fileChooserParams.getTitle());

            // The array callback is stored so onActivityResultAboveL can answer it.
            mUploadMessageArr = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if(fileChooserParams!=null&&fileChooserParams.getAcceptTypes()!=null&&fileChooserParams.getAcceptTypes().length>0){
                if (fileChooserParams.getAcceptTypes()[0].equals("")){
                    intent.setType("video/*");             //未指定类型时上传视频文件
                }else{
                    intent.setType(fileChooserParams.getAcceptTypes()[0]);
                }
            }else{
                if (fileChooserParams.getAcceptTypes()[0].equals("")){
                    intent.setType("video/*");             //未指定类型时上传视频文件
                }else{
                    intent.setType("*/*");
                }
            }

            // Returning true tells the WebView that this chooser will answer filePathCallback.
            startActivityForResult( Intent.createChooser( intent, "File Chooser" ), FILE_CHOOSER_RESULTCODE );
            return true;
        }
    }

    //通过AIDL把分享信息交给祖通
    private void connectZutongAidl(final ShareInfo_For_TWO_TWO_TWO info){

        // The explicit component names the share service in the com.xc.market package; binding
        // with BIND_AUTO_CREATE starts that service if it is not running.
        Intent aidlservice = new Intent();
        aidlservice.setComponent(new ComponentName("com.xc.market", "com.xc.market.service.ShareService_For_TWO_TWO_TWO"));
        mServiceConnection = new ServiceConnection() {
            //连接服务成功时调用，得到分享服务的代理对象
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                //通过asInterface(iBinder)方法，获得服务器的代理对象
                mShareInfoManager = ShareInfoManager_For_TWO_TWO_TWO.Stub.asInterface(service);
                Log.e("TAG", "收到了服务代理对象");
                try {
                    // The info is copied field by field into a new object, which getShareInfo
                    // sends across the binder.
                    ShareInfo_For_TWO_TWO_TWO shareInfo=new ShareInfo_For_TWO_TWO_TWO(info.getUid(),info.getNewsId(),info.getTitle(),info.getContent(),
                            info.getTargetUrl(),info.getImgUrl());
                    mShareInfoManager.getShareInfo(shareInfo);
                    //交换他姓名片后关闭网页
                    if (TextUtils.equals(getString(R.string.is_other_last_name), "true")) {
                        finish();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            //与服务断开连接时调用
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // The connection is kept in mServiceConnection so onDestroy can unbind it; each call
        // replaces it with a new connection.
        bindService(aidlservice, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void showNoticeDialog(){
        // 构造对话框
        String version_info="应用未安装\n"+"1. 您未安装祖通APP\n"+"2.支付功能需要使用祖通APP\n";
        // Shown when the external package is missing. The positive button starts DownLoadService
        // from the application context, and the negative button only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("下载提示");
        builder.setMessage(version_info);
        // 立即下载
        builder.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 关闭dialog
                dialog.dismiss();
                BaseApplication.mContext.startService(
                        new Intent(BaseWebActivity.this, DownLoadService.class));
            }
        });
        // 以后下载
        builder.setNegativeButton("以后下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 关闭dialog
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();      //创建对话框并显示
    }

    //分享之前先检查下载包是否存在
    private void checkDownLoad(final int type){
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // case is turned into null.
            mPackageInfo = getPackageManager().getPackageInfo(
                    "com.xc.market", 0);
        } catch (PackageManager.NameNotFoundException e) {
            mPackageInfo = null;
            e.printStackTrace();
        }
        if(mPackageInfo != null){
            Toast.makeText(BaseWebActivity.this,"已经安装",Toast.LENGTH_SHORT).show();
            //如果祖通已经安装，点击分享

            Intent ztShare=new Intent();
            // The external app's screen is launched by action first; the share data is fetched
            // afterwards and reaches that app through the service binding.
            ztShare.setAction("com.xc.market.ui.activity.MainActivity");
            startActivity(ztShare);

            // type 1 shares the current news page and type 2 the card; any other value only opens
            // the external app.
            String targetUrl = webView.getUrl() + "&isApp=false";
            Log.i(TAG, "onOptionsItemSelected: " + targetUrl);
            switch (type){
                case 1:    //分享新闻
                    getShareDataForOthers(targetUrl);
                    break;

                case 2:   //分享名片
                    checkUserInfoForOtherName();
                    break;

                default:
                    break;

            }

        }else{
            showNoticeDialog();
        }
    }

    private void getShareDataForOthers(final String url) {
        // Same id check and request as getShareData, but the response is wrapped with the user id
        // and newsId and sent through connectZutongAidl instead of the share board.
        String id = Uri.parse(url).getQueryParameter("id");
        if (id != null && id.matches("\\d+")) {
            Log.i(TAG, "getShareData: newsId:" + id);
            newsId = Integer.parseInt(id);
            RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_NEWS, "news/applyNews"));
            params.addParameter("id", id);
            x.http().get(params, new Callback.CommonCallback<ShareNewsDataResponse>() {
                @Override
                public void onSuccess(ShareNewsDataResponse result) {
                    // newsId here is the field set just before the request, so the wrapped info
                    // carries the parsed news id.
                    ShareInfo_For_TWO_TWO_TWO shareInfo=new ShareInfo_For_TWO_TWO_TWO(DBUtils.getInstance().getUserId(),newsId,result.getTitle(),
                            result.getDescription(),url, result.getImgPath());
                    connectZutongAidl(shareInfo);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    showToast(getString(R.string.ex_request_fail) + ex.getMessage());
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });

        } else {
            showToast("新闻链接地址错误");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getShareResult(ShareResult shareResult) {
        Log.e("BaseWebActivity", "祖通发来的分享结果>>>>" + shareResult.toString());
        // Result codes from the external app are 0 for failure and 1 for success; any other code
        // is only logged.
        int code=shareResult.getResultCode();
        switch(code){
            case 0: //分享失败
                Toast.makeText(BaseWebActivity.this,"收到分享结果>>>分享失败",Toast.LENGTH_SHORT).show();
                break;
            case 1:  //分享成功
                Toast.makeText(BaseWebActivity.this,"收到分享结果>>>分享成功",Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mServiceConnection is non-null only after connectZutongAidl has called bindService.
        if (mServiceConnection!=null){
            unbindService(mServiceConnection);   //断开服务
        }
    }

    private void reSetActionmenu(){
        // Reverses what onReceivedTitle did: it shows the personal-details menu again and asks the
        // system to rebuild the options menu.
        isShowMenu=true;
        personalDetails=true;
        invalidateOptionsMenu();
    }
}
