/*
 * Declares the message layout through the ContentView annotation. onViewCreated only calls through
 * to BaseFragment, so the fragment adds no behaviour of its own.
 */
package com.xc.app.two_two_two.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.ui.adapter.MessageListAdapter;
import com.xc.app.two_two_two.ui.base.BaseFragment;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_message)
public class MessageFragment extends BaseFragment {

    private MessageListAdapter adapter;
    @Override
    public void onViewCreated(View view,  @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


}
