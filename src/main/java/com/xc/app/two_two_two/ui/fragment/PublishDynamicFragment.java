/*
 * Lets the user write a text post with at most three images and submit it to the server's chat
 * module. A text watcher enables the submit button only while the text box holds at least one
 * character. Picking an image is requested by posting a SelectImage event, and showSelectImg is
 * the public entry that appends a chosen path to the list shared with the grid adapter. On submit,
 * each path is Base64-encoded into an ImageInfo, the list is serialized to JSON and posted with
 * the user id, clan id and text; on success the form is cleared and a RefreshUI event is posted.
 */
package com.xc.app.two_two_two.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.xc.app.two_two_two.R;
import com.xc.app.two_two_two.Settings;
import com.xc.app.two_two_two.event.RefreshUI;
import com.xc.app.two_two_two.event.SelectImage;
import com.xc.app.two_two_two.http.param.PublishDynamicParams;
import com.xc.app.two_two_two.http.response.StateResponse;
import com.xc.app.two_two_two.ui.adapter.SelectImgAdapter;
import com.xc.app.two_two_two.ui.base.BaseFragment;
import com.xc.app.two_two_two.ui.entity.ImageInfo;
import com.xc.app.two_two_two.util.DBUtils;
import com.xc.app.two_two_two.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发布动态
 */
@ContentView(R.layout.fragment_publish_dynamic)
public class PublishDynamicFragment extends BaseFragment {
    private static final String TAG = "PublishDynamicFragment";

    @ViewInject(R.id.btn_submit_dynamic)
    private Button btnSubmit;
    @ViewInject(R.id.et_dynamic_content)
    private EditText etContent;
    @ViewInject(R.id.gv_img)
    private GridView gridView;

    private SelectImgAdapter adapter;
    /**
     * Created once in init and handed to the adapter, so it is only mutated in place (add, clear)
     * and each change must be followed by notifyDataSetChanged.
     */
    private List<String> imgList;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init dereferences the injected views, so it must run only once they are non-null, which
        // onViewCreated assumes.
        init();
    }

    private void init() {
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character counts, so whitespace-only text such as " " still enables the
                // button; clearing the box disables it again.
                if (s.length() > 0) {
                    btnSubmit.setEnabled(true);
                } else {
                    btnSubmit.setEnabled(false);
                }
            }
        });
        imgList = new ArrayList<>();
        adapter = new SelectImgAdapter(getActivity(), imgList, false);
        gridView.setAdapter(adapter);
    }

    @Event(R.id.tv_select_img)
    private void toSelectImg(View view) {
        // The cap is checked only here, before asking for another image; showSelectImg itself
        // appends without checking the count.
        if (imgList.size() == 3) {
            showToast("最多只能上传3张图片");
        } else {
            // 发布选择图片通知
            EventBus.getDefault().post(new SelectImage());
        }
    }

    /**
     * Appends to the shared list and redraws the grid; paths keep their insertion order, which is
     * also the order they are encoded in on submit.
     */
    public void showSelectImg(String imgPath) {
        imgList.add(imgPath);
        adapter.notifyDataSetChanged();
    }

    @Event(R.id.btn_submit_dynamic)
    private void toSubmit(View view) {
        // Shown before the images are encoded, so the Base64 conversion of each file happens while
        // the dialog is visible.
        loadProgress("", "正在发布动态...");
        int uid = DBUtils.getInstance().getUserId();
        // The clan id comes from a string resource, so parseInt throws NumberFormatException if
        // that resource is not a plain integer.
        int clan_id = Integer.parseInt(getString(R.string.clan_id));
        String content = etContent.getText().toString();
        // 图片数据
        List<ImageInfo> imgs = new ArrayList<>();
        // With no images selected, the loop adds nothing and the JSON sent is an empty array "[]".
        for (String path : imgList) {
            ImageInfo imgInfo = new ImageInfo();
            imgInfo.setImg(FileUtils.imageToBase64Binary(path));
            imgs.add(imgInfo);
        }
        // 将图片Base64数据生成为json字符串
        String jsonStr = JSON.toJSONString(imgs, true);

        // Posts to the "addCircle" action with user id, clan id, raw text and the pretty-printed
        // image JSON.
        PublishDynamicParams params = new PublishDynamicParams(Settings.URL(Settings.MODULE_CHAT, "addCircle"),
                uid, clan_id, content, jsonStr);
        x.http().post(params, new Callback.CommonCallback<StateResponse>() {
            @Override
            public void onSuccess(StateResponse result) {
                // Progress is dismissed in onFinished, whatever the state.
                if (result.isState()) {
                    showToast("发表动态成功");
                    // Clearing the text box fires afterTextChanged with an empty string, which
                    // disables the submit button until new text is typed.
                    clearContent();
                    // 发布刷新UI通知
                    EventBus.getDefault().post(new RefreshUI());
                } else {
                    showToast("发表动态失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The exception message is appended to the generic network error text, for example
                // a timeout message after it.
                showToast(getResources().getString(R.string.error_http_msg) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });

    }

    // 清空界面内容
    private void clearContent() {
        // Empties the text, then the shared image list in place so the adapter, which holds the
        // same list, shows an empty grid.
        etContent.setText("");
        imgList.clear();
        adapter.notifyDataSetChanged();
    }
}
