/*
 * Lists the user's business cards, fetched with their token, and opens a detail screen when one is
 * tapped. Started with an IntentType other than 1, it acts as a picker instead: the adapter
 * reports checked cards through addMember and deleteMember, and the confirm menu item returns the
 * chosen cards to the caller as an activity result. getData handles each server state, refreshing
 * the token and retrying when the token check fails.
 */
package com.xc.app.two_two_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.http.response.BusinessListResponse;
import com.xc.app.two_two_two.listener.SelectInviteListener;
import com.xc.app.two_two_two.ui.adapter.BusinessCardAdapter;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.ui.entity.BusinessSummary;
import com.xc.app.two_two_two.util.DBUtils;
import com.xc.app.two_two_two.util.HttpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_business_card)
public class BusinessCardActivity extends BaseActivity implements SelectInviteListener {
    public static final String TAG="BusinessCardActivity";
    /**
     * Extra key under which the tapped card's id is passed to BusinessCardDetailActivity.
     */
    public static final String CARD_ID = "CardId";
    @ViewInject(R.id.lv_business_card)
    private ListView lv_business_card;
    private List<BusinessSummary> mData=new ArrayList<>();
    @ViewInject(R.id.iv_toast)
    private ImageView ivToast;
    @ViewInject(R.id.tv_count)
    private TextView tvCount;
    private BusinessCardAdapter adapter;
    /**
     * Cards checked in picker mode, kept in step with the adapter through the SelectInviteListener
     * callbacks.
     */
    private List<BusinessSummary> selectData=new ArrayList<>();
    /**
     * Becomes true only in picker mode; onCreateOptionsMenu returns it to show or hide the confirm
     * item.
     */
    private boolean showMenu=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_group_chat,menu);
        return showMenu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_ok:
                // With nothing chosen the screen stays open; otherwise the list is returned and
                // the activity closes.
                if (selectData.size()==0){
                    showToast("请选择需要邀请的联系人");
                }else {
                    for (BusinessSummary bs:selectData) {
                        Log.i(TAG, "onOptionsItemSelected: "+bs.toString());
                    }
                    Intent intent=new Intent();
                    // The ArrayList is passed as a Serializable under the key data, paired with
                    // RESULT_OK for the caller's activity result.
                    intent.putExtra("data", (Serializable) selectData);
                    setResult(RESULT_OK,intent);
                    //关闭掉这个Activity
                    this.finish();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void init() {
        //获取传入的值
        int type = getIntent().getIntExtra("IntentType", 1);
        // A missing IntentType defaults to 1, the plain card-holder view.
        if (type==1){
            //名片夹
            initActionBar("名片夹",true);
            adapter =new BusinessCardAdapter(this,mData);

        }else {
            //邀请成员
            initActionBar("邀请成员",true);
            // The four-argument constructor hands this activity to the adapter as its
            // SelectInviteListener, with 2 as the last argument.
            adapter =new BusinessCardAdapter(this,mData,this,2);
            showMenu = true;

        }

        // The adapter is attached before getData, so the response only needs to refill mData and
        // notify.
        lv_business_card.setAdapter(adapter);

        //设置listview被单击的事件监听
        lv_business_card.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping opens the card detail in both modes, passing only the card id.
                BusinessSummary item = (BusinessSummary) adapter.getItem(position);
                int cardId = item.getId();
                Intent intent = new Intent(BusinessCardActivity.this, BusinessCardDetailActivity.class);
                intent.putExtra(CARD_ID,cardId);
                startActivity(intent);
            }
        });

        getData();
    }

    private void getData() {
        // Requests are authenticated by sending the stored token as a parameter.
        RequestParams params=new RequestParams(Settings.URL(Settings.MODULE_USER, "company/get/cards"));
        //添加用户验证(token)
        params.addParameter("token", DBUtils.getInstance().getToken());
        x.http().get(params, new Callback.CommonCallback<BusinessListResponse>() {
            @Override
            public void onSuccess(BusinessListResponse result) {
                // State 0 hides the list and shows the placeholder image; any state not listed
                // here changes nothing.
                switch (result.getState()){
                    case 0:
                        lv_business_card.setVisibility(View.GONE);
                        ivToast.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        mData.clear();
                        // Replaces the list contents and sets the count text to the new size, so 3
                        // cards show "3".
                        mData.addAll(result.getResult());
                        adapter.notifyDataSetChanged();
                        tvCount.setText(String.valueOf(mData.size()));
                        break;
                    case -1:
                        showToast(R.string.ex_token_check_fail);
                        // updateToken's result is used directly; on true getData runs again and
                        // its response goes through this switch once more, so each further -1
                        // repeats the refresh.
                        boolean isSuccess = HttpUtils.getInstance(BusinessCardActivity.this).updateToken();
                        if (isSuccess){
                            //token更新成功，重新请求数据
                            getData();
                        }else {
                            showToast(R.string.ex_update_token_failure);
                        }
                        break;
                    case -2:
                        // -2 only shows the connection toast; the list keeps whatever it already
                        // held.
                        showToast(R.string.ex_connect_server);
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors are only logged; the user sees no message and the list is
                // unchanged.
                Log.e(TAG, "onError: ",ex );
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void addMember(BusinessSummary member) {
        // Called by the adapter when a card is checked; duplicates are not filtered here.
        selectData.add(member);
    }

    @Override
    public void deleteMember(BusinessSummary member) {
        // Removes the first element equal to member according to its equals method; an object not
        // in the list leaves it unchanged.
        selectData.remove(member);
    }
}
