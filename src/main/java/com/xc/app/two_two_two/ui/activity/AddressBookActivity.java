/*
 * Shows the signed-in user's friends, fetched from the server, in a list; in group-chat mode
 * (IntentType 1) it also lets the user pick members and create a group. Member ids arrive through
 * EventBus from the list side, and the confirm menu item opens a popup asking for the group name,
 * whose create button runs commit. commit asks the server to create the group and stores it in the
 * local database, then updateGroupInfo sends the name and opens the group chat before the activity
 * closes. EventBus registration in init is paired with unregistration in onDestroy, and a
 * "refreshContacts" string event reloads the list.
 */
package com.xc.app.two_two_two.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.db.GroupTable;
import com.xc.app.two_two_two.event.SelectGroupMember;
import com.xc.app.two_two_two.http.param.FriendListParams;
import com.xc.app.two_two_two.http.response.CreateGroupResponse;
import com.xc.app.two_two_two.http.response.SearchResultResponse;
import com.xc.app.two_two_two.http.response.StateResponse;
import com.xc.app.two_two_two.ui.adapter.FriendsSortAdapter;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.ui.entity.SearchResult;
import com.xc.app.two_two_two.util.DBUtils;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_address_book)
public class AddressBookActivity extends BaseActivity {

    private static final String TAG="AddressBookActivity";
    @ViewInject(R.id.lv_friends)
    private ListView listView;
    /**
     * Selected member ids; each SelectGroupMember event replaces the whole list rather than
     * appending to it.
     */
    private List<String> members=new ArrayList<>();
    /**
     * Popup holding the group-name form, built once in init and reused; its dismiss listener
     * restores the window alpha and clears the input.
     */
    private PopupWindow mGroupinput;
    private InputMethodManager imm;
    private EditText groupname;
    private TextView create,cancel;
    private View mGroupView;
    /**
     * Created on the first successful friend-list response and bound to mData, so later loads only
     * refill mData and notify.
     */
    private FriendsSortAdapter adapter;
    private List<SearchResult> mData=new ArrayList<>();
    // 0：通讯录  1：群聊
    private int type;
    private DbManager db;
    /**
     * Set only when type is 1; onCreateOptionsMenu returns it, so the confirm item appears only in
     * group-chat mode.
     */
    private boolean isShowMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init must run before getContacts because it registers for events, reads type (which
        // getContacts hands to the adapter) and builds the popup.
        init();
        //获取联系人
        getContacts(DBUtils.getInstance().getUserId(),"");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_group_chat,menu);
        // Returning false hides the inflated menu, which is how address-book mode suppresses the
        // confirm item.
        return isShowMenu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_ok:

                // An empty selection stops here, so the name popup and commit are only reached
                // with at least one member chosen.
                if (members.size()==0){
                    showToast("请选择联系人");
                }else {
                    mGroupinput.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    imm.toggleSoftInput(1000,InputMethodManager.HIDE_NOT_ALWAYS);
                    // Dims the window behind the popup; the popup's dismiss listener sets it back
                    // to 1.
                    setAlpha(0.5f);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        EventBus.getDefault().register(this);
        db = DBUtils.getInstance().getDbManager();
        // Defaults to 0 when the caller passes no IntentType.
        type = getIntent().getIntExtra("IntentType", 0);
        if (type==1){
            isShowMenu = true;
            initActionBar("发起群聊",true);
        }else {
            initActionBar("通讯录",true);
        }
        mGroupView=LayoutInflater.from(this).inflate(R.layout.pw_groupname,null);
        cancel= (TextView) mGroupView.findViewById(R.id.tv_cancel);
        create= (TextView) mGroupView.findViewById(R.id.tv_create);
        groupname=(EditText) mGroupView.findViewById(R.id.edt_groupname);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGroupinput.dismiss();
            }
        });
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names longer than 10 characters are rejected and the popup stays open; any
                // shorter name, including an empty one, is submitted.
                if (groupname.getText().toString().length()>10){
                    Toast.makeText(AddressBookActivity.this,"输入的群名超过10字，请重新输入",Toast.LENGTH_SHORT).show();
                }else {
                    //创建群
                    commit(groupname.getText().toString());
                    // Dismissing fires the dismiss listener, which clears the field; commit has
                    // already received the name as a String.
                    mGroupinput.dismiss();
                }

            }
        });

        mGroupinput=new PopupWindow(mGroupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mGroupinput.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlpha(1f);
                //隐藏之后清空输入框的内容
                groupname.setText("");
            }
        });
        imm= (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        mGroupinput.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        mGroupinput.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mGroupinput.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Outside-touchable plus focusable lets the EditText take input and lets a tap outside
        // close the popup, running the same dismiss listener as cancel.
        mGroupinput.setOutsideTouchable(true);
        mGroupinput.setFocusable(true);
        mGroupinput.setTouchable(true);
    }

    @Event(R.id.rlayout)
    private void toGroupList(View view){
        // Bound to the rlayout view through the xUtils @Event annotation; opens the group list.
        Intent intent=new Intent(this,GroupListActivity.class);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMembers(SelectGroupMember result){
        // Replaces the whole selection with the event's list; the loop after it only logs each id.
        members=result.members;
        for (String id:members) {
            Log.i(TAG, "getMembers: "+id);
        }
    }

    private void getContacts(int uid, String word) {
        FriendListParams params=new FriendListParams(Settings.URL(Settings.MODULE_CHAT, "friendList"),uid,word);
        x.http().get(params, new Callback.CommonCallback<SearchResultResponse>() {
            @Override
            public void onSuccess(SearchResultResponse result) {
                // Clearing happens before the state check, so a response with a false state leaves
                // the list empty and shows the no-friends toast.
                mData.clear();
                if (adapter==null){
                    adapter=new FriendsSortAdapter(AddressBookActivity.this, mData,type);
                    listView.setAdapter(adapter);
                }
                if (result.isState()){
                    mData.addAll(result.getResult());
                }else {
                    showToast("暂无好友");
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_connect_server)+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
        // Every call installs a fresh listener that replaces the earlier one; it reads rows back
        // from adapter, which is backed by mData.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchResult result = adapter.getItem(position);
                Intent intent = new Intent(AddressBookActivity.this, FriendDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("IntentType", 3);
                //身份信息
                bundle.putParcelable("ResultDetails", result);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void setAlpha(float fAlpha) {
        // Changes the alpha of this activity's whole window through its layout attributes; the
        // popup has its own window, so it keeps full opacity.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = fAlpha;
        getWindow().setAttributes(lp);
    }

    // 创建群
    private void commit(final String groupname) {
        // Builds a comma list from List.toString: members ["12","34"] give "[12, 34]", the
        // substring drops the outer brackets to "12, 34", and removing spaces yields "12,34"; the
        // "[]" replace also strips any literal bracket pairs inside the text.
        String ids = members.toString(); //得到所有的成员数组
        //截取到两头的[ 和 ], 去掉所有[]和空格
        String userIds = ids.substring(1, ids.length() - 1).replace("[]", "").replace(" ", "");
        Log.i(TAG, "onOptionsItemSelected: userIds:"+userIds);

        for (String id:members) {
            Log.i(TAG, "onOptionsItemSelected: "+id);
        }

        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, "chat/createGroup"));
        // createId is the signed-in user, while userIds carries only the selected members.
        params.addParameter("createId",DBUtils.getInstance().getUserId());
        params.addParameter("userIds",userIds);
        params.addParameter("clan_id", AddressBookActivity.this.getString(R.string.clan_id));

        x.http().get(params, new Callback.CommonCallback<CreateGroupResponse>() {
            @Override
            public void onSuccess(CreateGroupResponse result) {
                // On success the server's group id is converted to a String, used both for the
                // GroupTable row and for the chat call in updateGroupInfo.
                if (result.isState()){
                    // 创建群成功

                    final String groupId = String.valueOf(result.getGroupId());

                    //存入群信息数据表
                    GroupTable gt = new GroupTable(groupId, groupname, Uri.parse(""));
                    // A database failure is only printed; the flow still goes on to
                    // updateGroupInfo, so the group is named and opened even without a local row.
                    try {
                        db.save(gt);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                    // 修改群名称 并打开
                    updateGroupInfo(groupId, groupname);

                }else {
                    showToast("创建群失败，请稍后再试");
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

    // 修改群名称 并打开
    private void updateGroupInfo(final String groupId, final String groupname) {

        // Second request after creation: sends the chosen name for the group id that commit
        // received from the server.
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_CHAT, "chat/updateGroupInfo"));
        params.addParameter("groupId", groupId);
        params.addParameter("groupName", groupname);
        params.addParameter("clan_id", AddressBookActivity.this.getString(R.string.clan_id));

        x.http().get(params, new Callback.CommonCallback<StateResponse>() {
            @Override
            public void onSuccess(StateResponse result) {
                if (result.isState()){
                    //保存成功
                    if(RongIM.getInstance() != null){

                        // Opens the conversation only when the chat client instance exists; once
                        // the server reports success the activity finishes either way.
                        RongIM.getInstance().startGroupChat(AddressBookActivity.this,groupId, groupname);
                    }

                    finish();
                }else {
                    // On failure the group has already been created and saved locally, but the
                    // name update did not succeed and the activity stays open.
                    showToast("修改群名称失败,请稍后再试");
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

    //刷新联系人列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshContacts(String content){
        // Every String event posted to the bus arrives here; only the exact text refreshContacts
        // reloads, with an empty search word as in onCreate.
        if ("refreshContacts".equals(content)){
            getContacts(DBUtils.getInstance().getUserId(),"");
        }
    }


    @Override
    protected void onDestroy() {
        // Unregistering pairs with the registration in init, so the bus stops calling getMembers
        // and refreshContacts on this destroyed activity.
        super.onDestroy();

        //关闭EventBus事件监听
        EventBus.getDefault().unregister(this);
    }
}
