/*
 * Screen for creating an activity: the user types a title and content, picks start and end days
 * from a calendar shown in a popup, and gathers members through another screen, then submits
 * everything in one GET request. Both date labels share one calendar popup, and the mSelect flag
 * set when a label is tapped decides which label and which set of year, month and day fields the
 * chosen day fills. Members come back in onActivityResult, pile up in mafter and are shown through
 * mData after a set removes duplicates; long-pressing a member removes it after confirmation. On
 * submit the checks run in order, member ids are joined into mCustomerIds, and a server state of
 * "1" closes the screen with RESULT_OK.
 */
package com.xc.app.two_two_two.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.event.ActivityJsonStr;
import com.xc.app.two_two_two.event.Member;
import com.xc.app.two_two_two.http.response.OnlyOneResponse;
import com.xc.app.two_two_two.ui.adapter.MemberAdapter;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.ui.entity.BusinessSummary;
import com.xc.app.two_two_two.util.DBUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_funny)
public class FunnyActivity extends BaseActivity {
    private static final String TAG = "FunnyActivity";
    @ViewInject(R.id.tv_starttime)          TextView    mTv_Starttime;
    @ViewInject(R.id.tv_endtime)            TextView    mTv_Endtime;
    @ViewInject(R.id.edt_gametitle)         EditText    mEdt_Gametitle;
    @ViewInject(R.id.edt_gamecontent)       EditText    mEdt_Gamecontent;
    @ViewInject(R.id.gv_game_member)        GridView    mGv_member;
    @ViewInject(R.id.tv_membernum)          TextView    mTv_membernum;

    MaterialCalendarView    mMcv;
    PopupWindow             mPw;
    /**
     * mSelect is 1 while the start date is being picked and 2 for the end date. The fields ending
     * in 1 hold the start day and those ending in 2 hold the end day, each month already raised by
     * one, and submitActivity compares them.
     */
    int mSelect , mYear1 , mMonth1 , mDay1 , mYear2 , mMonth2 , mDay2;
    StringBuilder           mSb;
    String                  mMemberNum , mMan , mSeparator;
    /**
     * mafter keeps every member returned from each selection round, duplicates included. mData is
     * the de-duplicated copy that the adapter renders and that getCustomerIds reads, rebuilt from
     * mafter after each change.
     */
    List<Member>            mData , mafter;
    MemberAdapter           mAdapter;
    public static final int REQUEST_SELECT_MEMBER = 1;
    String                  mCustomerIds;
    View                    mPw_view;
    Gson                    mGson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initActionBar( "创办活动" , true );
        mSb = new StringBuilder( "start" );
        mSeparator = "-";
        mMemberNum = "比赛成员(";
        mMan = "人)";
        // The popup view is inflated once and the calendar is taken from it here, so mMcv exists
        // before its listener is attached below.
        mPw_view = LayoutInflater.from( this ).inflate( R.layout.pw_dateselector , null );
        mMcv = (MaterialCalendarView)mPw_view.findViewById( R.id.calendarView );
        mData = new ArrayList();
        mafter= new ArrayList();
        mAdapter = new MemberAdapter( this , mData );
        mGv_member.setAdapter( mAdapter );

        mGv_member.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showNoticeDialog(position);
                return true;
            }
        });

        mMcv.setOnDateChangedListener( new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // The shared builder is cleared so each pick formats only the new day; a widget
                // month of 0 and day 5 give text ending in "-1-5", because one is added to the
                // month.
                mSb.delete( 0 , mSb.length() );
                mSb.append( String.valueOf( date.getYear() ) );
                mSb.append( mSeparator );
                mSb.append( String.valueOf( date.getMonth() + 1 ) );
                mSb.append( mSeparator );
                mSb.append( String.valueOf( date.getDay() ) );
                // Any mSelect other than 1 fills the end date; showstart and showend set it just
                // before the popup opens.
                if ( mSelect == 1 ) {
                    mTv_Starttime.setText( mSb.toString() );
                    mYear1 = date.getYear();
                    mMonth1 = date.getMonth() + 1;
                    mDay1 = date.getDay();
                } else {
                    mTv_Endtime.setText( mSb.toString() );
                    mYear2 = date.getYear();
                    mMonth2 = date.getMonth() + 1;
                    mDay2 = date.getDay();
                }
                // Dismissing here also runs the dismiss listener, which restores full window
                // opacity.
                mPw.dismiss();
            }
        } );

        mPw = new PopupWindow( mPw_view , ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT );
        // Together with the background, setOutsideTouchable lets a tap outside the popup dismiss
        // it, and that path also resets the alpha.
        mPw.setBackgroundDrawable( new ColorDrawable( 0xffffffff ) );
        mPw.setOutsideTouchable( true );
        mPw.setOnDismissListener( new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlpha( 1f );
            }
        } );
    }

    /**
     * Dims or restores the whole window through its layout alpha: 0.5 while the calendar popup is
     * open, 1 once it closes.
     */
    private void setAlpha( float fAlpha ) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = fAlpha;
        getWindow().setAttributes( params );
    }

    @Event( R.id.tv_starttime )
    private void showstart( View v ) {
        mSelect = 1;
        // The popup is centred over the decor view, so it does not depend on where the tapped
        // label sits.
        mPw.showAtLocation( getWindow().getDecorView() , Gravity.CENTER , 0 , 0 );
        setAlpha( 0.5f );
    }

    @Event( R.id.tv_endtime )
    private void showend( View v ) {
        mSelect = 2;
        mPw.showAtLocation( getWindow().getDecorView() , Gravity.CENTER , 0 , 0 );
        setAlpha( 0.5f );
    }

    @Event( R.id.tv_invite )
    private void invite( View v ) {
        // Passes IntentType 2; the selected cards come back to onActivityResult under
        // REQUEST_SELECT_MEMBER.
        Intent i = new Intent( this , BusinessCardActivity.class );
        i.putExtra( "IntentType" , 2 );
        startActivityForResult( i , REQUEST_SELECT_MEMBER );
    }

    @Event( R.id.btn_create )
    private void create( View v ) {
        submitActivity();
    }

    /**
     * Validation runs in a fixed order and stops at the first failure with a toast: empty title,
     * empty content, a date label still showing its prompt text, then an end day before the start
     * day.
     */
    private void submitActivity() {
        String title = mEdt_Gametitle.getText().toString();
        if ( title.equals( "" ) ) {
            Toast.makeText( this , "请输入比赛标题" , Toast.LENGTH_SHORT ).show();
        } else {
            String content = mEdt_Gamecontent.getText().toString();
            if ( content.equals( "" ) ) {
                Toast.makeText( this , "请输入比赛内容" , Toast.LENGTH_SHORT ).show();
            } else {
                String starttime = mTv_Starttime.getText().toString();
                if ( starttime.equals( "请输入开始时间" ) ) {
                    Toast.makeText( this , "请输入开始时间" , Toast.LENGTH_SHORT ).show();
                } else {
                    String endtime = mTv_Endtime.getText().toString();
                    if ( endtime.equals( "请输入结束时间" ) ) {
                        Toast.makeText( this , "请输入结束时间" , Toast.LENGTH_SHORT ).show();
                    } else if ( mYear2 < mYear1 ) {
                        Toast.makeText( this , "结束时间输入有误，请重新输入" , Toast.LENGTH_SHORT ).show();
                    } else if ( mYear2 == mYear1 && mMonth2 < mMonth1 ) {
                        Toast.makeText( this , "结束时间输入有误，请重新输入" , Toast.LENGTH_SHORT ).show();
                    } else if ( mYear2 == mYear1 && mMonth2 == mMonth1 && mDay2 < mDay1 ) {
                        Toast.makeText( this , "结束时间输入有误，请重新输入" , Toast.LENGTH_SHORT ).show();
                    } else {
                        // Must run before the check below, because it is what sets mCustomerIds.
                        getCustomerIds();
                        ActivityJsonStr ajs = new ActivityJsonStr( title , content , starttime , endtime );
                        // Kept in a field because onSuccess reuses it to parse the reply.
                        mGson = new Gson();
                        String json = mGson.toJson( ajs );
                        RequestParams params = new RequestParams( Settings.URL( 1 , "activity/create" ) );
                        params.addParameter( "activityJsonStr" , json );
                        params.addParameter( "token" , DBUtils.getInstance().getToken() );
                        // With no members the parameter is left out entirely rather than sent
                        // empty.
                        if ( !mCustomerIds.equals( "" ) ) {
                            params.addParameter( "customerIds" , mCustomerIds );
                        }
                        loadProgress( "正在创办活动..." );
                        x.http().get( params, new Callback.CommonCallback<String>(){

                            @Override
                            public void onSuccess(String result) {
                                OnlyOneResponse oor = mGson.fromJson( result , OnlyOneResponse.class );
                                String state = oor.getState();
                                // Each known state shows its own toast. Any other state shows
                                // nothing and the screen stays open.
                                if ( state.equals( "-2" ) ) {
                                    Toast.makeText( FunnyActivity.this , "服务器异常" , Toast.LENGTH_SHORT ).show();
                                } else if ( state.equals( "-1" ) ) {
                                    Toast.makeText( FunnyActivity.this , "token不正确" , Toast.LENGTH_SHORT ).show();
                                } else if ( state.equals( "0" ) ) {
                                    Toast.makeText( FunnyActivity.this , "创建失败" , Toast.LENGTH_SHORT ).show();
                                } else if ( state.equals( "1" ) ) {
                                    Toast.makeText( FunnyActivity.this , "创建成功" , Toast.LENGTH_SHORT ).show();
                                    // The result is set before finish so the calling screen
                                    // receives RESULT_OK.
                                    FunnyActivity.this.setResult( RESULT_OK );
                                    finish();
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                Toast.makeText( FunnyActivity.this , ex.getMessage() , Toast.LENGTH_SHORT ).show();
                            }

                            @Override
                            public void onCancelled(CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {
                                // Runs after both success and error, closing the progress shown by
                                // loadProgress above.
                                dismissProgress();
                            }
                        } );
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch ( requestCode ) {
            case REQUEST_SELECT_MEMBER :
                if ( resultCode == RESULT_OK ) {
                    // The "data" extra carries a serializable list of BusinessSummary from the
                    // selection screen.
                    List< BusinessSummary > selectData = (List<BusinessSummary>) data.getSerializableExtra("data");
                    for ( BusinessSummary bs : selectData ) {
                        Member member = new Member( String.valueOf( bs.getExchangePeopleId() ) , bs.getThumbnailPhoto() , bs.getRealName() );
                        // mafter grows with each round, so repeated invitations add to the earlier
                        // choices instead of replacing them.
                        mafter.add( member );
                    }
                    // The set merges members that Member's equals and hashCode treat as equal. A
                    // HashSet keeps no order, so the grid order may change after each round.
                    Set< Member > memberSet = new HashSet<>();
                    memberSet.addAll( mafter );
                    mData.clear();
                    mData.addAll( memberSet );
                    // With three members the label reads the prefix, then "3", then the closing
                    // suffix.
                    mTv_membernum.setText( mMemberNum + mData.size() + mMan );
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 拼接成员ID，以逗号分隔
     */
    private void getCustomerIds() {
        // An empty list yields an empty string. Otherwise each id gets a trailing comma and the
        // last comma is removed, so ids 4 and 9 become "4,9".
        if ( mData.size() == 0 ) {
            mCustomerIds = "";
        } else {
            String id_start = "";
            String separator = ",";
            StringBuilder sb = new StringBuilder( id_start );
            for ( int i = 0 ; i < mData.size() ; ++i ) {
                Member member = mData.get( i );
                sb.append( member.getUserId() + separator );
            }
            sb.deleteCharAt( sb.length() - 1 );
            mCustomerIds = sb.toString();
            Log.e( TAG , mCustomerIds.toString() );
        }
    }

    /**
     * Asks for confirmation before removing the long-pressed member; cancelling only closes the
     * dialog.
     */
    private void showNoticeDialog( final int position ) {
        String version_info = "是否删除该队友";
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setMessage( version_info );
        builder.setPositiveButton("确定" , new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The position is an index into mData, the grid's list; that member goes from
                // mafter with all its duplicates, and the grid is rebuilt by the same set step as
                // in onActivityResult.
                mafter.removeAll( Collections.singleton( mData.get( position ) ) );
                mData.clear();
                mData.addAll( new HashSet<>( mafter ) );
                mTv_membernum.setText( mMemberNum + mData.size() + mMan );
                mAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消" , new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

}
