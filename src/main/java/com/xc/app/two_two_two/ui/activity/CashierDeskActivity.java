/*
 * Runs the checkout screen for a single item: it shows the order built from intent extras, lets
 * the user pick a payment method, and passes the payment to an external market package by starting
 * its pay activity and binding its AIDL service. The payment result comes back as a PayResult
 * event on EventBus. On success the purchase record is saved to the server, and a popup then lets
 * the user either send an oration to a connected device or exit the app. Separately, onCreate
 * checks the local database for the item's music file and downloads it into the external cache if
 * it is missing.
 */
package com.xc.app.two_two_two.ui.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.xc.app.two_two_two.BaseApplication;
import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.ShopInfoManager_For_TWO_TWO_TWO;
import com.xc.app.two_two_two.ShopInfo_For_TWO_TWO_TWO;
import com.xc.app.two_two_two.db.GifMusicPathTable;
import com.xc.app.two_two_two.db.HasPaidShopInfoTable;
import com.xc.app.two_two_two.db.OrationTable;
import com.xc.app.two_two_two.event.AfterPay;
import com.xc.app.two_two_two.event.WorkShipID;
import com.xc.app.two_two_two.http.param.SaveBuyOraRecParams;
import com.xc.app.two_two_two.http.response.ConnectResponse;
import com.xc.app.two_two_two.http.response.GifMusicResponse;
import com.xc.app.two_two_two.http.response.StateNumberResponse;
import com.xc.app.two_two_two.listener.SelectPayWayListener;
import com.xc.app.two_two_two.service.DownLoadService;
import com.xc.app.two_two_two.ui.adapter.PayWayAdapter;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.ui.entity.PayWay;
import com.xc.app.two_two_two.util.DBUtils;
import com.xc.app.two_two_two.util.SpUtils;
import com.xc.market.PayResult;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Layout binding comes from the xUtils annotations; init reads tvType, tvDetail and listView, so
 * those views must already be injected when onCreate runs it.
 */
@ContentView(R.layout.activity_cashier_desk)
public class CashierDeskActivity extends BaseActivity implements SelectPayWayListener {

    public static final String TAG = "CashierDeskActivity";
    /**
     * Both keys are written to SpUtils by either popup button once the record is saved: a true
     * flag and the gif path to play.
     */
    public static final String ACTION_BUY_SUCCESS = "buySuccess";
    public static final String PREPARE_PLAY_GIF_PATH = "prepare_play_gif_path";
    /**
     * These labels are also the match keys in getPayWay, so they must stay identical to the PayWay
     * names built in initData.
     */
    public static final String UNION_PAY = "银联支付";
    public static final String ALI_PAY = "支付宝支付";
    public static final String WECHAT_PAY = "微信支付";
    @ViewInject(R.id.tv_type)
    TextView tvType;
    @ViewInject(R.id.tv_detail)
    TextView tvDetail;
    @ViewInject(R.id.tv_price)
    TextView tvPrice;
    @ViewInject(R.id.tv_total)
    TextView tvTotal;
    @ViewInject(R.id.listView)
    ListView listView;
    /**
     * Inflated once in initPopwindow and shown only after saveBuyRecord gets state 1; dismissing
     * it saves mHasPaidShopInfoTable.
     */
    PopupWindow mPopupWindow_worship_sel;
    View mPopupview_worship_sel;
    /**
     * Assigned only in the state-1 branch of saveBuyRecord and saved to the database by the
     * popup's dismiss listener.
     */
    HasPaidShopInfoTable mHasPaidShopInfoTable;
    GifMusicPathTable mGifMusicPathTable;
    private DbManager mDb;
    private ServiceConnection mServiceConnection;
    private ShopInfoManager_For_TWO_TWO_TWO mShopInfoManager = null;
    /**
     * 0 means nothing chosen, 1 UnionPay, 2 WeChat Pay, 3 Alipay; the pay button and checkDownLoad
     * branch on these values.
     */
    private int mPaytypeId;
    private String mType;
    private String mDetail;
    private String mPrice;
    private String mTotal;
    private PayWayAdapter adapter;
    private PackageInfo mPackageInfo;
    private int mState = 2;
    /**
     * Set only by a sticky WorkShipID event of type "1"; stays 0 otherwise and selects which
     * OrationTable row checkIsConnectDevice uses.
     */
    private int mWorshipId = 0;
    private String mToken;
    private String mLocalPath;
    /**
     * Item id from the "id" extra, default 0; it keys the music lookup, the mp3 file name, the
     * paid-record row and the oblationId parameter.
     */
    private int mId;
    private String mImgPath;
    private int mBuyRecordId;
    /**
     * Default oration text built in defOration, used whenever no stored oration content exists for
     * mWorshipId.
     */
    private StringBuilder mOra_Content;
    private String mGifPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before init means a pending sticky WorkShipID is delivered at once and
        // mWorshipId is set early.
        EventBus.getDefault().register(this);

        // Order matters: init assigns mDb and mId, and checkGifMusic needs both.
        init();
        defOration();
        checkGifMusic();
    }

    private void init() {
        BaseApplication.getInstance().addActivity(this);
        initActionBar("确认订单", true);
        // Directory under the app's external cache where downGifMusic saves the item's mp3.
        mLocalPath = getExternalCacheDir().getAbsolutePath() + "/gifmusic/";


        initData();
        initPopwindow();

        mDb = DBUtils.getInstance().getDbManager();
        // Starting at 0 makes the pay button refuse to proceed until the adapter reports a choice
        // through getPayWay.
        mPaytypeId = 0;

        mToken = DBUtils.getInstance().getToken();

        // The intent carries one of two extra sets: generic keys (type, detail, price) or music
        // keys. For example, music_name "X" and music_singer "Y" give type "X" and detail "Y:《X》".
        if (null == getIntent().getStringExtra("type")) {
            mType = getIntent().getStringExtra("music_name");
        } else {
            mType = getIntent().getStringExtra("type");
        }

        if (null == getIntent().getStringExtra("detail")) {
            mDetail = getIntent().getStringExtra("music_singer") + ":《" + getIntent().getStringExtra("music_name") + "》";
        } else {
            mDetail = getIntent().getStringExtra("detail");
        }

        if (null == getIntent().getStringExtra("price")) {
            mPrice = getIntent().getStringExtra("music_price");
        } else {
            mPrice = getIntent().getStringExtra("price");
        }

        // Total is always the same value as the unit price, because the order holds one item with
        // no quantity.
        if (null == getIntent().getStringExtra("price")) {
            mTotal = getIntent().getStringExtra("music_price");
        } else {
            mTotal = getIntent().getStringExtra("price");
        }

        mId = getIntent().getIntExtra("id", 0);
        mImgPath = getIntent().getStringExtra("imgPath");
        mGifPath = getIntent().getStringExtra("gifPath");

        tvType.setText(mType);
        tvDetail.setText(mDetail);
        tvPrice.setText("¥" + mPrice);
        tvTotal.setText("¥" + mTotal);
    }

    private void initData() {
        List<PayWay> list = new ArrayList<>();
        PayWay payWay1 = new PayWay(ALI_PAY, R.mipmap.ic_alipay, "数亿用户都在用，安全可托付");
        PayWay payWay2 = new PayWay(WECHAT_PAY, R.mipmap.ic_wechat, "亿万用户的选择，更快更安全");
        PayWay payWay3 = new PayWay(UNION_PAY, R.mipmap.ic_union_pay, "适用于开通快捷支付的用户使用");
        list.add(payWay1);
        list.add(payWay2);
        list.add(payWay3);

        adapter = new PayWayAdapter(this, this, list);
        listView.setAdapter(adapter);
    }

    private void initPopwindow() {
        mPopupview_worship_sel = LayoutInflater.from(this).inflate(R.layout.pw_password, null);
        mPopupWindow_worship_sel = new PopupWindow(mPopupview_worship_sel,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // An opaque white background is set together with outside-touchable, so a touch outside
        // the popup dismisses it.
        mPopupWindow_worship_sel.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        mPopupWindow_worship_sel.setOutsideTouchable(true);
        // Runs on every dismissal, including the one triggered by each button, so the paid record
        // is saved whichever choice is made. Alpha goes back to 1 to undo the 0.5 dimming set when
        // the popup was shown.
        mPopupWindow_worship_sel.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                try {
                    mDb.save(mHasPaidShopInfoTable);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                setAlpha(1f);
            }
        });

        TextView real_do = (TextView) mPopupview_worship_sel.findViewById(R.id.tv_real_do);
        TextView local_do = (TextView) mPopupview_worship_sel.findViewById(R.id.tv_local_do);
        // Sends the oration to a connected device: it stores the success flags first, then
        // checkIsConnectDevice posts the oration and opens ProjectionActivity.
        real_do.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow_worship_sel.dismiss();

                SpUtils.getInstance(CashierDeskActivity.this).writeToSp(ACTION_BUY_SUCCESS, true);
                SpUtils.getInstance(CashierDeskActivity.this).writeToSp(PREPARE_PLAY_GIF_PATH, mGifPath);
                try {
                    checkIsConnectDevice();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });

        // Stores the same success flags, then exits the whole application instead of projecting.
        local_do.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow_worship_sel.dismiss();

                SpUtils.getInstance(CashierDeskActivity.this).writeToSp(ACTION_BUY_SUCCESS, true);
                SpUtils.getInstance(CashierDeskActivity.this).writeToSp(PREPARE_PLAY_GIF_PATH, mGifPath);
                BaseApplication.getInstance().exit();
            }
        });
    }

    // 设置添加屏幕的背景透明度
    private void setAlpha(float fAlpha) {
        // Window alpha dims the entire activity window; 0.5 while the popup is up, 1 after it is
        // dismissed.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = fAlpha;
        getWindow().setAttributes(params);
    }

    @Override
    public void getPayWay(String payName) {
        // Called by PayWayAdapter with the chosen label, e.g. WECHAT_PAY sets 2. Any unknown label
        // leaves the previous id unchanged.
        if (TextUtils.equals(payName, UNION_PAY)) {
            Log.i(TAG, "getPayWay: 银联支付");
            mPaytypeId = 1;
        } else if (TextUtils.equals(payName, WECHAT_PAY)) {
            Log.i(TAG, "getPayWay: 微信支付");
            mPaytypeId = 2;
        } else if (TextUtils.equals(payName, ALI_PAY)) {
            Log.i(TAG, "getPayWay: 支付宝支付");
            mPaytypeId = 3;
        }
    }

    @Event(R.id.tv_pay)
    private void click(View view) {
        // Only ids 2 and 3 reach checkDownLoad; UnionPay (1) shows a not-available toast.
        if (mPaytypeId == 0) {
            Toast.makeText(this, "请选择付款方式", Toast.LENGTH_SHORT).show();
        } else if (mPaytypeId == 1) {
            Toast.makeText(this, "该功能暂未开放", Toast.LENGTH_SHORT).show();
        } else {
            checkDownLoad();
        }
    }

    /**
     * Binds to an explicitly named service in the market package. Once connected, it sends the
     * current order through the AIDL proxy so the pay activity started just before can process it.
     */
    private void attemptconnect() {
        Intent aidlservice = new Intent();
        aidlservice.setComponent(new ComponentName("com.xc.market",
                "com.xc.market.service.AidlService_For_TWO_TWO_TWO"));
        mServiceConnection = new ServiceConnection() {

            public void onServiceConnected(ComponentName name, IBinder service) {


                mShopInfoManager = ShopInfoManager_For_TWO_TWO_TWO.Stub.asInterface(service);
                Log.e("TAG", "收到了服务代理对象");

                try {
                    // mPaytypeId is 2 or 3 here, because only those values reach checkDownLoad.
                    ShopInfo_For_TWO_TWO_TWO shopInfo = new ShopInfo_For_TWO_TWO_TWO(mId, mPaytypeId, mToken, mType, mDetail, mPrice, mTotal);
                    mShopInfoManager.getShopInfo(shopInfo);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            public void onServiceDisconnected(ComponentName name) {

            }
        };
        // BIND_AUTO_CREATE starts the remote service if needed; the connection is kept in a field
        // so onDestroy can unbind it.
        bindService(aidlservice, mServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Shown when the market package is not installed, offering to fetch it with DownLoadService
     * started from the application context.
     */
    private void showNoticeDialog() {
        String version_info = "应用未安装\n1. 您未安装祖通APP\n2.支付功能需要使用祖通APP\n";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("下载提示");
        builder.setMessage(version_info);

        builder.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //新开一个服务下载
                BaseApplication.mContext.startService(new Intent(CashierDeskActivity.this, DownLoadService.class));
            }
        });

        builder.setNegativeButton("以后下载", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    private void checkDownLoad() {
        // With no network nothing happens beyond the toast already shown by isOpenNetwork.
        boolean networkOpen = isOpenNetwork();
        if (networkOpen) {
            try {
                // A NameNotFoundException leaves mPackageInfo null, which routes to the install
                // dialog below.
                mPackageInfo = getPackageManager().getPackageInfo("com.xc.market", 0);
            } catch (PackageManager.NameNotFoundException e) {
                mPackageInfo = null;
                e.printStackTrace();
            }
            if (mPackageInfo == null) {
                showNoticeDialog();
            } else {
                Intent ztpay = new Intent();
                // Any id other than 2 falls back to the Alipay action, so only WeChat Pay uses a
                // different screen.
                if (mPaytypeId == 3) {
                    ztpay.setAction("com.xc.market.alipay.PayActivity");
                } else if (mPaytypeId == 2) {
                    ztpay.setAction("com.xc.market.weixinpay.WeChatPayActivity");
                } else {
                    ztpay.setAction("com.xc.market.alipay.PayActivity");
                }
                // The pay activity is started before binding, and the order data arrives at the
                // service once the connection callback fires.
                startActivity(ztpay);
                attemptconnect();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPayResult(PayResult payResult) throws DbException {
        Log.e(TAG, "服务端发来的支付结果>>>>" + payResult.toString());
        String resultcode = payResult.getResultcode();

        if ("1".equals(resultcode)) {
            Toast.makeText(this, "收到支付结果>>>支付成功", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post("Oration_finish");

            saveBuyRecord();
        } else {
            Toast.makeText(this, "收到支付结果>>>支付失败", Toast.LENGTH_SHORT).show();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishit(String event) {
        // Every String event reaches both this handler and finishAc. "Oration_finish", posted by
        // getPayResult, matches neither, so it does not close this screen.
        if ("finish".equals(event))
            finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishAc(String event) {
        if ("Oblation_finish".equals(event)) {
            finish();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getWorkShipID(WorkShipID id) {
        if ("1".equals(id.getType())) {
            mWorshipId = id.getId();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding happens only if attemptconnect ran, because mServiceConnection is set only
        // there.
        EventBus.getDefault().unregister(this);
        if (mServiceConnection != null) {
            unbindService(mServiceConnection);
        }
        if (mPopupWindow_worship_sel != null) {
            mPopupWindow_worship_sel = null;
        }
    }

    private void defOration() {
        Date date = new Date();
        // Date rendered in Chinese year-month-day form for the default oration text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        String time = sdf.format(date);
        String username = DBUtils.getInstance().getName();

        mOra_Content = new StringBuilder();
        mOra_Content.append(username);
        mOra_Content.append("于公元");
        mOra_Content.append(time);
        mOra_Content.append("，在此祭拜，愿您一路走好，呜呼哀哉，伏维尚飨！");
    }

    /**
     * 检测是否连上设备
     */
    private void checkIsConnectDevice() throws DbException {
        // The progress indicator is dismissed in onFinished, after the request either succeeds or
        // fails.
        loadProgress("正在加载数据,请稍后...");
        // Looks up the oration saved for mWorshipId; when there is no row, or its content is null,
        // the default text from defOration is used.
        OrationTable ot = mDb.selector(OrationTable.class).where("worship_id", "=", mWorshipId).findFirst();
        String content;
        if (ot == null) {
            content = mOra_Content.toString();
        } else {
            content = ot.getContent();
            if (content == null) {
                //为空就取默认
                content = mOra_Content.toString();
            }
        }
        // Sends the user id, name and oration content to the server's isHaveUser endpoint.
        RequestParams params = new RequestParams(Settings.URL(6, "isHaveUser"));
        params.addParameter("redis_id", DBUtils.getInstance().getUserId());
        params.addParameter("name", DBUtils.getInstance().getName());
        params.addParameter("content", content);
        Log.i(TAG, "checkIsConnectDevice: " + content);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String content) {
                Gson gson = new Gson();
                ConnectResponse result = gson.fromJson(content,ConnectResponse.class);
                // State 0 shows a failure toast. State 1 posts a sticky AfterPay and opens
                // ProjectionActivity. Other states do nothing.
                if (result.getState() == 0) {
                    //未成功
                    Log.e(TAG, "新增失败");
                    Toast.makeText(CashierDeskActivity.this, "新增失败", Toast.LENGTH_SHORT).show();
                } else if (1 == result.getState()) {
                    //成功
                    Log.e(TAG, "新增成功");
                    Toast.makeText(CashierDeskActivity.this, "新增成功", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().postSticky(new AfterPay("1", 1));
                    Intent intent = new Intent(CashierDeskActivity.this, ProjectionActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                CashierDeskActivity.this.showToast(getString(R.string.ex_connect_server) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissProgress();
                finish();
            }
        });
    }

    /**
     * Returns true only when an active network reports itself available; it shows a toast only
     * when there is no active network at all.
     */
    private boolean isOpenNetwork() {
        boolean z;
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager.getActiveNetworkInfo() != null) {
            z = connManager.getActiveNetworkInfo().isAvailable();
        } else {
            Toast.makeText(this, "当前网络不可用,请检查网络", Toast.LENGTH_SHORT).show();
            z = false;
        }
        return z;
    }

    /**
     * Asks the server for the item's play info by mId and downloads the music only when a
     * non-empty music URL is returned.
     */
    private void downGifMusicinfo() {
        RequestParams params = new RequestParams(Settings.URL(5, "findSacrifiedByPlay"));
        params.addParameter("sacrificeId", mId);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                GifMusicResponse info = gson.fromJson(result,GifMusicResponse.class);
                String musicurl = info.getSacrificeMusic();
                if (!TextUtils.isEmpty(musicurl))
                    downGifMusic(musicurl);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(CashierDeskActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void downGifMusic(String url) {
        RequestParams params = new RequestParams(url);
        // Saved as <cache>/gifmusic/<mId>.mp3; for example, mId 12 gives …/gifmusic/12.mp3.
        params.setSaveFilePath(mLocalPath + mId + ".mp3");
        x.http().post(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                String path = result.getAbsolutePath();
                Log.e(TAG, "音乐下载成功,路径是>>>>" + path);

                // Recording the path under the id as a string lets checkGifMusic find this row and
                // skip the download next time.
                mGifMusicPathTable = new GifMusicPathTable(String.valueOf(mId), path);

                try {
                    mDb.save(mGifMusicPathTable);
                } catch (DbException e1) {
                    e1.printStackTrace();
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(CashierDeskActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Runs once from onCreate; the id is compared as a string because that is how downGifMusic
     * stores it.
     */
    private void checkGifMusic() {
        try {
            mGifMusicPathTable = mDb.selector(GifMusicPathTable.class)
                    .where("sacrificeId", "=", String.valueOf(mId)).findFirst();

            if (mGifMusicPathTable == null) {
                //为空就去服务器拿music
                downGifMusicinfo();
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void saveBuyRecord() {
        // This worship id comes from the "Settings" preferences (default 0) and is separate from
        // mWorshipId set by the sticky event.
        int worshipId = getSharedPreferences("Settings", 0).getInt("WorshipId", 0);

        // The record carries the token, detail, price, total, image and gif paths; oblationId and
        // clanId are added as extra parameters.
        SaveBuyOraRecParams params = new SaveBuyOraRecParams(Settings.URL(3, "worship/save/worshipRecord.do"),
                mToken, worshipId, mDetail, mPrice, mTotal, 1, mImgPath,mGifPath);
        params.addParameter("oblationId", String.valueOf(mId));
        params.addParameter("clanId", getString(R.string.clan_id));

        // Sent as GET, with the response parsed directly into StateNumberResponse.
        x.http().get(params, new Callback.CommonCallback<StateNumberResponse>() {
            @Override
            public void onSuccess(StateNumberResponse result) {
                // -2 is a server error, -1 a failed token check, 0 a failed save and 1 success;
                // any other state is ignored.
                switch (result.getState()) {
                    case -2:
                        Log.e(TAG, "saveBuyRecord.onError: " + getString(R.string.ex_connect_server));
                        showToast(R.string.ex_connect_server);
                        break;
                    case -1:
                        Log.e(TAG, "saveBuyRecord.onError: " + getString(R.string.ex_token_check_fail));
                        showToast(R.string.ex_token_check_fail);
                        break;
                    case 0:
                        Log.e(TAG, "saveBuyRecord.onError: 保存购买记录失败");
                        showToast("保存购买记录失败");
                        break;
                    case 1:
                        Log.i(TAG, "onSuccess: 保存记录成功");
                        // The server-assigned record id goes into the local paid-record row, which
                        // is saved when the popup below is dismissed.
                        mBuyRecordId = result.getWorshipId();
                        mHasPaidShopInfoTable = new HasPaidShopInfoTable(String.valueOf(mId),
                                mDetail, 1, false,mBuyRecordId);
                        // The popup is centered over the decor view, and the window is dimmed to
                        // 0.5 until the popup is dismissed.
                        mPopupWindow_worship_sel.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        setAlpha(0.5f);
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "onError: ", ex);
                CashierDeskActivity.this.showToast(getString(R.string.ex_connect_server) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }
}
