/*
 * Builds and sends the form requests behind a red-packet payment SDK: issuing chat tokens, sending
 * single and group red packets, paying for them, verifying identity and bank cards, and setting or
 * resetting a transaction password. Nearly every request starts from spellBaseUidParams, which
 * supplies the partnerId field. The caller's fields are added to that map, it is posted with
 * JsonLoadUtil.post, and the response text is mapped by GsonMapper onto the matching model class.
 * Amounts are converted to whole hundredths and passwords are DES-encrypted before sending. init
 * alone runs on a ThreadManager worker, posting device details to a separate collection endpoint.
 */
package com.velnetor.rylib.util;

import android.content.Context;

import com.velnetor.rylib.manager.DeviceUUIDManager;
import com.velnetor.rylib.manager.SPManager;
import com.velnetor.rylib.manager.ThreadManager;
import com.velnetor.rylib.model.BankModel;
import com.velnetor.rylib.model.BaseResModel;
import com.velnetor.rylib.model.CodeModel;
import com.velnetor.rylib.model.PayResModel;
import com.velnetor.rylib.model.RedEnvelopeModel;
import com.velnetor.rylib.model.SubmitCardNumModel;
import com.velnetor.rylib.model.TokenModel;
import com.velnetor.rylib.ui.BaseActivity;

import io.rong.imkit.RongContext;
import io.rong.imlib.common.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Only static methods and constants; the one value shared between calls is the partner id that
 * spellBaseUidParams reads from BaseActivity.appKey or preferences.
 */
public class ReqApi {

    private static final String TAG = "ReqApi";

    /**
     * Form field names the server expects; some methods write the same names as literals (for
     * example "mobiletelno"), and the spelling and case of each key must match its endpoint.
     */
    private static final String ACCOUNT_ID = "accountId";
    private static final String MONEY = "money";
    private static final String TOKEN = "userToken";
    private static final String PEAK_ID = "envelopeId";
    private static final String TRAN_PSWD = "aesTranPwd";
    private static final String SUMMARY = "summary";
    private static final String BANKNO = "bankno";
    private static final String CODE = "code";
    private static final String MOBILETELNO = "mobiletelno";
    private static final String REAL_NAME = "realname";
    private static final String IDENTIVNO = "identityno";


    /**
     * 获取wx支付相关数据
     */
    public static String getWxData() {
        // Sends only the partnerId field and returns the response text unparsed, leaving
        // interpretation to the caller.
        return JsonLoadUtil.post("http://wxpay.weixin.qq.com/pub_v2/app/app_pay.php?plat=android", spellBaseUidParams());
    }


    /**
     * 从服务器获取对应的融云TOKEN
     */
    public static TokenModel getToken(String rongCloudToken,String custuid, String nickName, String avatar,boolean isWeb) {
        Map<String, Object> requestParamsMap = ReqApi.spellBaseUidParams();
        // Logs the avatar value as passed, before any encoding.
        LogUtil.i("http",avatar);
        // 对融云token进行URL编码
        String encodeRToken = "";
        try {
            // URL-encodes the token before it goes into the form map, so its characters reach the
            // server encoded.
            encodeRToken = URLEncoder.encode(rongCloudToken,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        requestParamsMap.put("rongCloudToken", encodeRToken);
        requestParamsMap.put("custUid", custuid);
        if (StringUtil.isNotEmpty(nickName)) {
            requestParamsMap.put("nickName", nickName);
        }
        if (StringUtil.isNotEmpty(avatar)){
            if (avatar.startsWith("http://")){
                // Uses the platform default charset for the bytes, so the decoded text on the
                // server depends on that charset.
                String enAvatar = Base64.encode(avatar.getBytes());
                requestParamsMap.put("avatarUrl", enAvatar);
                // Logs the Base64 value decoded back to text, which should equal the original
                // avatar.
                LogUtil.i("httpavatar",new String(Base64.decode(enAvatar)));
            }
        }

        String url;
        // The same fields go to either the web-token or the app-token endpoint; isWeb only picks
        // the URL.
        if(isWeb) {
            url = "http://api.redpacket.example/api/v1/rongcloud/getWebToken.shtml";
        }else {
            url = "http://api.redpacket.example/api/v1/rongcloud/findUserToken.shtml";
        }
        String res = JsonLoadUtil.post(url, requestParamsMap);
        // The response is parsed as TokenModel whichever endpoint was used.
        return GsonMapper.getInstance().fromJson(res, TokenModel.class);
    }

    /**
     * 单个发送红包
     */
    public static RedEnvelopeModel sendSinglePeak(String token, String money, String summary, String receiveUserid) {
        Map<String, Object> requestParamsMap = ReqApi.spellBaseUidParams();
        requestParamsMap.put(TOKEN, token);
        // Every packet from this method and sendGroupPeak carries the same fixed envelope name.
        requestParamsMap.put("envelopeName", "云红包");
        requestParamsMap.put("receiveUserid", receiveUserid);
        requestParamsMap.put(SUMMARY, summary);
        // Converts a decimal amount into hundredths: "12.345" rounds half-up to 12.35, moves two
        // places to 1235 and is sent as "1235"; "0.005" becomes "1". A non-numeric string makes
        // the BigDecimal constructor throw NumberFormatException.
        requestParamsMap.put(MONEY, String.valueOf(new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP).movePointRight(2).intValue()));

        String res = JsonLoadUtil.post("http://api.redpacket.example/api/v1/rongcloud/single.shtml", requestParamsMap);
        return GsonMapper.getInstance().fromJson(res, RedEnvelopeModel.class);
    }

    /**
     * 群发红包
     */
    public static RedEnvelopeModel sendGroupPeak(String token, String number, String money, String summary, int redEnvelopeType, String groupId) {
        Map<String, Object> requestParamsMap = ReqApi.spellBaseUidParams();
        requestParamsMap.put(TOKEN, token);
        requestParamsMap.put("envelopeName", "云红包");
        // number is passed on as given, while redEnvelopeType is turned into its decimal string.
        requestParamsMap.put("number", number);
        requestParamsMap.put("groupId", groupId);
        requestParamsMap.put(SUMMARY, summary);
        requestParamsMap.put("redEnvelopeType", String.valueOf(redEnvelopeType));
        // Same hundredths conversion as in sendSinglePeak, so "5" is sent as "500".
        requestParamsMap.put(MONEY, String.valueOf(new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP).movePointRight(2).intValue()));

        String res = JsonLoadUtil.post("http://api.redpacket.example/api/v1/rongcloud/group.shtml", requestParamsMap);
        return GsonMapper.getInstance().fromJson(res, RedEnvelopeModel.class);
    }


    /**
     * 支付红包
     */
    public static PayResModel exePay(String token, int paytype, String envelopeId, String bankCardNo, String pswd_or_tradeCode,String trade_id) {
        Map<String, Object> requestParamsMap = ReqApi.spellBaseUidParams();
        requestParamsMap.put(TOKEN, token);
        requestParamsMap.put(PEAK_ID, envelopeId);
        requestParamsMap.put("bankCardNo", bankCardNo);
        // For PAY_TYPE_OLD_CARD the request goes out as PAY_TYPE_JD and pswd_or_tradeCode is sent
        // as trade_code with trade_id. Any other paytype is sent as-is, with pswd_or_tradeCode
        // treated as the transaction password.
        if (paytype == ConstantUtil.PAY_TYPE_OLD_CARD) {
            requestParamsMap.put("paytype", String.valueOf(ConstantUtil.PAY_TYPE_JD));
            requestParamsMap.put("trade_id", trade_id);
            requestParamsMap.put("trade_code", pswd_or_tradeCode);
        } else {
            requestParamsMap.put("paytype", String.valueOf(paytype));
            // Encrypts the password with DesUtil using the same fixed key string as setPswd and
            // reSetPswd, so all three must change together.
            requestParamsMap.put(TRAN_PSWD, DesUtil.encrypt(pswd_or_tradeCode, "DES_KEY_PLACEHOLDER"));
        }
        String res = JsonLoadUtil.post("https://api.redpacket.example/api/v1/rongcloud/pay.shtml", requestParamsMap);
        return GsonMapper.getInstance().fromJson(res, PayResModel.class);
    }

    /**
     * 京东获取验证码
     */
    public static CodeModel jdGetCode(String userToken, String envelopeId,String bankCardNo,String trade_id){
        Map<String, Object> requestParamsMap = ReqApi.spellBaseUidParams();
        requestParamsMap.put(TOKEN, userToken);
        // Uses the same paytype, envelopeId, bankCardNo and trade_id keys as the old-card branch
        // of exePay.
        requestParamsMap.put("paytype", String.valueOf(ConstantUtil.PAY_TYPE_JD));
        requestParamsMap.put(PEAK_ID, envelopeId);
        requestParamsMap.put("bankCardNo", bankCardNo);
        // trade_id is sent only when it is non-null and non-empty; otherwise the key is left out
        // of the map entirely.
        if(trade_id != null && trade_id.length() > 0){
            requestParamsMap.put("trade_id", trade_id);
        }
        String res = JsonLoadUtil.post("https://api.redpacket.example/api/v1/rongcloud/jdpaySign.shtml", requestParamsMap);
        return GsonMapper.getInstance().fromJson(res, CodeModel.class);
    }


    /**
     * 获取短信验证码
     */
    public static CodeModel sendCode(String token, String realName, String identityNo, String bankNo, String bankCardNo, String mobileNo) {
        // These camel-case keys (realName, identityNo, bankNo, mobileNo) differ from the
        // lower-case keys that bindCard sends for the same data.
        Map<String, Object> requestParamsMap = ReqApi.spellBaseUidParams();
        requestParamsMap.put(TOKEN, token);
        requestParamsMap.put("realName", realName);
        requestParamsMap.put("identityNo", identityNo);
        requestParamsMap.put("bankNo",bankNo);
        requestParamsMap.put("bankCardNo", bankCardNo);
        requestParamsMap.put("mobileNo", mobileNo);
        String res = JsonLoadUtil.post("https://api.redpacket.example/api/v1/rongcloud/vailCardSendCode.shtml", requestParamsMap);
        return GsonMapper.getInstance().fromJson(res, CodeModel.class);
    }

    /**
     * 绑定银行卡
     */
    public static BaseResModel bindCard(String mobileToken, String token, String realname, String identityno, String bankno, String bankcardno, String mobiletelno, String phoneCode) {
        Map<String, Object> requestParamsMap = ReqApi.spellBaseUidParams();
        // mobileToken and phoneCode travel alongside the card details so the server can check the
        // SMS code for this binding.
        requestParamsMap.put("mobileToken", mobileToken);
        requestParamsMap.put(TOKEN, token);
        // Uses the lower-case constants realname, identityno, bankno and mobiletelno, unlike
        // sendCode's camel-case names.
        requestParamsMap.put(REAL_NAME, realname);
        requestParamsMap.put(IDENTIVNO, identityno);
        requestParamsMap.put(BANKNO, bankno);
        requestParamsMap.put("bankCardNo", bankcardno);
        requestParamsMap.put(MOBILETELNO, mobiletelno);
        requestParamsMap.put("phoneCode", phoneCode);
        String res = JsonLoadUtil.post("https://api.redpacket.example/api/v1/rongcloud/bindCardVailCode.shtml", requestParamsMap);
        return GsonMapper.getInstance().fromJson(res, BaseResModel.class);
    }

    /**
     * 银行列表
     */
    public static BankModel getBankList() {
        // Needs no user token; the only field is partnerId.
        String res = JsonLoadUtil.post("http://api.redpacket.example/api/v1/rongcloud/banklist.shtml", ReqApi.spellBaseUidParams());
        return GsonMapper.getInstance().fromJson(res, BankModel.class);
    }

    /**
     * 提交姓名和身份证号码
     */
    public static BaseResModel submitNameAndIdentityno(String token, String realname, String identityno) {
        Map<String, Object> requestParamsMap = ReqApi.spellBaseUidParams();
        requestParamsMap.put(TOKEN, token);
        // Same camel-case identity keys as sendCode and sendResetPswdCode.
        requestParamsMap.put("realName", realname);
        requestParamsMap.put("identityNo", identityno);

        String res = JsonLoadUtil.post("https://api.redpacket.example/api/v1/rongcloud/certify.shtml", requestParamsMap);
        return GsonMapper.getInstance().fromJson(res, BaseResModel.class);
    }


    /**
     * 提交银行卡号
     */
    public static SubmitCardNumModel submitCardno(String token, String cardno) {
        Map<String, Object> requestParamsMap = ReqApi.spellBaseUidParams();
        requestParamsMap.put(TOKEN, token);
        // The card number is the only field besides the token and partnerId; the result is parsed
        // as SubmitCardNumModel.
        requestParamsMap.put("bankCardNo", cardno);

        String res = JsonLoadUtil.post("https://api.redpacket.example/api/v1/rongcloud/vailBankInfo.shtml", requestParamsMap);
        return GsonMapper.getInstance().fromJson(res, SubmitCardNumModel.class);
    }

    /**
     * 重置交易密码,设置交易密码
     */
    public static BaseResModel setPswd(String pswd, String token) {
        Map<String, Object> requestParamsMap = ReqApi.spellBaseUidParams();
        requestParamsMap.put(TOKEN, token);
        // The plain password never enters the map; only its DES ciphertext is sent under
        // aesTranPwd.
        requestParamsMap.put(TRAN_PSWD, DesUtil.encrypt(pswd, "DES_KEY_PLACEHOLDER"));

        String res = JsonLoadUtil.post("https://api.redpacket.example/api/v1/rongcloud/setTranPwd.shtml", requestParamsMap);
        return GsonMapper.getInstance().fromJson(res, BaseResModel.class);
    }

    /**
     * 发送重置交易密码短信验证码
     */
    public static CodeModel sendResetPswdCode(String token, String realName, String identityNo, String mobileNo) {
        Map<String, Object> requestParamsMap = ReqApi.spellBaseUidParams();
        requestParamsMap.put(TOKEN, token);
        requestParamsMap.put("realName", realName);
        requestParamsMap.put("identityNo", identityNo);
        requestParamsMap.put("mobileNo", mobileNo);
        // Returns a CodeModel, like sendCode, for the SMS step that precedes reSetPswd.
        String res = JsonLoadUtil.post("https://api.redpacket.example/api/v1/rongcloud/resetTranPwdSendCode.shtml", requestParamsMap);
        return GsonMapper.getInstance().fromJson(res, CodeModel.class);
    }

    /**
     * 重置交易密码
     */
    public static BaseResModel reSetPswd(String mobileToken, String userToken, String mobiletelno,
                                         String phoneCode, String tranpassword) {
        Map<String, Object> requestParamsMap = ReqApi.spellBaseUidParams();
        // Combines the SMS check fields (mobileToken, mobiletelno, phoneCode) with the new
        // password, encrypted as in setPswd.
        requestParamsMap.put(TOKEN, userToken);
        requestParamsMap.put("mobileToken", mobileToken);
        requestParamsMap.put("mobiletelno", mobiletelno);
        requestParamsMap.put("phoneCode", phoneCode);
        requestParamsMap.put(TRAN_PSWD, DesUtil.encrypt(tranpassword, "DES_KEY_PLACEHOLDER"));
        String res = JsonLoadUtil.post("https://api.redpacket.example/api/v1/rongcloud/resetTranPwd.shtml", requestParamsMap);
        return GsonMapper.getInstance().fromJson(res, BaseResModel.class);
    }

    /**
     * 向云红包服务器获取对应的融云TOKEN
     */
    public static TokenModel getRongCloudByYlcf(String username, String userID, String portrait) {
        Map<String, Object> requestParamsMap = ReqApi.spellBaseUidParams();
        // Field names here (username, userID, portrait) differ from getToken's custUid, nickName
        // and avatarUrl.
        requestParamsMap.put("username", username);
        requestParamsMap.put("userID", userID);
        requestParamsMap.put("portrait", portrait);
        String res = JsonLoadUtil.post("http://api.redpacket.example/api/v1/rongcloud/findThirdUserToken.shtml", requestParamsMap);
        return GsonMapper.getInstance().fromJson(res, TokenModel.class);
    }

    /**
     * 更新用户信息
     */
    public static String updateUserInfo(String custUid, String nickName, String avatar) {
        Map<String, Object> requestParamsMap = ReqApi.spellBaseUidParams();
        requestParamsMap.put("custUid", custUid);
        if (StringUtil.isNotEmpty(nickName)) {
            requestParamsMap.put("nickName", nickName);
        }
        if (StringUtil.isNotEmpty(avatar)) {
            // Unlike getToken, any non-empty avatar is Base64-encoded and sent, whatever its
            // prefix, and the key is "avatar" rather than "avatarUrl".
            String enAvatar = Base64.encode(avatar.getBytes());
            requestParamsMap.put("avatar", enAvatar);
        }
        // Returns the raw response text without mapping it to a model.
        return JsonLoadUtil.post("http://api.redpacket.example/api/v1/rongcloud/updateUserInfo.shtml", requestParamsMap);
    }


    /**
     * 数据采集初始化
     */
    public static void init(final Context context) {
        // Runs on a ThreadManager worker, so init returns at once. The Runnable keeps a reference
        // to context until the job has run.
        ThreadManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // Reads device, system, app, location, partner and user values; each is put into
                // the map as returned.
                String deviceIMEI = DeviceUtils.getDeviceIMEI(context);
                String deviceType = RequireInfoUtil.getMobileModel();
                String sysVersion = RequireInfoUtil.getMobileSystemVersion(context);
                String sdkVersion = RequireInfoUtil.getSdkVersion(context);
                String appName = RequireInfoUtil.getApplicationName(context);
                String location = RequireInfoUtil.getLocation(context);
                String partnerId = RequireInfoUtil.getPartnerId(context);
                String custUid = RequireInfoUtil.getUserId(context);
                DeviceUUIDManager dManager = new DeviceUUIDManager(context);
                // The device UUID comes from a new DeviceUUIDManager built on the same context.
                String deviceuuid = dManager.getDeviceUUID();
                String sdkName = "红包SDk";

                // Starts from an empty map rather than spellBaseUidParams, so partnerId here comes
                // from RequireInfoUtil and not from BaseActivity.appKey or preferences.
                Map<String, Object> requestParamsMap = new HashMap<String, Object>();
                requestParamsMap.put("deviceIMEI", deviceIMEI);
                requestParamsMap.put("deviceType", deviceType);
                requestParamsMap.put("sysVersion", sysVersion);
                requestParamsMap.put("sdkVersion", sdkVersion);
                requestParamsMap.put("appName", appName);
                requestParamsMap.put("location", location);
                requestParamsMap.put("partnerId", partnerId);
                requestParamsMap.put("custUid", custUid);
                requestParamsMap.put("deviceuuid", deviceuuid);
                requestParamsMap.put("sdkName", sdkName);

                // The response is ignored; init has no result and reports nothing to its caller.
                JsonLoadUtil.post("http://api-collection.redpacket.example/api/v1/mobileDate/collectData.shtml", requestParamsMap);
            }
        });
    }

    /**
     * 构造基本POST参数
     */
    protected static Map<String, Object> spellBaseUidParams() {
        // A new map on each call, so callers can add their own fields without affecting other
        // requests.
        Map<String, Object> requestParamsMap = new HashMap<String, Object>();
        // Prefers the static BaseActivity.appKey. When it is empty, falls back to the "appkey"
        // preference, read through RongContext's application context, with "" as the default.
        if (StringUtil.isEmpty(BaseActivity.appKey)) {
            String key = SPManager.getInstance().getString(RongContext.getInstance().getApplicationContext(), "appkey", "");
            requestParamsMap.put("partnerId", key);
        } else {
            requestParamsMap.put("partnerId", BaseActivity.appKey);
        }
        return requestParamsMap;
    }

}
