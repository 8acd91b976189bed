/*
 * Shows a web page in a WebView in one of three modes: a protocol page loaded from an intent URL,
 * a wallet page, or a red-packet page for the envelope id in the "en_id" extra. In wallet and
 * packet modes, onCreate first makes sure a Rong vendor token is present. It then calls
 * exeGetToken, which exchanges that token on a background task, and refreshUI builds the page URL
 * around the returned web token. Links are caught in shouldOverrideUrlLoading, which reloads them
 * in the same WebView; the first URL holding isNew=1 triggers one directional opened-packet
 * message to JrmfUtil.sendUserId. The flags isOverrideUrl, isNeedRefresh, isNew and robRedEnvelope
 * are shared by the WebView clients and decide the status-bar colour, a single wallet reload and
 * that the message goes out only once.
 */
package com.velnetor.rylib.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.velnetor.rylib.R;
import com.velnetor.rylib.extend.JrmfRedPacketOpenedMessage;
import com.velnetor.rylib.extend.JrmfUtil;
import com.velnetor.rylib.extend.UserGet;
import com.velnetor.rylib.manager.ThreadManager;
import com.velnetor.rylib.model.TokenModel;
import com.velnetor.rylib.util.LogUtil;
import com.velnetor.rylib.util.ReqApi;
import com.velnetor.rylib.util.StringUtil;
import com.velnetor.rylib.util.TaskUtil;
import com.velnetor.rylib.util.ToastUtil;
import com.velnetor.rylib.util.callback.INetCallbackImpl;
import com.velnetor.rylib.util.task.NetProcessTask;
import com.velnetor.rylib.widget.ActionBarView;
import com.velnetor.rylib.widget.CommonProgressDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class EnBrowserActivity extends BaseActivity{
    /**
     * Substring searched for in an intercepted URL; when it is present the opened-packet message
     * carries "1", otherwise "0".
     */
    private  final static String IS_OPEN_LAST_PACKET="isOver=1";
    boolean isWallet = false;
    /**
     * Starts true and openPacket sets it true again; it gates the message sending in
     * shouldOverrideUrlLoading.
     */
    boolean isOpenPacjet = true;
    /**
     * Becomes true after the first opened-packet message, so later isNew=1 URLs in this activity
     * send nothing.
     */
    private  boolean isNew = false;
    private ActionBarView actionbar;
    private CommonProgressDialog commonProgressDialog;
    private WebView webView;
    /**
     * Set only in packet mode on API 21 and above; while null, onProgressChanged never recolours
     * the status bar.
     */
    private Window window;
    /**
     * True only in packet mode; it selects the no-animation transition in onPause and lets page
     * titles reach the action bar.
     */
    private boolean robRedEnvelope = false;
    /**
     * Set by the first intercepted link, so the status bar turns red_dark only after the user
     * navigates inside the page, not on the initial load.
     */
    private boolean isOverrideUrl = false;
    /**
     * Set on every intercepted link and consumed by onPageStarted to reload a wallet page once.
     */
    private boolean isNeedRefresh = false;
    /**
     * Created on the main thread in onCreate, so h5_2_close can post work back to it from the
     * JavaScript bridge thread.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout._browsers);
        mHandler = new Handler();

        actionbar = (ActionBarView) findViewById(R.id.actionbar);
        setActionBarListener();

        if (webView != null) {
            webView = null;
        }
        webView = (WebView) findViewById(R.id.webView);
        // Registered before any loadUrl, so the first page can already call js2java_android.
        webView.addJavascriptInterface(new NativeHtml5(), "js2java_android");
        commonProgressDialog = new CommonProgressDialog(this);

        setWebView();
        setWebChromeClient();

        // Protocol mode takes priority over isWallet; the packet branch runs only when neither
        // extra is true.
        boolean isProtocol = getIntent().getBooleanExtra("isProtocol", false);
        isWallet = getIntent().getBooleanExtra("isWallet", false);

        if (isProtocol) {
            actionbar.setTitle(getString(R.string.user_protocol_title));

            String url = getIntent().getStringExtra("url");
            // A null or empty URL leaves the page blank and shows no progress dialog.
            if (url != null && url.length() > 0) {
                commonProgressDialog.show();
                webView.loadUrl(url);
            }

        } else {
            if (isWallet) {
                actionbar.setTitle(getString(R.string.wallet_title));

                // Both branches end in exeGetToken(true), so wallet and packet pages always get
                // the web token, not the user token.
                if (StringUtil.isEmpty(rongCloudToken)){
                    getRongCloudToken();
                }else{
                    exeGetToken(true);
                }

            } else {

                if (Build.VERSION.SDK_INT >= 21) {
                    window = this.getWindow();
                    // The status bar is fully transparent while the packet page loads;
                    // onProgressChanged paints it red_dark later.
                    window.setStatusBarColor(0x00000000);
                }
                actionbar.setVisibility(View.GONE);// 查看红包，隐藏标题
                robRedEnvelope = true;
                webView.setBackgroundColor(0);

                if (StringUtil.isEmpty(rongCloudToken)){
                    getRongCloudToken();
                }else{
                    exeGetToken(true);
                }
            }
        }
    }

    private void getRongCloudToken() {
        // On success the token is stored and exeGetToken, which shows a dialog, is run through
        // runMainThread because the callback may come off the main thread; on error only a log
        // line is written and the page stays empty.
        RongIMClient.getInstance().getVendorToken(new RongIMClient.ResultCallback<String>() {

            @Override
            public void onSuccess(String s) {
                rongCloudToken=s;
                ThreadManager.runMainThread(new Runnable() {
                    @Override
                    public void run() {
                        exeGetToken(true);
                    }
                });

            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                LogUtil.i("getVendorToken", e.toString());
            }
        });
    }


    private void setActionBarListener() {
        actionbar.setOnClickListener(new ActionBarView.OnClickListener() {
            @Override
            public void back() {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onPause() {
        // Set before super.onPause so the chosen transition applies when the activity leaves the
        // screen.
        if (robRedEnvelope) {
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(R.anim._slide_left_in, R.anim._slide_right_out);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The view is detached from its parent before destroy; a WebView without a parent is
            // neither destroyed nor cleared here.
            if (webView.getParent() != null){
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.destroy();  // must call this method to destroy
                webView = null;
            }

        }
        super.onDestroy();
    }

    private void setWebChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Protocol mode keeps its fixed title here, though onPageFinished still replaces
                // it with the page title in every mode.
                if (isWallet || robRedEnvelope) {
                    actionbar.setTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (isOverrideUrl && robRedEnvelope && window != null) {
                    // The recolour needs an intercepted link, packet mode, a non-null window and
                    // full progress together.
                    if (newProgress >= 100 && Build.VERSION.SDK_INT >= 21) {
                        window.setStatusBarColor(getResources().getColor(R.color.red_dark));
                    }
                }
                try {
                    // The dialog closes at 95 percent rather than 100, so it goes away just before
                    // the page completes; an exception from dismiss is logged instead of
                    // propagating.
                    if (newProgress >= 95 && commonProgressDialog.isShowing()) {
                        commonProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                    LogUtil.e("CommonProgressDialog",e);
                }
            }
        });
    }

    @Override
    public void refreshUI(String token) {
        if (isWallet) {
            webView.loadUrl("https://api.redpacket.example/h5/v1/redEnvelope/wallets/index.shtml?webToken=" + token);
            LogUtil.i("webView url","https://api.redpacket.example/h5/v1/redEnvelope/wallets/index.shtml");
        } else {
            // For en_id "E1" and token "T" this builds index.shtml?envelopeId=E1&webToken=T; a
            // missing extra appends the text "null".
            StringBuffer url = new StringBuffer("https://api.redpacket.example/h5/v1/redEnvelope/index.shtml");
            url.append("?envelopeId=").append(getIntent().getStringExtra("en_id"));
            url.append("&webToken=").append(token);
            // 日志中不输出webToken
            LogUtil.i("webView url", url.substring(0, url.indexOf("&webToken=")));
            openPacket(url.toString());
        }
    }

    /**
     * 設置WebView属性，能够执行Javascript脚本
     */
    @SuppressWarnings("deprecation")
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void setWebView() {
        // Takes focus so the page can receive key input such as form fields.
        webView.requestFocus();
        WebSettings mWebSettings = webView.getSettings();

        mWebSettings.setJavaScriptEnabled(true);
        /** 設置自適應屏幕，兩者合用，顯示尺寸合適 */
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);

        /** DOM Storage */
        mWebSettings.setDomStorageEnabled(true);

        /** Database Storage API */
        mWebSettings.setDatabaseEnabled(true);
        /** Application Caches API */
        mWebSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        // The cache limit is 1024*1024*8 = 8388608 bytes, stored under the activity's cache
        // directory.
        mWebSettings.setAppCacheEnabled(true);
        String appCachePath = this.getCacheDir().getAbsolutePath();
        mWebSettings.setAppCachePath(appCachePath);

        // 设置缩放工具
        /** 是否支持缩放，默認true */
        mWebSettings.setSupportZoom(true);
        /** 是否顯示缩放工具，默認false */
        mWebSettings.setBuiltInZoomControls(true);

        /** 是否可訪问文件，默認true */
        mWebSettings.setAllowFileAccess(true);

        /** 是否开启密碼保存 */
        mWebSettings.setSavePassword(false);

        /** 允许Javascript自动打开窗口 */
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        /** 設置自动加载图片，默認图true */
        mWebSettings.setLoadsImagesAutomatically(true);

        /** 設置優化渲染优先級，默認NORMAL */
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.i("webView pageStart", url);
                // A wallet URL that starts after an intercepted link is loaded once more, and the
                // flag is cleared so that this reload does not trigger itself again.
                if (url.contains("wallets/index.shtml")) {
                    if (isNeedRefresh) {
                        webView.loadUrl(url);
                        isNeedRefresh = false;
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs in all modes, so every finished load overwrites the action-bar title with
                // the page title.
                actionbar.setTitle(view.getTitle());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i("webView overriveUrl", url);
                MyCallBack callBack = new MyCallBack();
                // Returning true after view.loadUrl keeps every link inside this WebView instead
                // of handing it to another app.
                isOverrideUrl = true;
                isNeedRefresh = true;
                view.loadUrl(url);
                if (isOpenPacjet)
                    if (url.contains("isNew=1") && !isNew) {
                        String currUserId = UserGet.getUserId();
                        // If the current user is the packet's sender, both user ids in the message
                        // are the current user; otherwise the sender id is JrmfUtil.sendUserId and
                        // the opener is the current user. In both cases the directional recipient
                        // list holds only the sender, inside conversation JrmfUtil.targetId.
                        if (!TextUtils.isEmpty(currUserId) && currUserId.equals(JrmfUtil.sendUserId)) {
                            JrmfRedPacketOpenedMessage jrmfRedPacketOpenedMessage;
                            if (url.contains(IS_OPEN_LAST_PACKET)) {
                                jrmfRedPacketOpenedMessage = JrmfRedPacketOpenedMessage.obtain(UserGet.getUserId(), UserGet.getUserId(), getIntent().getStringExtra("en_id"), "1", UserGet.getName(currUserId));
                            } else {
                                jrmfRedPacketOpenedMessage = JrmfRedPacketOpenedMessage.obtain(UserGet.getUserId(), UserGet.getUserId(), getIntent().getStringExtra("en_id"), "0", UserGet.getName(currUserId));
                            }
                            String[] userIds = {JrmfUtil.sendUserId};
                            if (RongIM.getInstance() != null) {
                                RongIM.getInstance().sendDirectionalMessage(JrmfUtil.conversationType, JrmfUtil.targetId, jrmfRedPacketOpenedMessage, userIds, null, null, callBack);
                            }
                        } else {
                            JrmfRedPacketOpenedMessage jrmfRedPacketOpenedMessage;
                            if (url.contains(IS_OPEN_LAST_PACKET)) {
                                jrmfRedPacketOpenedMessage = JrmfRedPacketOpenedMessage.obtain(JrmfUtil.sendUserId, UserGet.getUserId(), getIntent().getStringExtra("en_id"), "1", UserGet.getName(currUserId));
                            } else {
                                jrmfRedPacketOpenedMessage = JrmfRedPacketOpenedMessage.obtain(JrmfUtil.sendUserId, UserGet.getUserId(), getIntent().getStringExtra("en_id"), "0", UserGet.getName(currUserId));
                            }
                            String[] userIds = {JrmfUtil.sendUserId};
                            if (RongIM.getInstance() != null) {
                                RongIM.getInstance().sendDirectionalMessage(JrmfUtil.conversationType, JrmfUtil.targetId, jrmfRedPacketOpenedMessage, userIds, null, null, callBack);
                            }
                        }
                        // Set even when RongIM.getInstance() was null and nothing was sent, so a
                        // skipped send is not retried.
                        isNew=true;
                    }
                return true;
            }
        });
    }

    // 根据红包ID打开红包
    public void openPacket(String url) {
        // Turns message sending back on before the packet page loads.
        isOpenPacjet = true;
        if (webView != null) {
            try {
                webView.loadUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 网络错误
     */
    @Override
    protected void networkError() {
        // Wallet mode stays open after the error toast, while packet mode closes the activity.
        if (!isWallet) {
            finish();
        }
    }

    @Override
    protected void exeGetToken(final boolean isWeb) {
        // The dialog shown here is dismissed either by onProgressChanged once the page reaches 95
        // percent, or by the failure branches below.
        commonProgressDialog.show();
        NetProcessTask task = new NetProcessTask(this, new INetCallbackImpl() {
            @Override
            public Object doInBackground(int reqCode, Object... params) {
                // rongCloudToken, userid, username and usericon are not declared in this class;
                // isWeb is passed through so the server call matches the token chosen below.
                return ReqApi.getToken(rongCloudToken,userid, username, usericon, isWeb);
            }

            @Override
            public void onPostExecute(int reqCode, Object result) {
                // A null result or any non-TokenModel result is handled as a network failure.
                if (result != null && result instanceof TokenModel) {
                    TokenModel temp = (TokenModel) result;
                    if (temp.isSuc()) {
                        // An empty or null maxLimitMoney keeps the previous limit.
                        if (temp.maxLimitMoney != null && temp.maxLimitMoney.length() > 0) {
                            maxLimitMoney = floatValueByString(temp.maxLimitMoney);
                        }
                        // isWeb picks webToken or userToken; the result is stored in staticToken
                        // and handed to refreshUI, which builds and loads the page URL.
                        if (isWeb) {
                            staticToken = temp.webToken;
                        } else {
                            staticToken = temp.userToken;
                        }
                        refreshUI(staticToken);
                    } else {
                        commonProgressDialog.dismiss();
                        ToastUtil.showToast(context, temp.respmsg.trim());
                        networkError();
                    }
                } else {
                    commonProgressDialog.dismiss();
                    Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    networkError();
                }
            }
        }, null);
        TaskUtil.excuteAsyncTask(task);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
            // On detail or wallet pages, back leaves the activity instead of walking the web
            // history.
            if (webView.getUrl().contains("grabBriberyMoneyDetail") || webView.getUrl().contains("wallets/index.shtml")) {
                super.onBackPressed();
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    //finish整个Activity
                    super.onBackPressed();
                }
            }
        } else {
            super.onBackPressed();
        }
    }


    /**
     * js與java交互内部类 继承类
     * 定义好我要与web交互的Java类，在里面可以设置点击关闭的功能
     */
    class NativeHtml5 implements NativeHtml5Interface {

        @JavascriptInterface
        @Override
        public void h5_2_close() {
            // JavaScript interface calls arrive on a WebView background thread; posting to
            // mHandler runs onBackPressed on the main thread, where WebView calls must happen.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    onBackPressed();
                }
            });
        }
    }

    // 接口
    interface NativeHtml5Interface {
        // 关闭网页
        void h5_2_close();
    }

    /**
     * 消息发送回调，消息发送过程中以及发送完成后，都会执行此接口中的相应回调方法
     */
    class MyCallBack implements IRongCallback.ISendMessageCallback {

        /**
         * All three callbacks are empty, so the outcome of the send is not acted on.
         */
        @Override
        public void onAttached(Message message) {
        }

        @Override
        public void onSuccess(Message message) {
        }

        @Override
        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
        }

    }
}
