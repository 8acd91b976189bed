/*
 * Opens the browser screen in wallet mode, passing the current user's id, name and icon as extras,
 * and waits for its result.
 */
package com.velnetor.rylib;

import android.app.Activity;
import android.content.Intent;

import com.velnetor.rylib.extend.UserGet;
import com.velnetor.rylib.ui.EnBrowserActivity;

public class JrmfClient {

    /*打开钱包*/
    public static void intentWallet(Activity context) {
        Intent intent = new Intent(context, EnBrowserActivity.class);
        intent.putExtra("isWallet", true);
        intent.putExtra("user_id", UserGet.getUserId());
        intent.putExtra("user_name", UserGet.getName(UserGet.getUserId()));
        intent.putExtra("user_icon", UserGet.getUserIcon());
        // The result comes back to the calling activity's onActivityResult with request code 52.
        context.startActivityForResult(intent, 52);
        //立即出发开启动画
        context.overridePendingTransition(R.anim._slide_right_in, R.anim._slide_left_out);
    }

}
