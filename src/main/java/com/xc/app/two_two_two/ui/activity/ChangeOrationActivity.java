/*
 * Edits a text held in a local database record for a worship id, keeping it within a character
 * limit read from that same record. The record is loaded when the screen starts. A text watcher
 * then trims overlong input and switches the button from saving to buying. Saving posts the text,
 * with the record's price, to the server. On success the text is written back to the local record
 * and returned to the caller in the "content" extra.
 */
package com.xc.app.two_two_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.db.OrationTable;
import com.xc.app.two_two_two.http.response.StateNumberResponse;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.util.DBUtils;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 修改祭文
 */

@ContentView(R.layout.activity_change_oration)
public class ChangeOrationActivity extends BaseActivity {

    @ViewInject(R.id.tv_toast)
    TextView tvToast;
    @ViewInject(R.id.et_content)
    EditText etContent;
    @ViewInject(R.id.btn_ok)
    Button btnOk;
    @ViewInject(R.id.tv_count)
    TextView tvCount;
    private DbManager db;
    /**
     * Worship id from the intent. It selects the local record and is sent as detailId when saving.
     */
    private int worshipId;
    /**
     * Local row for this worship id. Its count is the length limit, and its price is sent with
     * each save.
     */
    private OrationTable record;
    /**
     * Length of the text as of the latest change.
     */
    private int inputNum;
    /**
     * Maximum text length, taken from the record's count.
     */
    private int totalNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        initActionBar("修改祭文");
        db = DBUtils.getInstance().getDbManager();
        worshipId = getIntent().getIntExtra("WorshipId", 0);
        try {
            // findFirst takes the first row with this worship id, and the text box and counter
            // start from it. For example, 12 stored characters with a count of 50 show "12/50".
            record = db.selector(OrationTable.class).where("worship_id", "=", worshipId).findFirst();
            etContent.setText(record.getContent());
            totalNum = record.getCount();
            tvCount.setText(record.getContent().length() + "/" + totalNum);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The watcher is added after the stored text is set, so loading that text does not run it.
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                inputNum = s.length();
                int start = etContent.getSelectionStart();
                int end = etContent.getSelectionEnd();
                // The trim point is the cursor minus the overflow. Take a limit of 10 with 8
                // characters and the cursor at 8: pasting 5 gives 13 characters with the cursor at
                // 13. Then 13 - 3 = 10, so characters 10 to 13, the paste's last three, are
                // removed.
                int tempSelection = start - (inputNum - totalNum);
                // On overflow, the chars over the limit are removed before the cursor, where they
                // were just typed or pasted; with fewer chars before the cursor (as at its start),
                // from the end. The button's tag switches to true, so a click goes to buying
                // instead of saving.
                if (inputNum > totalNum) {
                    // Take a limit of 10 with 13 characters and the cursor at 2: that gives 2 - 3
                    // = -1. So characters 10 to 13 at the end are removed instead, and the cursor
                    // goes to 10.
                    if (tempSelection < 0) {
                        tempSelection = totalNum;
                        end = inputNum;
                    }
                    // Deleting from the Editable runs this watcher again with the text now at the
                    // limit. That nested run's else branch sets the counter, for example to
                    // "10/10"; this branch itself never touches the counter.
                    s.delete(tempSelection, end);
                    etContent.setText(s);
                    // The cursor is put back where the removed chars were.
                    etContent.setSelection(tempSelection);
                    // Set after the nested runs above, which reset the button
                    btnOk.setText("购买");
                    btnOk.setTag(true);
                    tvToast.setVisibility(View.VISIBLE);
                } else {
                    tvCount.setText(inputNum + "/" + totalNum);
                    btnOk.setText("确定修改");
                    btnOk.setTag(false);
                    tvToast.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 确定修改
     */
    @Event(R.id.btn_ok)
    private void toChange(View view) {
        // Before any edit the button has no tag. Boolean.TRUE.equals treats that as false, so
        // unedited text can still be saved.
        String content = etContent.getText().toString();
        // The empty check comes first, so empty text neither saves nor opens the buying screen.
        if (TextUtils.isEmpty(content)) {
            showToast(R.string.toast_content_cannot_null);
        } else if (Boolean.TRUE.equals(btnOk.getTag())) {
            // 跳转到祭文导购画面
            Intent intent = new Intent(ChangeOrationActivity.this, OrationActivity.class);
            intent.putExtra("WorshipId", worshipId);
            intent.putExtra("isBuyOration", true);
            startActivity(intent);
        } else {
            changeOration(worshipId, content);
        }
    }

    /**
     * 修改祭文
     *
     * @param worshipId int
     * @param content   String
     */
    private void changeOration(int worshipId, final String content) {
        // The price comes from the local record, not from the user, and is sent as tollPrice.
        final String price = record.getPrice();
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CLAN, "worship/update/eulogy.do"));
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("detailId", worshipId);
        params.addParameter("content", content);
        params.addParameter("tollPrice", price);
        x.http().post(params, new Callback.CommonCallback<StateNumberResponse>() {
            @Override
            public void onSuccess(StateNumberResponse result) {
                // Only state 1 changes anything. States -1 and 0 show a toast and leave the text
                // unsaved; unlike the card screens, a token failure is not retried here.
                switch (result.getState()){
                    case -1:
                        showToast(R.string.ex_token_check_fail);
                        break;
                    case 0:
                        showToast("保存数据失败");
                        break;
                    case 1:
                        showToast("保存成功");
                        try {
                            // The local record is updated only after the server accepts the text.
                            // A database failure here is only printed, and the result is still
                            // returned.
                            record.setContent(content);
                            db.saveOrUpdate(record);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // 返回数据
                        Intent intent = new Intent();
                        // The caller receives the new text in the "content" extra, together with
                        // RESULT_OK.
                        intent.putExtra("content", content);
                        ChangeOrationActivity.this.setResult(RESULT_OK, intent);
                        ChangeOrationActivity.this.finish();
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors show the exception message appended to a generic error string.
                showToast(getString(R.string.ex_exception) + ex.getMessage());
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
