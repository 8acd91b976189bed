/*
 * Shows a user's profile (head image and nickname) and lets the viewer add them, chat with them,
 * set a remark or delete them, depending on an integer type read from the launching intent. init
 * picks the data source: a Parcelable from the extras for types 1–3, or a user id from a QR-code
 * launch for type 4. Type 4 then chains two HTTP calls, showInfo then isFriend, which fill the
 * profile and the isAdd flag. The button handler, the options menu and both dialogs branch on the
 * same type field, so it must be set in init before any of them run.
 */
package com.xc.app.two_two_two.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.db.FriendsTable;
import com.xc.app.two_two_two.http.param.DeleteFriendParams;
import com.xc.app.two_two_two.http.param.FriendListParams;
import com.xc.app.two_two_two.http.param.IsFriendParams;
import com.xc.app.two_two_two.http.param.SetRemarkParams;
import com.xc.app.two_two_two.http.response.OthersUserInfoResponse;
import com.xc.app.two_two_two.http.response.StateResponse;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.ui.entity.CheckInfo;
import com.xc.app.two_two_two.ui.entity.SearchResult;
import com.xc.app.two_two_two.util.DBUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_friend_details)
public class FriendDetailsActivity extends BaseActivity {

    /**
     * Extra key holding the launch type (1–4) that decides which data source and button behaviour
     * apply.
     */
    public static final String INTENT_TYPE = "IntentType";
    /**
     * Extra key for the Parcelable profile. It is read as a SearchResult for types 1 and 3 and as
     * a CheckInfo for type 2, and it is also forwarded under this key to SendVerificationActivity.
     */
    public static final String RESULT_DETAILS = "ResultDetails";
    private static final String TAG = "FriendDetailsActivity";

    @ViewInject(R.id.iv_head_image)
    private ImageView ivHeadImage;
    @ViewInject(R.id.tv_nickname)
    private TextView tvNickname;
    @ViewInject(R.id.btn_add_friend)
    private Button btnAddFriend;

    /**
     * Launch type. It stays 0 if no bundle arrives, and 0 matches no case anywhere, so nothing is
     * shown and the button does nothing.
     */
    private int type;

    /**
     * Holds the profile for types 1 and 3. It is also the fallback for menu actions whenever type
     * is not 2.
     */
    private SearchResult mSearchResult;
    private CheckInfo checkInfo;
    /**
     * Local database handle, used only to remove the deleted friend's FriendsTable rows.
     */
    private DbManager mDb;
    /**
     * Set by isFriend for QR launches. It stays false until that reply arrives, so an early button
     * tap takes the add-friend path.
     */
    private boolean isAdd = false;

    /**
     * QR-scanned user id. It becomes 0 if the QR intent lacks the "data" extra, and that 0 is then
     * sent to the server as the uid.
     */
    private int qrCodeUid = -1;
    /**
     * Filled by showInfo and forwarded to SendVerificationActivity. It stays empty if the profile
     * request fails.
     */
    private String nickName = "";
    private String photo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs after super.onCreate so the annotation-injected views already exist when it
        // binds the image and text.
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_friend_details, menu);

        boolean isShowMenu;

        // Returning false hides the menu, so remark and delete are offered only for types 2 and 3,
        // the launch types that already refer to a friend.
        switch (type) {
            case 1:
                isShowMenu = false;
                break;

            case 2:
                isShowMenu = true;
                break;

            case 3:
                isShowMenu = true;
                break;

            default:
                isShowMenu = false;
                break;

        }

        return isShowMenu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_set_remark:

                // Only type 2 carries a CheckInfo, so every other type falls back to
                // mSearchResult. Because the menu is hidden for types 1 and 4, in practice this
                // means type 3.
                if (type == 2) {
                    setRemark(DBUtils.getInstance().getUserId(), checkInfo.getUserId());
                } else {
                    setRemark(DBUtils.getInstance().getUserId(), mSearchResult.getUserId());
                }

                break;

            case R.id.action_delete:

                if (type == 2) {
                    deleteFriend(DBUtils.getInstance().getUserId(), checkInfo.getUserId());
                } else {
                    deleteFriend(DBUtils.getInstance().getUserId(), mSearchResult.getUserId());
                }

                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the launch extras, sets type and fills the views. Type 4 fills them later, once the
     * network reply arrives.
     */
    private void init() {
        initActionBar("详细资料");

        mDb = DBUtils.getInstance().getDbManager();

        // QR launches put the type and id directly on the intent instead of in a bundle
        // Parcelable, so the two paths read different extras.
        boolean isQR = getIntent().getBooleanExtra("IsFromQRCode", false);

        Bundle bundle = null;

        if (isQR) {
            type = getIntent().getIntExtra(FriendDetailsActivity.INTENT_TYPE, 0);
            qrCodeUid = getIntent().getIntExtra("data", 0);
        } else {
            // On the non-QR path the bundle supplies both the type and the Parcelable used by
            // cases 1–3.
            bundle = getIntent().getExtras();

            if (bundle != null) {
                type = bundle.getInt(FriendDetailsActivity.INTENT_TYPE);
            }
        }

        // In cases 1–3 the Parcelable is read from bundle, which is only assigned on the non-QR
        // path, so those types must come from a normal launch with a bundle. Case 4 uses only
        // qrCodeUid.
        switch (type) {
            // A search result for someone who is not yet a friend; the button keeps its layout
            // text and leads to the verification screen.
            case 1:

                btnAddFriend.setTag(true);

                mSearchResult = bundle.getParcelable(FriendDetailsActivity.RESULT_DETAILS);

                x.image().bind(ivHeadImage, mSearchResult.getPhoto());
                tvNickname.setText(mSearchResult.getNickname());


                break;

            // An existing friend passed as CheckInfo; the button is relabelled to open a private
            // chat.
            case 2:

                btnAddFriend.setTag(false);
                btnAddFriend.setText("发消息");

                checkInfo = bundle.getParcelable(FriendDetailsActivity.RESULT_DETAILS);

                x.image().bind(ivHeadImage, checkInfo.getPhoto());
                tvNickname.setText(checkInfo.getNickname());

                break;

            // Same as case 2, except the profile arrives as a SearchResult.
            case 3:

                btnAddFriend.setTag(false);
                btnAddFriend.setText("发消息");

                mSearchResult = bundle.getParcelable(FriendDetailsActivity.RESULT_DETAILS);

                x.image().bind(ivHeadImage, mSearchResult.getPhoto());
                tvNickname.setText(mSearchResult.getNickname());

                break;

            // Nothing is shown until showInfo's request returns.
            case 4:
                showInfo(qrCodeUid);

                break;
        }
    }

    /**
     * Fetches the user's profile by uid and shows it. On success it calls isFriend, so the
     * friendship check always runs after the profile has been stored.
     */
    private void showInfo(final int uid) {

        FriendListParams params = new FriendListParams(Settings.URL(Settings.MODULE_CHAT, "getUserInfo"), uid);

        x.http().get(params, new Callback.CommonCallback<OthersUserInfoResponse>() {
            @Override
            public void onSuccess(OthersUserInfoResponse result) {
                // These fields are kept because toAdd forwards them to SendVerificationActivity
                // when type is 4.
                nickName = result.getNickname();
                photo = result.getPhoto();

                x.image().bind(ivHeadImage, photo);
                tvNickname.setText(nickName);

                // Checks friendship between the logged-in user and the scanned uid. If the profile
                // request fails, this is never called and isAdd stays false.
                isFriend(DBUtils.getInstance().getUserId(), uid);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_server_connection) + ex.getMessage());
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
     * Asks the server whether uid and targetId are friends and stores the answer in isAdd, which
     * toAdd reads for type 4.
     */
    private void isFriend(int uid, int targetId) {

        IsFriendParams params = new IsFriendParams(Settings.URL(Settings.MODULE_CHAT, "isFriend"), uid, targetId);

        x.http().get(params, new Callback.CommonCallback<StateResponse>() {
            @Override
            public void onSuccess(StateResponse result) {

                if (result.isState()) {
                    showToast("已是好友");
                    isAdd = true;
                    btnAddFriend.setText("发消息");
                } else {
                    isAdd = false;
                    btnAddFriend.setTag(false);
                    btnAddFriend.setText("加好友");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_server_connection) + ex.getMessage());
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
     * Button action, dispatched by type. Types 1 and 4 (not a friend) go to
     * SendVerificationActivity; types 2, 3 and 4 (already a friend) open a RongIM private chat
     * keyed by the user id as a string.
     */
    @Event(R.id.btn_add_friend)
    private void toAdd(View view) {
        Intent intent;
        switch (type) {
            case 1:

                intent = new Intent(this, SendVerificationActivity.class);
                intent.putExtra(FriendDetailsActivity.RESULT_DETAILS, mSearchResult);

                intent.putExtra("IsFromQRCode", false);

                startActivity(intent);
                // The details screen is closed after handing off, so Back from the verification
                // screen does not return here.
                finish();

                break;

            case 2:

                if (RongIM.getInstance() != null)
                    RongIM.getInstance().startPrivateChat(this, String.valueOf(checkInfo.getUserId()), "聊天");

                break;

            case 3:

                if (RongIM.getInstance() != null)
                    RongIM.getInstance().startPrivateChat(this, String.valueOf(mSearchResult.getUserId()), "聊天");

                break;

            case 4:

                // The result depends on the asynchronous isFriend reply. A tap before that reply,
                // or after a failed check, is treated as "not a friend".
                if (isAdd) {
                    if (RongIM.getInstance() != null)
                        RongIM.getInstance().startPrivateChat(this, String.valueOf(qrCodeUid), "聊天");

                } else {

                    intent = new Intent(this, SendVerificationActivity.class);

                    intent.putExtra("photo", photo);
                    intent.putExtra("nickName", nickName);
                    intent.putExtra("uid", qrCodeUid);

                    // Tells SendVerificationActivity to read the plain photo, nickName and uid
                    // extras instead of the RESULT_DETAILS Parcelable that case 1 sends.
                    intent.putExtra("IsFromQRCode", true);

                    startActivity(intent);
                    finish();
                }

                break;
        }
    }

    /**
     * Shows a text-input dialog and sends uid, fid and the remark to the server. The outcome is
     * reported only by a toast; request errors are silent.
     */
    private void setRemark(final int uid, final int fid) {
        final EditText etRemark = new EditText(this);
        etRemark.setHint("请输入备注");
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle("设置备注")
                .setView(etRemark)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String remark = etRemark.getText().toString();

                        // An empty entry sends no request, shows a toast, and the dialog still
                        // closes, so the user has to reopen it from the menu.
                        if (TextUtils.isEmpty(remark)) {
                            showToast("备注不能为空，请输入后再试");
                        } else {
                            SetRemarkParams params = new SetRemarkParams(Settings.URL(Settings.MODULE_CHAT, "setRemark"), uid, fid, remark);

                            x.http().get(params, new Callback.CommonCallback<StateResponse>() {
                                @Override
                                public void onSuccess(StateResponse result) {
                                    if (result.isState()) {
                                        showToast("设置好友备注成功");
                                    } else {
                                        showToast("设置好友备注失败，请稍后再试");
                                    }
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {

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
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        dialog.create().show();
    }

    /**
     * Asks for confirmation, then deletes fid on the server. On success it also clears local
     * traces and closes the screen.
     */
    private void deleteFriend(final int uid, final int fid) {
        // The name comes from whichever object the launch type filled, matching the fallback used
        // in onOptionsItemSelected.
        String friendName = type == 2 ? checkInfo.getNickname() : mSearchResult.getNickname();
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle("删除联系人")
                .setMessage("将联系人" + friendName + "删除，将同时删除与该联系人的聊天记录")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DeleteFriendParams params = new DeleteFriendParams(Settings.URL(Settings.MODULE_CHAT, "delFriend"), uid, fid);

                        x.http().get(params, new Callback.CommonCallback<StateResponse>() {
                            @Override
                            public void onSuccess(StateResponse result) {

                                if (result.isState()) {
                                    showToast("删除好友成功");

                                    // Broadcasts a plain string event so any subscriber showing
                                    // contacts can reload after the deletion.
                                    EventBus.getDefault().post("refreshContacts");

                                    //删除聊天记录
                                    RongIMClient.getInstance().removeConversation(
                                            Conversation.ConversationType.PRIVATE,
                                            String.valueOf(fid),
                                            new RongIMClient.ResultCallback<Boolean>() {
                                                @Override
                                                public void onSuccess(Boolean aBoolean) {
                                                    Log.e(TAG, "删除好友列表成功>>>>>"+ aBoolean);
                                                }

                                                @Override
                                                public void onError(RongIMClient.ErrorCode errorCode) {
                                                    Log.e(TAG, "删除好友列表失败>>>>>" + errorCode.toString());
                                                }
                                });

                                    // Removes the cached friend row(s) whose user_id equals fid.
                                    // This runs without waiting for removeConversation, whose
                                    // result is only logged.
                                    WhereBuilder b = WhereBuilder.b();
                                    b.and("user_id", "=", String.valueOf(fid));
                                    try {
                                        mDb.delete(FriendsTable.class, b);
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }

                                    // The activity closes right after the local delete, because
                                    // the profile now belongs to someone who is no longer a
                                    // friend.
                                    finish();
                                } else {
                                    showToast("删除好友失败，请稍后再试");
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                showToast(getString(R.string.ex_server_connection) + ex.getMessage());
                            }

                            @Override
                            public void onCancelled(CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });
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
