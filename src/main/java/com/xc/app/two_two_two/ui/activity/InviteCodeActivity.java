/*
 * Shows the user's invite code and how many people have signed up with it, and lets the user share
 * the code through a share board or an SMS screen. onCreate sends two token-authorised GET
 * requests; their callbacks fill the two TextViews. The invite-code response also writes the code
 * into the first local UserDetailsTable row. Each response is handled through its state field. A
 * state that marks an invalid or failed token starts a token update and, if that returns true,
 * sends the same request again. The sharing actions read the code back from the TextView rather
 * than from a field set by the response.
 */
package com.xc.app.two_two_two.ui.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.db.UserDetailsTable;
import com.xc.app.two_two_two.http.param.InviteCodeParams;
import com.xc.app.two_two_two.http.response.InviteCodeResponse;
import com.xc.app.two_two_two.http.response.InviteCountResponse;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.util.DBUtils;
import com.xc.app.two_two_two.util.HttpUtils;
import com.xc.app.two_two_two.util.SMSUtils;
import com.xc.app.two_two_two.util.ShareUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 
 * Description:我的邀请码页面
 */
@ContentView(R.layout.activity_invite_code)
public class InviteCodeActivity extends BaseActivity
{

    @ViewInject(R.id.tv_invite_code)
    private TextView tvCode;

    @ViewInject(R.id.tv_count)
    private TextView tvCount;

    /**
     * Refreshed from the code TextView each time the user shares; onActivityResult uses whatever
     * value was stored last.
     */
    private String code;

    private String token;

    private static final String TAG = "InviteCodeActivity";

    /**
     * The request code that onActivityResult checks for a picked contact.
     */
    private static final int REQUEST_SELECT_CONTACTS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        init();
        // The two requests run in parallel, and either TextView may be filled first.
        getInviteCode();
        getCount();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_news_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        switch (id)
        {
            case R.id.action_share:
                // An empty TextView, for example before the code request succeeds, only shows a
                // toast and opens no share board.
                code = tvCode.getText().toString();
                if (!TextUtils.isEmpty(code))
                {
                    String targetUrl = "https://www.app-portal.example/cn_xc_protal/clanApp/get/ApkStream.do?apkName=" + getString(R.string.clan_id);
                    String title = "来自" + getString(R.string.app_name) + "的分享";
                    String content = "欢迎使用" + getString(R.string.app_name) + "，注册邀请码为【" + code + "】,点击可下载App";
                    ShareUtils.getInstance(this).displayShareboard(title, content, targetUrl, "");
                }else{
                    showToast("邀请码为空，请获取邀请码后再试");
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void init()
    {
        initActionBar("邀请码", true);
        token = DBUtils.getInstance().getToken();
    }

    // 获取邀请码
    private void getInviteCode()
    {
        InviteCodeParams params = new InviteCodeParams(Settings.URL(Settings.MODULE_USER, "customer/get/yaoQingNumber"),
                DBUtils.getInstance().getToken());
        x.http().get(params, new Callback.CommonCallback<InviteCodeResponse>()
        {
            @Override
            public void onSuccess(InviteCodeResponse result)
            {
                // The states that are handled are 1 (success), -1 (server error), -2 (token check
                // failed) and -3 (token invalid, then update and retry). Any other state is
                // ignored without a message.
                int state = result.getState();
                switch (state)
                {
                    case 1:
                        // This local variable hides the code field, so a successful response does
                        // not set the field; only the TextView and the database get the value.
                        String code = result.getNumber();
                        tvCode.setText(code);
                        //更新UserDetailsTable本地数据库数据
                        DbManager dbManager = DBUtils.getInstance().getDbManager();
                        try
                        {
                            // Only the first UserDetailsTable row is updated, because it is taken
                            // as the current user's record.
                            UserDetailsTable udt = dbManager.selector(UserDetailsTable.class).findFirst();
                            udt.setInviteCode(code);
                            dbManager.saveOrUpdate(udt);
                        }
                        catch (DbException e)
                        {
                            e.printStackTrace();
                        }
                        break;
                    case -1:
                        showToast(R.string.ex_connect_server);
                        break;
                    case -2:
                        // token校验失败
                        showToast("token验证失败");
                        break;
                    case -3:
                        showToast("token无效");
                        // updateToken's boolean result decides whether the request is sent again.
                        // While each update succeeds and the server keeps answering -3, the method
                        // keeps calling itself.
                        boolean isSuccess = HttpUtils.getInstance(InviteCodeActivity.this).updateToken();
                        if (isSuccess){
                            getInviteCode();
                        }
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                showToast(getString(R.string.ex_onError) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex)
            {
            }

            @Override
            public void onFinished()
            {
            }
        });
    }

    // 获取当前邀请码邀请人的数量
    private void getCount()
    {
        // The count endpoint uses -2 for a token failure, the state that getInviteCode treats as a
        // message only. Here -2 triggers the update and retry.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, "customer/get/inviteToll"));
        params.addParameter("token", DBUtils.getInstance().getToken());
        x.http().get(params, new Callback.CommonCallback<InviteCountResponse>()
        {
            @Override
            public void onSuccess(InviteCountResponse result)
            {
                int state = result.getState();
                switch (state)
                {
                    case 1:
                        // The toll value is joined to an empty string so that setText receives its
                        // text form rather than a resource id.
                        tvCount.setText(result.getToll() + "");
                        break;
                    case -1:
                        showToast(R.string.ex_connect_server);
                        break;
                    case -2:
                        showToast(R.string.ex_token_check_fail);
                        boolean isSuccess = HttpUtils.getInstance(InviteCodeActivity.this).updateToken();
                        if (isSuccess){
                            getCount();
                        }
                        break;
                }
            }

            // Errors, cancellations and finishing are ignored, so the count view keeps its earlier
            // text.
            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {

            }

            @Override
            public void onCancelled(CancelledException cex)
            {

            }

            @Override
            public void onFinished()
            {

            }
        });
    }

    /**
     * 点击 短信分享事件 return Nothing
     */
    @Event(R.id.tv_share_by_message)
    private void shareByMessage(View view)
    {
        // Passes the code to the SMS share screen as the "data" extra; the code must be loaded
        // first.
        code = tvCode.getText().toString();
        if (!TextUtils.isEmpty(code))
        {
            //使用短信分享界面分享发送
            Intent intent = new Intent(this, ShareByMessageActivity.class);
            intent.putExtra("data", code);
            startActivity(intent);
        }else{
            showToast("邀请码为空，请获取邀请码后再试");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case REQUEST_SELECT_CONTACTS:
                // Only a successful pick is handled. The first phone number found is stripped of
                // spaces, for example "138 0000 0000" becomes "13800000000", and then an SMS with
                // the invite code and download link is sent to it.
                if (resultCode == RESULT_OK)
                {
                    showToast("选择联系人成功");
                    Map<String, String> map = getPhoneNumber(data);
                    String name = map.get("userName");
                    String number = map.get("phoneNumber");
                    if (number == null) {
                        showToast("该联系人没有电话号码");
                        break;
                    }
                    number = number.replace(" ", "");
                    String message = "欢迎使用" + getString(R.string.app_name) + ",注册邀请码为【" + code + "】,App下载地址："
                            + "https://www.app-portal.example/cn_xc_protal/clanApp/get/ApkStream.do?apkName=" + getString(R.string.clan_id);
                    SMSUtils.getInstance(this).sendMessage(number, message);
                    Log.i(TAG, "onActivityResult: name:" + name + ",number:" + number);
                    showToast("短信分享成功");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns a raw Map with keys "userName" and "phoneNumber". It reads the name and contact id
     * from the first row of the picked contact, then queries that contact's phone rows.
     */
    private Map getPhoneNumber(Intent data)
    {
        Map<String, String> map = new HashMap<>();
        ContentResolver resolver = getContentResolver();
        Uri contactData = data.getData();
        Cursor cursor = resolver.query(contactData, null, null, null, null);
        cursor.moveToFirst();
        String userName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        map.put("userName", userName);
        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
        Cursor phone = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{contactId}, null);
        // Each phone row overwrites the same key, so a contact with two numbers ends with the
        // second one. A contact with no number has no "phoneNumber" entry.
        while (phone.moveToNext())
        {
            String phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            map.put("phoneNumber", phoneNumber);
        }
        return map;
    }
}
