/*
 * Lets the user search for a member by mobile number and hands the chosen member back to the
 * screen that opened this one. Submitting a query runs searchMember, an HTTP GET whose callback
 * refills mData in place and refreshes the adapter that shares that list. Tapping a row passes the
 * matching entry to getInvite, which puts its id, display name and image URL into a result Intent
 * and closes the activity.
 */
package com.xc.app.two_two_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.http.response.SearchMemberResponse;
import com.xc.app.two_two_two.ui.adapter.SearchMemberAdapter;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.ui.entity.SearchMemberResult;
import com.xc.app.two_two_two.util.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 邀请成员;
 * 通过搜索用户，筛选
 */

@ContentView(R.layout.activity_invite_member)
public class InviteMemberActivity extends BaseActivity {

    public static final String TAG = "InviteMemberActivity";

    /**
     * Extra keys under which getInvite stores the chosen member's fields in the result Intent.
     */
    public static final String USER_ID = "userId";
    public static final String NAME = "name";
    public static final String IMG_URL = "imgUrl";

    private SearchMemberAdapter adapter ;


    @ViewInject(R.id.searchView)
    SearchView searchView;
    @ViewInject(R.id.listView)
    ListView listView;

    /**
     * The adapter keeps this same list, so it is only cleared and refilled, never reassigned.
     */
    private List<SearchMemberResult> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {

        initActionBar("邀请成员");
        adapter = new SearchMemberAdapter(this, mData);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes mData directly because the adapter shows mData in the
                // same order.
                getInvite(mData.get(position));
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchMember(query);
                // Returning false lets the SearchView also apply its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing triggers no request; only a submitted query searches.
                return false;
            }
        });
    }

    /**
     * 按手机号搜索用户，用于群成员邀请
     * @param mobile 手机号
     */
    private void searchMember(String mobile){
        RequestParams params = new RequestParams(Settings.URL(Settings.MODULE_USER, "activity/findByMobile"));
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("mobile",mobile);
        x.http().get(params, new Callback.CommonCallback<SearchMemberResponse>() {
            @Override
            public void onSuccess(SearchMemberResponse result) {
                // State 0 means no match, 1 means matches; any other state leaves the current list
                // untouched.
                switch (result.getState()){
                    case 0: //无数据
                        showToast(R.string.ex_nothing_data);
                        // Clears old results so an empty search does not keep showing earlier
                        // members.
                        mData.clear();
                        adapter.notifyDataSetChanged();
                        break;
                    case 1:
                        mData.clear();
                        mData.addAll(result.getResult());
                        adapter.notifyDataSetChanged();
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; the user sees no message and the previous results
                // stay.
                Log.e(TAG, "onError: ",ex );
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void getInvite(SearchMemberResult  member){
        Log.i(TAG, "getInvite: 所邀请的成员："+member.toString());
        Intent intent = new Intent();
        intent.putExtra(USER_ID, member.getId());
        // Real name wins over name; if both are null, the NAME extra is null.
        String name = null;
        if (member.getRealName() != null){
            name = member.getRealName();
        }
        else if (member.getName() != null){
            name = member.getName();
        }
        intent.putExtra(NAME, name);
        // Full photo path wins over the thumbnail; if both are null, IMG_URL is null.
        String imgUrl = null;
        if (member.getPhotoPath() != null){
            imgUrl = member.getPhotoPath();
        }
        else if (member.getThumbnailPhoto() != null){
            imgUrl = member.getThumbnailPhoto();
        }
        intent.putExtra(IMG_URL, imgUrl);
        // Sends the Intent back to the caller, which reads the three extras once this activity
        // finishes.
        setResult(RESULT_OK, intent);
        finish();
    }
}
