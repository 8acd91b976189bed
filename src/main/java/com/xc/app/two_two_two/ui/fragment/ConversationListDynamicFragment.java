/*
 * Shows the chat tab. When the user is logged in, it hosts RongIM's conversation list with
 * shortcuts to contacts and groups; otherwise it shows a login and register panel. The fragment is
 * also RongIM's source for the names and portraits of users and groups. Each lookup reads a local
 * xUtils table first. On a miss it starts an HTTP request whose result is pushed into RongIM's
 * cache, while the lookup itself returns null. A Logout event from EventBus switches the screen
 * back to the login panel.
 */
package com.xc.app.two_two_two.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.db.FriendsTable;
import com.xc.app.two_two_two.db.GroupTable;
import com.xc.app.two_two_two.event.Logout;
import com.xc.app.two_two_two.http.response.GroupInfoResponse;
import com.xc.app.two_two_two.http.response.OthersUserInfoResponse;
import com.xc.app.two_two_two.ui.activity.AddressBookActivity;
import com.xc.app.two_two_two.ui.activity.GroupListActivity;
import com.xc.app.two_two_two.ui.activity.LoginActivity;
import com.xc.app.two_two_two.ui.activity.NewUserRegistActivity;
import com.xc.app.two_two_two.util.DBUtils;
import com.zhy.autolayout.AutoLinearLayout;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * One object serves as the view, the click handler for the two shortcut rows, and both RongIM info
 * providers, so the providers use this fragment's fields.
 */
public class ConversationListDynamicFragment extends Fragment implements RongIM.UserInfoProvider, View.OnClickListener,RongIM.GroupInfoProvider{
    private final static String TAG="ConversationList";
    private AutoLinearLayout ll_already_login;
    private AutoLinearLayout ll_login;
    private FrameLayout flContent;//已登录，rong聊天框
    private AutoLinearLayout ll_contact;//联系人
    private AutoLinearLayout ll_chat_group;//聊天群组




    /**
     * Assigned from the DBUtils singleton in onCreateView. getGroupInfo reads this field, so group
     * lookups rely on a view having been created. getUserInfo fetches its own manager instead.
     */
    private DbManager db;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, so refresh(Logout) can run whenever the
        // fragment exists. Unregistering in onDestroy stops the bus from holding the fragment
        // afterwards.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        db=DBUtils.getInstance().getDbManager();
        View view=inflater.inflate(R.layout.activity_rong,container,false);
        ll_already_login= (AutoLinearLayout) view.findViewById(R.id.ll_already_login);
        ll_login= (AutoLinearLayout) view.findViewById(R.id.ll_login);
        flContent= (FrameLayout) view.findViewById(R.id.rong_content);
        ll_contact= (AutoLinearLayout) view.findViewById(R.id.ll_contact);
        ll_chat_group= (AutoLinearLayout) view.findViewById(R.id.ll_chat_group);
 //联系人点击监听
        ll_contact.setOnClickListener(this);
        ll_chat_group.setOnClickListener(this);



       //------------------rong 设置开始---------------------------
        ConversationListFragment fragment = new ConversationListFragment();

//设置 url 为 rong://appId/conversationlist 是开发者应用的包名
        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                //聚合会话在会话列表中的显示模式，即设置某一会话聚合状态。具体地，支持单一会话的聚合
                // 显示以及不聚合行为。其中会话类型参数取值为：PRIVATE/DISCUSSION/GROUP/PUBLIC_SERVICE/SYSTEM。
                // 开发者可以通过此方法可以设置对应会话的聚合状态，true 为聚合显示
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(),"false") //设置私聊会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")//设置群组会话聚合显示
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(),"false")//设置讨论组会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//设置系统会话非聚合显示
                .build();
        // The URI carries one query parameter per conversation type name with "true" or "false".
        // Here only group conversations are folded into a single aggregated entry; private,
        // discussion and system ones are listed individually.
        fragment.setUri(uri);
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The list is added through the activity's fragment manager into rong_content, which sits
        // inside this fragment's view. Each call to onCreateView replaces the list an earlier view had.
        transaction.replace(R.id.rong_content , fragment);
        // commit() is asynchronous, so the list is attached when the transaction is executed, not
        // at this line.
        transaction.commit();
        // From here on RongIM calls getUserInfo and getGroupInfo on this fragment for the ids it
        // needs to draw, including ids it finds in the conversation list above.
        RongIM.setUserInfoProvider(this, true);
        RongIM .setGroupInfoProvider(this, true);
        // The logged-in case needs no code because the layout's default visibility is kept. Only
        // the logged-out case hides the chat area and shortcut rows and shows the login panel.
        if (!DBUtils.getInstance().isLogin()){
//        未登录状态
            flContent.setVisibility(View.GONE);
            ll_already_login.setVisibility(View.GONE);
            ll_login.setVisibility(View.VISIBLE);
           //未登录布局中的控件处理
            TextView login= (TextView) ll_login.findViewById(R.id.tv_login);
            TextView register= (TextView) ll_login.findViewById(R.id.tv_register);
           //登录监听
            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(),LoginActivity.class);
                    startActivity(intent);
//                    finish当前的界面
                    getActivity().finish();
                }
            });
            //注册监听
            register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(), NewUserRegistActivity.class);
                    startActivity(intent);
                }
            });

        }
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh (Logout result) {
        flContent.setVisibility(View.GONE);
        ll_already_login.setVisibility(View.GONE);
        ll_login.setVisibility(View.VISIBLE);


    }
    @Override
    public UserInfo getUserInfo(String userId) {

        WhereBuilder builder=WhereBuilder.b();
        builder.and("user_id","=",userId);

        try {
            DbManager db= DBUtils.getInstance().getDbManager();
            FriendsTable friendsTable=db.selector(FriendsTable.class).where(builder).findFirst();
            if (friendsTable!=null){
               // The stored photo string becomes the portrait URI as is.
               return new UserInfo(friendsTable.getUserId(),friendsTable.getNickName(),Uri.parse(friendsTable.getPhoto()));

            }else {
                downUserInfo(userId);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }



    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        // A click on the group row also reaches the default branch, which does nothing more.
        switch (v.getId()){
            case R.id.ll_contact://联系人
                intent.setClass(getActivity(), AddressBookActivity.class);
                intent.putExtra("IntentType",2);
                startActivity(intent);
                break;
            case R.id.ll_chat_group:
                intent.setClass(getActivity(), GroupListActivity.class);
                startActivity(intent);
            default:
                break;
        }

    }

    @Override
    public Group getGroupInfo(String groupid) {
        WhereBuilder builder=WhereBuilder.b();
        builder.and("groupid","=",groupid);
        try {
            GroupTable groupTable = db.selector(GroupTable.class).where(builder).findFirst();

            if (groupTable!=null){
                return  new Group(groupTable.getGroupid(),groupTable.getGroupname(),groupTable.getPortraitUri());

            }else {
               downGroupInfo(groupid);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        Log.e("ConversationList","打印出来的群组id是>>>>>>"+groupid);

        return null;
    }

    private void downGroupInfo(final String groupid) {
        // Sends the group id as groupId in a POST to the chat module's chat/getGroupInfo endpoint.
        RequestParams params=new RequestParams(Settings.URL(Settings.MODULE_CHAT,"chat/getGroupInfo"));
        params.addParameter("groupId",groupid);
        x.http().post(params, new Callback.CommonCallback<GroupInfoResponse>() {
            @Override
            public void onSuccess(GroupInfoResponse result) {
                //--------------刷新一下数据------------
                RongIM.getInstance().refreshGroupInfoCache(new Group(groupid,result.getGroupName(), Uri.parse("")));
                Log.e("ConversationList",result.toString()+"下载成功");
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

    private void downUserInfo (final String userId){
        // Unlike the group download, this is a GET with the id sent as uid.
        RequestParams params=new RequestParams(Settings.URL(Settings.MODULE_CHAT,"getUserInfo"));
        params.addParameter("uid",userId);
        x.http().get(params, new Callback.CommonCallback<OthersUserInfoResponse>() {
            @Override
            public void onSuccess(OthersUserInfoResponse result) {
                // The response's user id is turned into a String, presumably to match the String
                // ids RongIM uses. The nickname and photo fill the cached entry.
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(String.valueOf(result.getUserId()),result.getNickname(),Uri.parse(result.getPhoto())));
                Log.e(TAG,"下载用户数据成功>>>>"+result.toString());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Uses the application context from x.app(), so the toast does not depend on the
                // fragment still being attached when the callback runs. The text is the error_net
                // string followed by the exception message.
                Toast.makeText(x.app(),x.app().getString(R.string.error_net)+ex.getMessage(),Toast.LENGTH_SHORT).show();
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
