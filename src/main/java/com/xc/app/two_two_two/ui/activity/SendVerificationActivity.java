/*
 * Sends a friend request, with a note the user types, to one target user. The target arrives
 * through one of two intent shapes. When IsFromQRCode is true, it comes as separate photo,
 * nickName and uid extras. Otherwise it comes as a parcelable SearchResult under ResultDetails.
 * init fills the header from whichever shape applies. toSend reads the same isFromQR flag to
 * choose between targetId and result before calling addFriend. The screen closes only after the
 * server confirms the request.
 */
package com.xc.app.two_two_two.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.http.param.AddFriendParams;
import com.xc.app.two_two_two.http.response.RegisterCodeResponse;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.ui.entity.SearchResult;
import com.xc.app.two_two_two.util.DBUtils;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_send_verification)
public class SendVerificationActivity extends BaseActivity {

    @ViewInject(R.id.iv_head_image)
    private ImageView ivHeadImage;

    @ViewInject(R.id.tv_nickname)
    private TextView tvNickname;

    @ViewInject(R.id.tv_user_id)
    private TextView tvUserId;

    @ViewInject(R.id.et_content)
    private EditText etContent;

    /**
     * Set only on the non-QR path; it stays null when isFromQR is true.
     */
    private SearchResult result;

    private boolean isFromQR;   // 当在QRCode界面的时候，值为true

    /**
     * Set only on the QR path. It falls back to 0 when the uid extra is absent.
     */
    private int targetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initActionBar("添加好友");
        isFromQR = getIntent().getBooleanExtra("IsFromQRCode", false);

        if (isFromQR) {
            x.image().bind(ivHeadImage, getIntent().getStringExtra("photo"));
            tvNickname.setText(getIntent().getStringExtra("nickName"));
            targetId = getIntent().getIntExtra("uid", 0);
            tvUserId.setText(String.valueOf(targetId));
        } else {
            // The non-QR path requires the extras bundle to hold a SearchResult under
            // ResultDetails.
            result = getIntent().getExtras().getParcelable("ResultDetails");
            x.image().bind(ivHeadImage, result.getPhoto());
            tvNickname.setText(result.getNickname());
            tvUserId.setText(String.valueOf(result.getUserId()));
        }
    }

    @Event(R.id.btn_send)
    private void toSend(View v) {
        String content = etContent.getText().toString();
        // The sender's id comes from the locally stored user record, not from the intent.
        int userId = DBUtils.getInstance().getUserId();
        if (isFromQR) {
            addFriend(userId, String.valueOf(targetId), content);
        } else {
            // The target id is sent as a string. The note is sent as typed, even when empty,
            // because no check is made.
            addFriend(userId, String.valueOf(result.getUserId()), content);
        }
    }

    private void addFriend(int uid, String fid, String remark) {
        // uid is the sender, fid the target and remark the typed note.
        AddFriendParams params = new AddFriendParams(Settings.URL(Settings.MODULE_CHAT, "addApply"), uid, fid, remark);
        x.http().get(params, new Callback.CommonCallback<RegisterCodeResponse>() {
            @Override
            public void onSuccess(RegisterCodeResponse result) {
                // finish is called only on success, so after a failure the typed note stays on
                // screen for another try.
                if (result.isState()) {
                    showToast("发送验证消息成功");
                    finish();
                } else {
                    showToast("发送验证消息失败，请稍后再试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_server_connection) + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
