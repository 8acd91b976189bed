package com.xc.app.two_two_two.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.alibaba.fastjson.JSON;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.http.param.UploadContactsParams;
import com.xc.app.two_two_two.ui.entity.Contacts;

import org.xutils.common.Callback;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机通讯录，并上传到服务器
 */
public class ContactsUtils {

    private Context mContext;

    public ContactsUtils(Context context) {
        mContext = context;
    }

    /**
     * 通讯录中每个电话号码一项：姓名和去掉空格的号码
     */
    public List<Contacts> getPhoneContacts() {
        List<Contacts> list = new ArrayList<>();
        Cursor cursor = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            Contacts contacts = new Contacts();
            contacts.setName(cursor.getString(0));
            contacts.setPhoneNumber(cursor.getString(1).replace(" ", ""));
            list.add(contacts);
        }
        cursor.close();
        return list;
    }

    /**
     * 登录后上传通讯录（getUser），服务器据此回答手机联系人和短信邀请的名单
     */
    public void upload() {
        DBUtils db = DBUtils.getInstance();
        if (!db.isLogin()) {
            return;
        }
        x.http().post(new UploadContactsParams(Settings.URL(Settings.MODULE_CHAT, "getUser"), db.getToken(), db.getUserAccount(),
                JSON.toJSONString(getPhoneContacts())), new Callback.CommonCallback<String>() {
            public void onSuccess(String result) { }
            public void onError(Throwable ex, boolean isOnCallback) { }
            public void onCancelled(CancelledException cex) { }
            public void onFinished() { }
        });
    }
}
