/*
 * Base for fragments: builds the fragment view with xUtils injection and adds toast and progress
 * dialog helpers. onCreateView returns the view xUtils inflates from the fragment's annotated
 * layout and sets injected. onViewCreated therefore injects again only when a subclass overrides
 * onCreateView without calling this one. The toast uses the BaseApplication context, and one toast
 * is tracked at a time.
 */
package com.xc.app.two_two_two.ui.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.xc.app.two_two_two.BaseApplication;

import org.xutils.x;

public class BaseFragment extends Fragment {
    private Toast mShowingToast;
    private ProgressDialog mProgress;
    private boolean injected = false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before injecting so that onViewCreated skips a second injection.
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!injected) {
            // A subclass supplied its own view, so the fields are bound onto getView() instead.
            x.view().inject(this, this.getView());
        }
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(CharSequence message) {
        if (mShowingToast != null) {
            mShowingToast.cancel();
        }
        // The application context keeps the toast independent of the fragment's lifecycle.
        mShowingToast = Toast.makeText(BaseApplication.getContext(), message, Toast.LENGTH_LONG);
        mShowingToast.show();
    }

    public void cancelToast() {
        if (mShowingToast != null) {
            mShowingToast.cancel();
        }
    }
    /**
     * 显示ProgressDialog
     *
     * @param title   标题
     * @param message 描述信息
     */
    public void loadProgress(String title, String message) {
        // Requires the fragment to be attached, since getActivity returns null otherwise.
        mProgress = new ProgressDialog(getActivity());
        mProgress.setIndeterminate(true);
        mProgress.setTitle(title);
        mProgress.setMessage(message);
        mProgress.setCancelable(true);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.show();
        mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    /**
     * 关闭ProgressDialog
     */
    public void dismissProgress() {
        if (mProgress != null)
            mProgress.dismiss();
    }
}
