/*
 * Lets the user write a eulogy text for one worship entry, either by buying a character allowance
 * or by editing one already bought; the "isBuyOration" intent extra picks the mode. In buy mode
 * the spinner is filled with price tiers fetched from the server, and the chosen tier sets the
 * character limit and price. The confirm button opens the cashier screen, and an EventBus string
 * "Oration_finish" then saves the text on the server and in the local OrationTable. In edit mode
 * the limit comes from the stored OrationTable row, and the confirm button posts the new text to
 * the update endpoint. The text watcher, spinner listener and counter label all share totalNum and
 * inputNum.
 */
package com.xc.app.two_two_two.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.db.OrationTable;
import com.xc.app.two_two_two.event.WorkShipID;
import com.xc.app.two_two_two.http.response.OrationPriceResponse;
import com.xc.app.two_two_two.http.response.StateNumberResponse;
import com.xc.app.two_two_two.ui.adapter.OrationPriceAdapter;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.util.DBUtils;
import com.xc.app.two_two_two.util.SpUtils;
import com.xc.app.two_two_two.util.StringUtils;

import java.util.ArrayList;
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

@ContentView(R.layout.activity_oration)
public class OrationActivity extends BaseActivity {
    /**
     * Intent extra keys: the first five are sent to CashierDeskActivity; ORATION_CONTENT is read
     * from the incoming intent and also used as the SharedPreferences key for the saved text.
     */
    public static final String ID = "id";
    public static final String DETAIL = "detail";
    public static final String PRICE = "price";
    public static final String TYPE = "type";
    public static final String CONTENT = "content";
    public static final String ORATION_CONTENT = "orationContent";
    @ViewInject(R.id.et_content)
    EditText etContent;
    @ViewInject(R.id.btn_ok)
    Button btnOk;
    @ViewInject(R.id.spinner)
    Spinner spinner;
    @ViewInject(R.id.tv_number)
    TextView tvNumber;  //输入的字数及总字数
    @ViewInject(R.id.tv_select)
    TextView tvSelect;
    @ViewInject(R.id.tv_toast)
    TextView tvToast;

    /**
     * Price tiers behind the spinner adapter; getPrice refills this same list in place so the
     * adapter sees the new items.
     */
    private List<OrationPriceResponse> mData = new ArrayList<>();
    private OrationPriceAdapter adapter;
    private DbManager db;
    private String mPrice;
    /**
     * Character limit of the selected tier or of the stored record; it stays 0 until either is
     * known.
     */
    private int totalNum;
    private int inputNum;
    private int worshipId;
    /**
     * Set only from the first tier returned by getPrice and sent as ID to the cashier screen;
     * later spinner selections do not change it.
     */
    private int orationId;
    /**
     * True in buy mode; edit mode switches it to true when the user accepts the over-limit dialog.
     */
    private boolean isBuy;
    private String mContent;
    private String orationContent;
    /**
     * Stored row for this worship id, loaded in edit mode; it supplies the limit and, in
     * submitChangeOration, the price.
     */
    private OrationTable record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets getPayResult receive the payment outcome from the cashier flow;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
        initActionBar("祭文", true);
        orationContent = getIntent().getStringExtra(ORATION_CONTENT);
        db = DBUtils.getInstance().getDbManager();
        // The worship id keys the local OrationTable row and is sent to the server as detailId.
        worshipId = getIntent().getIntExtra("WorshipId", 0);
        isBuy = getIntent().getBooleanExtra("isBuyOration", false);
        if (isBuy) {     //如果是购买则将spinner显示，字数限制显示出来
            buyOration();
        } else {         //否则就是修改
            changeOration();
        }
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Worked example: limit 100, the 101st character typed at the end gives selection
                // 101..101, so delete(100, 101) removes it and the text is back to 100 characters.
                inputNum = s.length();
                int selectionStart = etContent.getSelectionStart();
                int selectionEnd = etContent.getSelectionEnd();
                if (inputNum > totalNum) {
                    s.delete(selectionStart - 1, selectionEnd);//删除多出来的文字  
                    etContent.setText(s);
                    etContent.setSelection(etContent.getText().length());//移动光标到文本末端  
                    // In buy mode the user can pick a larger tier, so a toast is enough; in edit
                    // mode the dialog offers to switch to buying.
                    if (isBuy)
                        showToast("输入的内容超过限制，请选择更多的字数");
                    else {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(OrationActivity.this).setTitle("提示")
                                .setMessage("您输入的字数已经超过你购买的字数，请购买相应的字数，是否购买？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Switching to buy mode shows the tier views, relabels the
                                        // button and calls buyOration, whose price fetch resets
                                        // totalNum to the first tier.
                                        tvSelect.setVisibility(View.VISIBLE);
                                        spinner.setVisibility(View.VISIBLE);
                                        tvToast.setVisibility(View.VISIBLE);
                                        isBuy = true;
                                        btnOk.setText("确定购买");
                                        buyOration();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        dialog.create().show();
                    }
                }
                // The counter is refreshed after any trimming, so it shows the final length.
                setNumberLimit(inputNum, totalNum);
            }

        });
    }

    private void buyOration() {
        // The adapter wraps the shared mData list, so getPrice only needs to refill it and call
        // notifyDataSetChanged.
        adapter = new OrationPriceAdapter(OrationActivity.this, mData);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a tier replaces the limit and price, and the counter is redrawn against
                // the current input length.
                totalNum = adapter.getItem(position).getFuneralOrationCount();
                mPrice = adapter.getItem(position).getFuneralOrationPrice();
                setNumberLimit(inputNum, totalNum);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The tier list arrives asynchronously; until it does, totalNum keeps its previous value.
        getPrice();
    }

    private void changeOration() {
        //隐藏下拉框，显示确定修改字样
        tvSelect.setVisibility(View.GONE);
        spinner.setVisibility(View.GONE);
        tvToast.setVisibility(View.GONE);
        btnOk.setText("确定修改");
        try {
            // Takes the first row whose worship_id matches; a DbException is only printed.
            record = db.selector(OrationTable.class).where("worship_id", "=", worshipId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        etContent.setText(orationContent);
        totalNum = record.getCount();
        // The counter uses the stored content's length against the stored character count.
        setNumberLimit(record.getContent().length(), totalNum);
    }


    /**
     * Parameters shadow the fields; for example 35 typed of 100 allowed shows "35/100".
     */
    private void setNumberLimit(int inputNum, int totalNum) {
        tvNumber.setText(inputNum + "/" + totalNum);
    }


    private void getPrice() {
        // xUtils posts to the mall module's endpoint and parses the reply into a list of price
        // tiers.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_MALL, "findFuneralOrationAll"));
        x.http().post(params, new Callback.CommonCallback<List<OrationPriceResponse>>() {

            @Override
            public void onSuccess(List<OrationPriceResponse> result) {
                if (result != null && result.size() > 0) {
                    mData.clear();
                    mData.addAll(result);
                    adapter.notifyDataSetChanged();
                    // The first tier becomes the default: its count, price and id are copied into
                    // the fields, and the counter restarts at 0 even if text was already typed.
                    spinner.setSelection(0);
                    OrationPriceResponse orationPriceResponse = adapter.getItem(0);
                    totalNum = orationPriceResponse.getFuneralOrationCount();
                    mPrice = orationPriceResponse.getFuneralOrationPrice();
                    orationId = orationPriceResponse.getFuneralOrationId();
                    setNumberLimit(0, totalNum);
                } else {
                    showToast(R.string.toast_search_not_data);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.toast_network_error) + ex.getMessage());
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
     * Called after payment succeeds; detailId receives the worship id, and count is the purchased
     * character allowance.
     */
    private void saveOration(final int detailId, final String content, final String price, final int count) {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, "worship/save/eulogy.do"));
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("detailId", detailId);  //上传祭文的详情id
        params.addParameter("content", content); //上传内容
        params.addParameter("tollPrice", price); //上传祭文价格
        params.addParameter("charNumber", count);  //上传祭文字数
        x.http().post(params, new Callback.CommonCallback<StateNumberResponse>() {
            @Override
            public void onSuccess(StateNumberResponse result) {
                // Server state -1 means the token check failed, 0 a failed save, 1 success; any
                // other value is ignored.
                switch (result.getState()) {
                    case -1:
                        showToast(R.string.ex_token_check_fail);
                        break;
                    case 0:
                        showToast("保存失败，请稍后再试！");
                        break;
                    case 1:
                        showToast("保存成功");
                        try {
                            // Upsert of the local row: the existing row for this worship id is
                            // reused or a new one is created, marked bought and time-stamped.
                            OrationTable orationTable = db.selector(OrationTable.class).where("worship_id", "=", worshipId).findFirst();
                            if (orationTable == null)
                                orationTable = new OrationTable();
                            orationTable.setWorshipId(worshipId);
                            orationTable.setUserId(DBUtils.getInstance().getUserId());
                            orationTable.setContent(content);
                            orationTable.setCount(count);
                            orationTable.setPrice(price);
                            orationTable.setBuy(true);
                            orationTable.setTime(StringUtils.getCurrentTime());
                            SpUtils.getInstance(OrationActivity.this).writeToSp(ORATION_CONTENT, content);
                            db.save(orationTable);
                            // The saved text is returned to the caller as "content" with
                            // RESULT_OK; a DbException skips this, so the screen stays open.
                            Intent intent = new Intent();
                            intent.putExtra("content", content);
                            setResult(RESULT_OK, intent);
                            OrationActivity.this.finish();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }


                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.toast_network_error) + ex.getMessage());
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
     * @param content 修改后的内容
     * @desc 提交修改后的内容
     */
    private void submitChangeOration(final int worshipId, final String content) {
        // The price comes from the stored record, and unlike saveOration no character count is
        // sent.
        String price = record.getPrice();
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, "worship/update/eulogy.do"));
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("detailId", worshipId);  //上传祭文的详情id
        params.addParameter("content", content); //上传内容
        params.addParameter("tollPrice", price); //上传祭文价格
        x.http().post(params, new Callback.CommonCallback<StateNumberResponse>() {
            @Override
            public void onSuccess(StateNumberResponse result) {
                switch (result.getState()) {
                    case -1:
                        showToast(R.string.ex_token_check_fail);
                        break;
                    case 0:
                        showToast("保存数据失败");
                        break;
                    case 1:
                        showToast("保存成功");
                        try {
                            OrationTable orationTable = db.selector(OrationTable.class).where("worship_id", "=", worshipId).findFirst();
                            orationTable.setContent(content);
                            // Sticky post, so a WorkShipID subscriber registered later still
                            // receives the update for this worship id.
                            EventBus.getDefault().postSticky(new WorkShipID("1", worshipId));
                            SpUtils.getInstance(OrationActivity.this).writeToSp(ORATION_CONTENT, content);
                            orationTable.setTime(StringUtils.getCurrentTime());
                            db.saveOrUpdate(orationTable);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // Unlike saveOration, the result is set and the screen closes even if the
                        // local update threw.
                        Intent intent = new Intent();
                        intent.putExtra("content", content);
                        setResult(RESULT_OK, intent);
                        OrationActivity.this.finish();
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.toast_network_error) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    @Event(R.id.btn_ok)
    private void toBuy(View view) {
        // Empty text is rejected before either path; buy mode goes through payment, edit mode
        // submits straight away.
        mContent = etContent.getText().toString();
        if (TextUtils.isEmpty(mContent)) {
            showToast("还未填写祭文内容");
            return;
        }
        if (isBuy)
            pay();
        else
            submitChangeOration(worshipId, mContent);

    }


    private void pay() {
        // The cashier screen receives the type and detail labels, the selected tier's price and
        // the first tier's id.
        Intent intent = new Intent(this, CashierDeskActivity.class);
        intent.putExtra(TYPE, "祭文");
        intent.putExtra(DETAIL, "祭文内容");
        intent.putExtra(PRICE, mPrice);
        intent.putExtra(ID, orationId);
        startActivity(intent);
    }


    /**
     * Receives String events on the main thread, and only "Oration_finish" acts here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPayResult(String result) {
        if ("Oration_finish".equals(result)) {
            // Broadcasts "finish" to other String subscribers; this handler ignores it because it
            // is not "Oration_finish".
            EventBus.getDefault().post("finish");
            // Price and count are read from the spinner's current tier, which is the one the user
            // paid for.
            OrationPriceResponse selected = (OrationPriceResponse) spinner.getSelectedItem();
            String price = selected.getFuneralOrationPrice();
            int count = selected.getFuneralOrationCount();
            saveOration(worshipId, mContent, price, count);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
