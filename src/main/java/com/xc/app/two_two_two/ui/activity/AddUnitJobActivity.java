/*
 * Shows the account's units, up to three blocks each holding a unit name and up to three duty
 * names, and lets the user edit them and save them back to the server. onCreate calls initData,
 * which fetches the saved units with the stored token and passes them to showData. showData fills
 * the blocks through setData. The menu, add and delete handlers only toggle view visibility and
 * clear fields. toCommit reads all twelve fields, builds the payload with addData and sends it
 * through addUnitJob; a token failure in either request refreshes the token and repeats the same
 * request.
 */
package com.xc.app.two_two_two.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.joanzapata.iconify.widget.IconTextView;
import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.http.response.CompanysResponse;
import com.xc.app.two_two_two.http.response.StateNumberResponse;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.ui.entity.Companys;
import com.xc.app.two_two_two.ui.entity.Job;
import com.xc.app.two_two_two.ui.entity.JobInfo;
import com.xc.app.two_two_two.util.DBUtils;
import com.xc.app.two_two_two.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_add_unit_job)
public class AddUnitJobActivity extends BaseActivity {

    public static final String TAG = "AddUnitJobActivity";

    /**
     * The twelve fields form three blocks of four: et_job_1, 5 and 9 hold unit names, and the
     * three fields after each hold that unit's duties, matching the groups used by setData and
     * toCommit.
     */
    @ViewInject(R.id.et_job_1)
    EditText et_job_1;
    @ViewInject(R.id.et_job_2)
    EditText et_job_2;
    @ViewInject(R.id.et_job_3)
    EditText et_job_3;
    @ViewInject(R.id.et_job_4)
    EditText et_job_4;
    @ViewInject(R.id.et_job_5)
    EditText et_job_5;
    @ViewInject(R.id.et_job_6)
    EditText et_job_6;
    @ViewInject(R.id.et_job_7)
    EditText et_job_7;
    @ViewInject(R.id.et_job_8)
    EditText et_job_8;
    @ViewInject(R.id.et_job_9)
    EditText et_job_9;
    @ViewInject(R.id.et_job_10)
    EditText et_job_10;
    @ViewInject(R.id.et_job_11)
    EditText et_job_11;
    @ViewInject(R.id.et_job_12)
    EditText et_job_12;
    @ViewInject(R.id.btn_add_1)
    TextView btn_add_1;
    @ViewInject(R.id.btn_add_2)
    TextView btn_add_2;
    @ViewInject(R.id.btn_add_3)
    TextView btn_add_3;
    @ViewInject(R.id.btn_ok)
    Button btn_ok;
    /**
     * Containers of the three unit blocks; showAddUnit and delUnit use their visibility as the
     * record of which units are in use.
     */
    @ViewInject(R.id.ll_1)
    LinearLayout ll_1;
    @ViewInject(R.id.ll_2)
    LinearLayout ll_2;
    @ViewInject(R.id.ll_3)
    LinearLayout ll_3;
    /**
     * Rows for the second and third duty of each block (3/4, 7/8, 11/12) are the only ones this
     * class shows or hides.
     */
    @ViewInject(R.id.ll_job_1)
    RelativeLayout ll_job_1;
    @ViewInject(R.id.ll_job_2)
    RelativeLayout ll_job_2;
    @ViewInject(R.id.ll_job_3)
    RelativeLayout ll_job_3;
    @ViewInject(R.id.ll_job_4)
    RelativeLayout ll_job_4;
    @ViewInject(R.id.ll_job_5)
    RelativeLayout ll_job_5;
    @ViewInject(R.id.ll_job_6)
    RelativeLayout ll_job_6;
    @ViewInject(R.id.ll_job_7)
    RelativeLayout ll_job_7;
    @ViewInject(R.id.ll_job_8)
    RelativeLayout ll_job_8;
    @ViewInject(R.id.ll_job_9)
    RelativeLayout ll_job_9;
    @ViewInject(R.id.ll_job_10)
    RelativeLayout ll_job_10;
    @ViewInject(R.id.ll_job_11)
    RelativeLayout ll_job_11;
    @ViewInject(R.id.ll_job_12)
    RelativeLayout ll_job_12;
    /**
     * Delete icons, one per unit block, each wired to delUnit for its own container and fields.
     */
    @ViewInject(R.id.itv_1)
    IconTextView itv_1;
    @ViewInject(R.id.itv_2)
    IconTextView itv_2;
    @ViewInject(R.id.itv_3)
    IconTextView itv_3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("单位");
        // Runs the fetch right away, so the form is filled in a callback after the activity is
        // already on screen.
        initData();
    }

    private void initData() {
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, "company/getByAccountId"));
        params.addParameter("token", DBUtils.getInstance().getToken());
        x.http().get(params, new Callback.CommonCallback<CompanysResponse>() {
            @Override
            public void onSuccess(CompanysResponse result) {
                // State 0 means the token was rejected, -2 means no saved units, -1 a server
                // fault, 1 success; any other state is ignored without a message.
                switch (result.getState()) {
                    case 0:
                        showToast(R.string.ex_token_check_fail);
                        // updateToken's boolean result is used right away, and each success starts
                        // a new initData with no retry counter.
                        boolean isSuccess = HttpUtils.getInstance(AddUnitJobActivity.this).updateToken();
                        if (isSuccess) {
                            initData();
                        } else {
                            showToast(R.string.ex_update_token_failure);
                        }
                        break;
                    case -2:
                        Log.i(TAG, "onSuccess: 没有信息");
                        break;
                    case -1:
                        showToast(R.string.ex_connect_server);
                        break;
                    case 1:
                        showData(result);
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failures land here rather than in onSuccess, with the exception's
                // message appended to the connection-error text.
                showToast(getString(R.string.ex_connect_server) + ex.getMessage());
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
     * Only list sizes 1 to 3 change the screen; for 0 or more than 3 entries the form is left as
     * the layout defines it. A null list would throw on size().
     */
    private void showData(CompanysResponse result) {
        List<JobInfo> data = result.getCompanys();
        switch (data.size()) {
            case 3:
                showGoneView(3);
                setData(et_job_1, et_job_2, et_job_3, et_job_4, 0, data, ll_job_3, ll_job_4, btn_add_1);
                setData(et_job_5, et_job_6, et_job_7, et_job_8, 1, data, ll_job_7, ll_job_8, btn_add_2);
                setData(et_job_9, et_job_10, et_job_11, et_job_12, 2, data, ll_job_11, ll_job_12, btn_add_3);
                break;
            case 2:
                showGoneView(2);
                setData(et_job_1, et_job_2, et_job_3, et_job_4, 0, data, ll_job_3, ll_job_4, btn_add_1);
                setData(et_job_5, et_job_6, et_job_7, et_job_8, 1, data, ll_job_7, ll_job_8, btn_add_2);
                break;
            case 1:
                setData(et_job_1, et_job_2, et_job_3, et_job_4, 0, data, ll_job_3, ll_job_4, btn_add_1);
                break;
        }
    }

    /**
     * etUnit holds the block's unit name and etDuty1..3 its duties; llDuty2 and llDuty3 are the
     * rows of the second and third duty and btnAdd the block's add button. For flag 1, showData
     * passes et_job_5..8, ll_job_7, ll_job_8 and btn_add_2.
     */
    private void setData(EditText etUnit,
                         EditText etDuty1,
                         EditText etDuty2,
                         EditText etDuty3,
                         int flag, List<JobInfo> data,
                         RelativeLayout llDuty2,
                         RelativeLayout llDuty3,
                         TextView btnAdd) {
        etUnit.setText(data.get(flag).getCompanyName());
        List<Job> dutys = data.get(flag).getDutys();
        // One duty fills only the first duty field. Two reveals the third row. Three reveals both
        // rows and hides the add button because no row is left to reveal. Zero or more than three
        // duties leave the duty fields untouched.
        switch (dutys.size()) {
            case 1:
                etDuty1.setText(dutys.get(0).getDutyName());
                break;
            case 2:
                llDuty2.setVisibility(View.VISIBLE);
                etDuty1.setText(dutys.get(0).getDutyName());
                etDuty2.setText(dutys.get(1).getDutyName());
                break;
            case 3:
                llDuty2.setVisibility(View.VISIBLE);
                llDuty3.setVisibility(View.VISIBLE);
                btnAdd.setVisibility(View.GONE);
                etDuty1.setText(dutys.get(0).getDutyName());
                etDuty2.setText(dutys.get(1).getDutyName());
                etDuty3.setText(dutys.get(2).getDutyName());
                break;
        }
    }

    @Event(R.id.btn_add_1)
    private void toAdd1(View view) {
        // Each add button works on its own block's two hidden rows, so block 1 uses ll_job_3 then
        // ll_job_4.
        showAddJobs(btn_add_1, ll_job_3, ll_job_4);
    }

    @Event(R.id.btn_add_2)
    private void toAdd2(View view) {
        showAddJobs(btn_add_2, ll_job_7, ll_job_8);
    }

    @Event(R.id.btn_add_3)
    private void toAdd3(View view) {
        showAddJobs(btn_add_3, ll_job_11, ll_job_12);
    }

    @Event(R.id.itv_1)
    private void toDelUnit1(View view) {
        // Passes the block container and its four fields so a confirmed delete can hide the block
        // and blank every value it would submit.
        delUnit(itv_1, ll_1, et_job_1, et_job_2, et_job_3, et_job_4);
    }

    @Event(R.id.itv_2)
    private void toDelUnit2(View view) {
        delUnit(itv_2, ll_2, et_job_5, et_job_6, et_job_7, et_job_8);
    }

    @Event(R.id.itv_3)
    private void toDelUnit3(View view) {
        delUnit(itv_3, ll_3, et_job_9, et_job_10, et_job_11, et_job_12);
    }

    @Event(R.id.btn_ok)
    private void toCommit(View view) {
        // Fields are read whether or not their block is visible, so a hidden block is only sent as
        // empty strings if delUnit cleared it.
        String u1 = et_job_1.getText().toString();
        String u5 = et_job_5.getText().toString();
        String u9 = et_job_9.getText().toString();
        String j2 = et_job_2.getText().toString();
        String j3 = et_job_3.getText().toString();
        String j4 = et_job_4.getText().toString();
        String j6 = et_job_6.getText().toString();
        String j7 = et_job_7.getText().toString();
        String j8 = et_job_8.getText().toString();
        String j10 = et_job_10.getText().toString();
        String j11 = et_job_11.getText().toString();
        String j12 = et_job_12.getText().toString();
        List<JobInfo> jobInfos = new ArrayList<>();
        // Every save sends exactly three units with three duties each; unused slots go out as
        // empty strings rather than being dropped.
        jobInfos.add(addData(0, 3, new String[]{u1, j2, j3, j4}));
        jobInfos.add(addData(4, 7, new String[]{u5, j6, j7, j8}));
        jobInfos.add(addData(8, 11, new String[]{u9, j10, j11, j12}));
        Companys companys = new Companys();
        companys.setCompanys(jobInfos);
        // fastjson serializes the Companys wrapper, so the list is sent under its companys
        // property rather than as a bare array.
        String json = JSON.toJSONString(companys);
        Log.i(TAG, "toCommit: " + json);
        addUnitJob(json);
    }

    private void addUnitJob(final String json) {
        // The JSON is sent as the companysJsonStr query parameter of a GET, next to the same token
        // used by initData.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, "company/save"));
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("companysJsonStr", json);
        x.http().get(params, new Callback.CommonCallback<StateNumberResponse>() {
            @Override
            public void onSuccess(StateNumberResponse result) {
                // State 1 means the data was saved; -2 and -3 report payload format and conversion
                // errors from the server.
                switch (result.getState()) {
                    case 0:
                        showToast(R.string.ex_token_check_fail);
                        boolean isSuccess = HttpUtils.getInstance(AddUnitJobActivity.this).updateToken();
                        if (isSuccess) {
                            // The retry resends the exact JSON captured in toCommit, so edits made
                            // during the retry are not included. When the refresh fails nothing is
                            // shown, unlike in initData.
                            addUnitJob(json);
                        }
                        break;
                    case -1:
                        showToast(R.string.ex_connect_server);
                        break;
                    case 1:
                        showToast("提交数据成功");
                        finish();
                        break;
                    case -2:
                        showToast("数据格式错误");
                        break;
                    case -3:
                        showToast("数据转换出错");
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_connect_server) + ex.getMessage());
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
     * Only the span flag2 - flag1 decides how many strings are read; the array is always indexed
     * from 0. For addData(4, 7, s), i=4 sets the name from s[0], and i=5, 6, 7 add duties s[1],
     * s[2], s[3]. strs must hold at least flag2 - flag1 + 1 entries.
     */
    private JobInfo addData(int flag1, int flag2, String[] strs) {
        JobInfo info = new JobInfo();
        List<Job> jobs = new ArrayList<Job>();
        int sum = 0;
        for (int i = flag1; i <= flag2; i++) {
            if (i == flag1) {
                info.setCompanyName(strs[sum]);
            } else {
                sum++;
                Job job = new Job();
                job.setDutyName(strs[sum]);
                jobs.add(job);
            }
        }
        info.setDutys(jobs);
        return info;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_unit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add item reveals another unit block, and the event still goes on to super so
        // BaseActivity can handle other items.
        switch (item.getItemId()) {
            case R.id.action_add:
                showAddUnit();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void delUnit(final IconTextView itv,
                         final LinearLayout layout,
                         final EditText et1,
                         final EditText et2,
                         final EditText et3,
                         final EditText et4) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定删除该单位和职务")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hiding and clearing happen together, so the cleared block adds only
                        // empty strings to the next toCommit. The block's duty rows and add button
                        // keep their visibility, so showing the block again shows them as they
                        // were.
                        if (layout.getVisibility() == View.VISIBLE) {
                            layout.setVisibility(View.GONE);
                            et1.setText("");
                            et2.setText("");
                            et3.setText("");
                            et4.setText("");
                        }

                        // With no block on screen, the submit button is hidden so an all-empty
                        // form can't be sent.
                        if (ll_1.getVisibility() == View.GONE
                                && ll_2.getVisibility() == View.GONE
                                && ll_3.getVisibility() == View.GONE) {
                            btn_ok.setVisibility(View.GONE);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.create().show();
    }

    /**
     * Blocks are revealed in order 1, 2, 3. The submit button is only shown when block 1 is
     * revealed, so showAddUnit never brings it back while block 1 stays hidden.
     */
    private void showAddUnit() {
        if (ll_1.getVisibility() == View.GONE) {
            ll_1.setVisibility(View.VISIBLE);
            btn_ok.setVisibility(View.VISIBLE);
        } else if (ll_2.getVisibility() == View.GONE) {
            ll_2.setVisibility(View.VISIBLE);
        } else {
            ll_3.setVisibility(View.VISIBLE);
        }

        // Checked after revealing, so the warning appears on the same click that shows the third
        // block. For example, with blocks 1 and 2 visible, one click reveals block 3 and shows the
        // toast together.
        if (ll_1.getVisibility() == View.VISIBLE
                && ll_2.getVisibility() == View.VISIBLE
                && ll_3.getVisibility() == View.VISIBLE) {
            showToast("最多只能添加三个单位");
        }
    }

    /**
     * Only adds blocks 2 and 3 and never hides anything; block 1 is not touched here for any
     * count.
     */
    private void showGoneView(int flag) {
        switch (flag) {
            case 3:
                ll_2.setVisibility(View.VISIBLE);
                ll_3.setVisibility(View.VISIBLE);
                break;
            case 2:
                ll_2.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void showAddJobs(final TextView btn, final RelativeLayout layout1, final RelativeLayout layout2) {
        // Reveal the next hidden job row; the add button goes once the last row is shown
        if (layout1.getVisibility() == View.GONE) {
            layout1.setVisibility(View.VISIBLE);
        } else {
            // Reached once the third-duty row is already visible, for example after setData
            // revealed it for a unit with two duties, so a single click completes the block.
            layout2.setVisibility(View.VISIBLE);
            btn.setVisibility(View.GONE);
        }
    }
}
