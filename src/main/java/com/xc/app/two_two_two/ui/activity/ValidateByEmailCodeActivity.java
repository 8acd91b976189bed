/*
 * Shows the address a verification code was sent to and, on tap, opens the matching webmail login
 * page in a browser. The account from the intent is stored in email. toEmail takes the part from
 * the last "@" onward and compares it with seven known suffixes, each tied to a login URL. If none
 * matches, a toast asks the user to check their mailbox.
 */
package com.xc.app.two_two_two.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.ui.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_validate_by_email_code)
public class ValidateByEmailCodeActivity extends BaseActivity {
    private static final String TAG = "ValidateByEmailCode";
    @ViewInject(R.id.tv_toast)
    private TextView tvToast;

    private static final String EMAIL_QQ = "@qq.com";
    private static final String EMAIL_163 = "@163.com";
    private static final String EMAIL_126 = "@126.com";
    private static final String EMAIL_GMAIL = "@gmail.com";
    private static final String EMAIL_SINA = "@sina.com";
    private static final String EMAIL_SOHU = "@sohu.com";
    private static final String EMAIL_HOTMAIL = "@hotmail.com";

    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("验证邮箱", true);
        // The address comes from the "account" extra and is null if the extra is absent.
        email = getIntent().getStringExtra("account");
        tvToast.setText("验证码已发送您的邮箱\n" + email);
    }

    /**
     * 跳转到登录邮箱去验证的的网址界面
     */
    @Event(R.id.tv_go_email)
    private void toEmail(View v) {
        String gmail = "https://accounts.google.com/ServiceLogin?passive=1209600&continue=" +
                "https%3A%2F%2Faccounts.google." +
                "com%2FManageAccount&followup=https%3A" +
                "%2F%2Faccounts.google." +
                "com%2FManageAccount#identifier";

        String qqmail = "https://ui.ptlogin2.qq.com/cgi-bin/login?style=9&appid=522005705&daid=4" +
                "&s_url=https%3A%2F%2Fw.mail.qq.com%2Fcgi-bin%2Flogin%3F" +
                "vt%3Dpassport%26vm%3Dwsk%26delegate_url%3D%26f%3Dxhtml%26target%3D&" +
                "hln_css=http%3A%2F%2Fmail.qq.com%2Fzh_CN%2Fhtmledition%2Fimages%2Flogo%2Fqqmail%2Fqqmail_logo_default_200h.png&" +
                "low_login=1&hln_autologin=记住登录状态&pt_no_onekey=1";

        String mail163 = "http://mail.163.com/";

        String mail126 = "http://www.126.com/";

        String sinamail = "http://mail.sina.com.cn/";

        String sohumail = "http://mail.sohu.com/";

        String hotmail = "https://login.live.com/login.srf?wa=wsignin1.0&rpsnv=12&ct=1464660668" +
                "&rver=6.4.6456.0&wp=MBI_SSL_SHARED&wreply=https:%2F%2Fmail.live.com%2Fdefault.aspx" +
                "&lc=2052&id=64855&mkt=zh-cn&cbcxt=mai";

        // A null or empty address does nothing when tapped.
        if (!TextUtils.isEmpty(email)) {
            String postfix = email.substring(email.lastIndexOf("@"));
            Log.i(TAG, "toEmail: 邮箱：" + postfix);
            if (postfix.equals(EMAIL_GMAIL)) {
                //gmail邮箱
                openBrowser(gmail);
            } else if (postfix.equals(EMAIL_QQ)) {
                //qq邮箱
                openBrowser(qqmail);
            } else if (postfix.equals(EMAIL_163)) {
                //网易163邮箱
                openBrowser(mail163);
            } else if (postfix.equals(EMAIL_126)) {
                //网易126邮箱
                openBrowser(mail126);
            } else if (postfix.equals(EMAIL_SINA)) {
                //新浪邮箱
                openBrowser(sinamail);
            } else if (postfix.equals(EMAIL_SOHU)) {
                //搜狐邮箱
                openBrowser(sohumail);
            } else if (postfix.equals(EMAIL_HOTMAIL)) {
                //hotmail邮箱
                openBrowser(hotmail);
            } else {
                showToast("请登录您的邮箱查看激活邮件");
            }
        }

    }

    /**
     * 打开浏览器跳转到相应的邮箱验证地址
     *
     * @param url 需要调转的浏览器的地址
     */
    private void openBrowser(String url) {
        Uri uri = Uri.parse(url);
        // ACTION_VIEW with an http or https URI is resolved by whatever app handles web links,
        // usually a browser.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
}
