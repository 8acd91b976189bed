/*
 * Hosts two list fragments, one for unused items and one for used items, in the same container and
 * switches between them with no and yes. onCreate adds both and hides the used one, so the unused
 * list shows on entry. Each toggle hides one fragment and shows the other in a single transaction,
 * and recolours the two labels: #528fa2 on the active one, black on the other. Both fragments are
 * created once in onCreate and are only hidden or shown afterwards, so switching never rebuilds
 * them.
 */
package com.xc.app.two_two_two.ui.activity;

import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.ui.base.BaseActivity;
import com.xc.app.two_two_two.ui.fragment.ShopInfoAndPlayerFragment;
import com.xc.app.two_two_two.ui.fragment.ShopInfoAndPlayerHasUseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_shopinfoandplayer)
public class ShopInfoAndPlayerActivity extends BaseActivity {

    @ViewInject(R.id.tv_sel_nouse)
    TextView mTv_Nouse;

    @ViewInject(R.id.tv_hasuse)
    TextView mTv_Hasuse;

    ShopInfoAndPlayerFragment mNoUseFragment;
    ShopInfoAndPlayerHasUseFragment mHasUseFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("贡品", true);
        FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
        mNoUseFragment = new ShopInfoAndPlayerFragment();
        mHasUseFragment = new ShopInfoAndPlayerHasUseFragment();
        beginTransaction.add(R.id.ll_fragment_hasuse,mHasUseFragment);
        beginTransaction.hide(mHasUseFragment);
        // Added last and not hidden, so this is the list seen on entry; both fragments sit in
        // ll_fragment_hasuse.
        beginTransaction.add(R.id.ll_fragment_hasuse,mNoUseFragment);
        beginTransaction.commit();

    }
    /**
     * Mirror of yes: hides mHasUseFragment and shows mNoUseFragment in one transaction, which
     * restores the state onCreate set up.
     */
    public void no(View v){
        FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
        mTv_Nouse.setTextColor(Color.parseColor("#528fa2"));
        mTv_Hasuse.setTextColor(Color.parseColor("#000000"));
        beginTransaction.hide(mHasUseFragment);
        beginTransaction.show(mNoUseFragment);
        beginTransaction.commit();
    }
    /**
     * Shows the used list. It must hide mNoUseFragment in the same transaction, or both lists would
     * overlap in the shared container.
     */
    public void yes(View v){
        FragmentTransaction beginTransaction = getFragmentManager().beginTransaction();
        mTv_Nouse.setTextColor(Color.parseColor("#000000"));
        mTv_Hasuse.setTextColor(Color.parseColor("#528fa2"));
        beginTransaction.hide(mNoUseFragment);
        beginTransaction.show(mHasUseFragment);
        beginTransaction.commit();
    }
}
