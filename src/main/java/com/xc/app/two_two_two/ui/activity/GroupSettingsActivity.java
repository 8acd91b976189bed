/*
 * Shows and edits the settings of one group chat: its member grid, its name, a switch that saves
 * the group to the user's collection, and a button that dissolves the group. All server calls go
 * through xUtils GET requests, and each result is handled in its own callback. The callbacks
 * change shared fields (adapter, isAuto, isChangeName, name) that later steps read. The group
 * name, the collect switch and the dissolve action each keep the server, the local GroupTable row
 * and the RongIM conversation or cache in step. When the up button is pressed, the caller gets the
 * new name, or the DELETE_GROUP_SUCCESS code after the group is dissolved.
 */
package com.xc.app.two_two_two.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.db.GroupTable;
import com.xc.app.two_two_two.http.param.UpdateCollectParams;
import com.xc.app.two_two_two.http.response.GroupInfoResponse;
import com.xc.app.two_two_two.http.response.GroupMemberResponse;
import com.xc.app.two_two_two.http.response.StateResponse;
import com.xc.app.two_two_two.ui.adapter.GroupMemberAdapter;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.ui.widget.selectcity.MyGridView;
import com.xc.app.two_two_two.util.DBUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 
 * Description:群聊的设置界面
 */
@ContentView(R.layout.activity_group_settings)
public class GroupSettingsActivity extends BaseActivity
{
    @ViewInject(R.id.gv_group_member)
    private MyGridView gvGroupMember;

    @ViewInject(R.id.tv_group_name)
    private TextView tvGroupName;

    @ViewInject(R.id.sw_save_group)
    private Switch swSaveGroup;

    /**
     * Created once, by the first successful member response; it stays null while that request is
     * pending or after it fails.
     */
    private GroupMemberAdapter adapter;

    /**
     * Read from the "data" extra and sent as a string in most requests, but the collect requests
     * parse it with Integer.parseInt, so it must hold a decimal integer.
     */
    private String groupId;

    private int userId;

    /**
     * Holds the last name the server accepted; it is returned to the caller only when isChangeName
     * is true.
     */
    private String name;

    /**
     * Intent extra key for the group name that the caller passes in; init reads it without a null
     * check, so the extra must be present.
     */
    public static final String GROUP_NAME = "GroupName";
    /**
     * Result code set after a successful dissolve, so the caller can tell this case apart from
     * RESULT_OK, which is used for a rename.
     */
    public static final int DELETE_GROUP_SUCCESS = 110;

    private static final String TAG = "GroupSettingsActivity";

    /**
     * Becomes true only after a rename succeeds; onOptionsItemSelected uses it to pick between
     * RESULT_OK with the name and RESULT_CANCELED.
     */
    private boolean isChangeName = false;

    private DbManager db;
    
    /**
     * Set to true just before the switch is checked in code, so the change listener does not send
     * an add-collect request for a state the server already reported, and set back to false
     * right after, so a user's later check is sent.
     */
    private boolean isAuto = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        init();
    }
    
    private void init(){
        db = DBUtils.getInstance().getDbManager();
        initActionBar("群组设置", true);
        groupId = getIntent().getStringExtra("data");
        userId = DBUtils.getInstance().getUserId();
        String groupName = getIntent().getStringExtra(GROUP_NAME);
        // The default group-chat label is shown as the unnamed placeholder; any other name is
        // shown as it is.
        if (groupName.equals("群聊")){
            tvGroupName.setText("未命名");
        }else{
            tvGroupName.setText(groupName);
        }
        // The two requests run in parallel and their callbacks come back in any order. The switch
        // listener is attached only after they are started, but the callbacks run later, so the
        // listener is already in place when getGroupInfo checks the switch.
        getGroupMember();
        getGroupInfo();
        
        swSaveGroup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    if (!isAuto)
                    {
                        addCollect();
                    }
                }
                else
                {
                    // Unchecking always sends a remove request, whether a user or code made the
                    // change.
                    removeCollect();
                }
            }
        });
    }

    private void getGroupMember()
    {
        // The member list comes as a raw string and is parsed with Gson, while the other requests
        // use typed xUtils callbacks.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, "group/detailInfo"));
        params.addParameter("groupId", groupId);
        x.http().get(params, new Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                Gson gson = new Gson();
                GroupMemberResponse gmr = gson.fromJson(result, GroupMemberResponse.class);
                if (gmr.isState())
                {
                    List<GroupMemberResponse.ResultBean> data = gmr.getResult();
                    // Only the first response fills the grid; if the method were called again with
                    // the adapter already set, the new list would be dropped.
                    if (adapter == null)
                    {
                        adapter = new GroupMemberAdapter(GroupSettingsActivity.this, data);
                        gvGroupMember.setAdapter(adapter);
                    }
                }
            }

            // Errors and cancellations of the member request are ignored, so the grid stays empty.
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
    
    private void getGroupInfo(){
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, "user/getGroupInfo"));
        params.addParameter("groupId", groupId);
        params.addParameter("userId", userId);
        x.http().get(params, new Callback.CommonCallback<List<GroupInfoResponse>>()
        {

            @Override
            public void onSuccess(List<GroupInfoResponse> result)
            {
                // Only the first element of the list is read. If it reports the group as
                // collected, isAuto is set first, so the checked change it triggers does not add
                // the group again.
                if (result.get(0).isCollect()){
                    isAuto = true;
                    swSaveGroup.setChecked(true);
                    isAuto = false;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                showToast(getString(R.string.ex_onError)+ex.getMessage());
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
     * 添加收藏群聊
     */ 
    private void addCollect(){
        // The final true marks an add; removeCollect sends the same request with false.
        UpdateCollectParams params = new UpdateCollectParams(Settings.URL(Settings.MODULE_CHAT, "user/updateCollect"), userId, Integer.parseInt(groupId), true);
        x.http().get(params, new Callback.CommonCallback<StateResponse>()
        {
            @Override
            public void onSuccess(StateResponse result)
            {
                if (result.isState()){
                    showToast("保存成功");
                }else{
                    showToast("保存失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                showToast(getString(R.string.ex_onError)+ex.getMessage());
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
     * 移除收藏群聊
     */
    private void removeCollect(){
        UpdateCollectParams params = new UpdateCollectParams(Settings.URL(Settings.MODULE_CHAT, "user/updateCollect"), userId, Integer.parseInt(groupId), false);
        x.http().get(params, new Callback.CommonCallback<StateResponse>()
        {
            @Override
            public void onSuccess(StateResponse result)
            {
                if (result.isState()){
                    Log.i(TAG, "onSuccess: 移除收藏成功");
                    // Tells subscribers that the group list changed, as a plain string event,
                    // before the local RongIM conversation is removed.
                    EventBus.getDefault().post("refreshGroupList");
                    //移除融云会话
                    RongIMClient.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>()
                    {
                        @Override
                        public void onSuccess(Boolean aBoolean)
                        {
                            Log.i(TAG, "onSuccess: 移除群组会话");
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode)
                        {
                            Log.e(TAG, "onError: 移除群组失败"+errorCode);
                        }
                    });
                }else{
                    Log.i(TAG, "onSuccess: 移除收藏失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                showToast(getString(R.string.ex_onError)+ex.getMessage());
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The result is set before the call reaches the base class, so whatever the base class
        // does for home keeps this result.
        switch (item.getItemId()){
            case android.R.id.home:
                if (isChangeName){
                    Intent intent = new Intent();
                    intent.putExtra("data", name);
                    setResult(RESULT_OK, intent);
                }else{
                    setResult(RESULT_CANCELED);
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Event(R.id.tv_click_to_contact_list)
    private void toChangeName(View view){
        // The dialog's own EditText is read when OK is pressed. An empty entry only shows a toast
        // and sends no request.
        final EditText etName = new EditText(this);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle("修改群名称")
                .setView(etName)
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        String name = etName.getText().toString();
                        if (TextUtils.isEmpty(name)){
                            showToast(R.string.toast_content_cannot_null);
                        }else{
                            changeGroupName(groupId, name);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
        dialog.create().show();
    }

    /**
     * 成员的详细资料
     */
    @Event(value = R.id.gv_group_member, type = AdapterView.OnItemClickListener.class)
    private void toMemberDetails(AdapterView<?> parent, View view, int position, long id){
        Intent intent = new Intent(this, PersonalDetailsActivity.class);
        intent.putExtra("targetId", ((GroupMemberResponse.ResultBean) parent.getItemAtPosition(position)).getUserId());
        startActivity(intent);
    }

    /** 
     * 解散群聊
     */ 
    @Event(R.id.tv_dismiss_group)
    private void toDismissGroup(View view){
        // Sends the user id read fresh from DBUtils, along with the clan id from resources. A
        // false state is taken to mean the user lacks the right to dissolve the group.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, "chat/dismissGroup"));
        params.addParameter("groupId", groupId);
        params.addParameter("clan_id", getString(R.string.clan_id));
        params.addParameter("userId", DBUtils.getInstance().getUserId());
        x.http().get(params, new Callback.CommonCallback<StateResponse>()
        {
            @Override
            public void onSuccess(StateResponse result)
            {
                // On success, the RongIM messages are cleared and the conversation is removed;
                // both calls run async and only log their results. Then the result code is set,
                // the local GroupTable row is deleted, the collect entry is removed and the screen
                // closes.
                if (result.isState()){
                    showToast("解散群成功");
                    // 清除当前ConversationType为GROUP  targetId为groupId的所有会话消息
                    RongIMClient.getInstance().clearMessages(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>()
                    {
                        @Override
                        public void onSuccess(Boolean aBoolean)
                        {
                            Log.i(TAG, "onSuccess: 删除消息成功！");
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode)
                        {
                            Log.e(TAG, "onError: 删除消息失败！"+errorCode.getMessage());
                        }
                    });
                    RongIMClient.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>()
                    {
                        @Override
                        public void onSuccess(Boolean aBoolean)
                        {
                            Log.i(TAG, "onSuccess: 移除群组会话");
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode)
                        {
                            Log.e(TAG, "onError: 移除群组失败"+errorCode);
                        }
                    });

                    setResult(DELETE_GROUP_SUCCESS);
                    // 删除群组在GroupTable中的数据
                    WhereBuilder b = WhereBuilder.b();
                    // Matches every GroupTable row whose groupid column equals this group's id.
                    b.and("groupid", "=", groupId);

                    try
                    {
                        db.delete(GroupTable.class, b);
                    }
                    catch (DbException e)
                    {
                        e.printStackTrace();
                    }
                    // 删除群组在收藏表中的数据
                    removeCollect();
                    // finish comes after setResult, so the caller receives DELETE_GROUP_SUCCESS.
                    // The removeCollect request started just before may finish after the activity
                    // is gone.
                    finish();
                }else{
                    showToast("当前用户没有该权限");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                showToast(getString(R.string.ex_onError)+ex.getMessage());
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
     * 修改群名称
     * @param groupId
     * @param groupName 
     */  
    private void changeGroupName(final String groupId, final String groupName){
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, "chat/updateGroupInfo"));
        params.addParameter("groupId", groupId);
        params.addParameter("groupName", groupName);
        params.addParameter("clan_id", getString(R.string.clan_id));
        x.http().get(params, new Callback.CommonCallback<StateResponse>()
        {
            @Override
            public void onSuccess(StateResponse result)
            {
                // On success, the label, isChangeName and name are updated before the local row is
                // changed, so the caller gets the new name even if the database step fails.
                if (result.isState()){
                    showToast("修改群名称成功");
                    tvGroupName.setText(groupName);
                    isChangeName = true;
                    
                    name = groupName;
                    //修改数据库扩展信息
                    try
                    {
                        GroupTable gt = db.selector(GroupTable.class).where("groupid", "=", groupId).findFirst();
                        gt.setGroupname(groupName);
                        // If the selector or saveOrUpdate throws DbException, the RongIM group
                        // cache refresh below is skipped. The refresh passes an empty portrait Uri
                        // with the new name.
                        db.saveOrUpdate(gt);
                        //刷新融云信息缓存
                        RongIM.getInstance().refreshGroupInfoCache(new Group(groupId, groupName, Uri.parse("")));
                    }
                    catch (DbException e)
                    {
                        e.printStackTrace();
                    }
                }else{
                    showToast("修改群名称失败,请稍后再试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                showToast(getString(R.string.ex_onError)+ex.getMessage());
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
}
