/*
 * Abstract base for envelope-sending screens. On creation it makes sure a vendor token is stored
 * and then requests the service token with exeGetToken(false). A subclass calls
 * jumpPayTypeActivity with a created RedEnvelopeModel. The envelope id and message are kept in
 * fields, and PayTypeActivity is started for a result. A successful result hands them back to this
 * screen's caller before it finishes.
 */
package com.velnetor.rylib.ui;

import android.content.Intent;
import android.os.Bundle;

import com.velnetor.rylib.R;
import com.velnetor.rylib.manager.ThreadManager;
import com.velnetor.rylib.model.RedEnvelopeModel;
import com.velnetor.rylib.util.LogUtil;
import com.velnetor.rylib.util.StringUtil;
import com.velnetor.rylib.util.ToastUtil;

import io.rong.imlib.RongIMClient;

/**
 * 红包发送基类
 */
public abstract class BaseSendActivity extends BaseActivity {

    private String envelopesID = "";
    private String envelopeMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rongCloudToken is static, so the vendor token is fetched from RongIMClient only while
        // none is stored yet; otherwise the service token is requested at once.
        if (StringUtil.isEmpty(rongCloudToken)) {
            getRongCloudToken();
        } else {
            exeGetToken(false);
        }
    }

    private void getRongCloudToken() {
        RongIMClient.getInstance().getVendorToken(new RongIMClient.ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                rongCloudToken = s;
                // The token is stored before exeGetToken is scheduled through ThreadManager, so
                // the ReqApi.getToken call inside it receives the new value.
                ThreadManager.runMainThread(new Runnable() {
                    @Override
                    public void run() {
                        exeGetToken(false);
                    }
                });
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // On error only a toast appears; no service token is requested and nothing
                // retries.
                ToastUtil.showToast(context,"当前网络不佳");
            }
        });
    }

    /**
     * 跳转支付类型页面
     *
     * @param temp           已生成的红包实体
     * @param message        红包信息
     * @param amount         红包金额
     * @param envelopesType  红包类型
     */
    public void jumpPayTypeActivity(RedEnvelopeModel temp, String message, String amount, int envelopesType,boolean isVailPwd) {
        jumpPayTypeActivity(temp,message,amount,envelopesType,"1",isVailPwd);
    }

    /**
     * 跳转支付类型页面
     *
     * @param temp           已生成的红包实体
     * @param message        红包信息
     * @param amount         红包金额
     * @param envelopesType  红包类型
     * @param number         默认为1
     */
    public void jumpPayTypeActivity(RedEnvelopeModel temp, String message, String amount, int envelopesType, String number,boolean isVailPwd) {
        // 红包ID
        this.envelopesID = temp.envelopeId;
        // 红包信息
        this.envelopeMessage = StringUtil.isEmpty(message) ? getResources().getString(R.string._bribery_message) : message;

        // The fields set just above are what onActivityResult returns later, since the result
        // Intent from PayTypeActivity is never read. The envelope itself travels as a Serializable
        // extra under "temp".
        Intent intent = new Intent(this, PayTypeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("temp", temp);
        intent.putExtras(bundle);
        intent.putExtra("envelopestype", envelopesType);
        intent.putExtra("amount", amount);
        LogUtil.i("******", "xxxxxxxx BaseSendActivity number="+number+" ");
        intent.putExtra("number", number);
        intent.putExtra("isVailPwd",isVailPwd);
        // Request code 999 is the one onActivityResult checks; results arriving under any other
        // code are ignored.
        startActivityForResult(intent, 999);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful payment returns the envelope to the caller and closes this screen.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("envelopesID", envelopesID);
            intent.putExtra("envelopeMessage", envelopeMessage);
            intent.putExtra("envelopeName", "云红包");
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 是否是数字
     */
    public static boolean isNumber(String str) {
        // Inputs rejected by StringUtil.isEmpty return false before the regex runs. The pattern
        // takes an optional sign, then digits with an optional fractional part or a fraction
        // starting at the dot, so "12", "-3.5" and "+.75" match while "1.", "1e3" and "1,000" do
        // not.
        if (StringUtil.isEmpty(str)) return false;
        String reg = "^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$";
        return str.matches(reg);
    }
}
