/*
 * Red-packet button in the input bar. onClick records the current conversation and opens the send
 * screen with the target id and the current user's id, name and icon. When that screen returns
 * RESULT_OK for this request code, onActivityResult builds a red-packet message from the returned
 * extras and sends it to the recorded conversation.
 */
package com.velnetor.rylib.extend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.velnetor.rylib.ui.SendSingleEnvelopesActivity;
import com.velnetor.rylib.util.ConstantUtil;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * 输入栏的红包按钮：打开发红包页面，支付成功后把红包消息发到当前会话
 */
public class JrmfRedPacketPlugin implements IPluginModule {

    private static final int REQUEST_SEND = 1;
    private Conversation.ConversationType conversationType;
    private String targetId;

    @Override
    public String obtainTitle(Context context) {
        return "红包";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // These are kept in fields because onActivityResult runs later and needs them to address
        // the message; the most recent click decides the target.
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        Intent intent = new Intent(currentFragment.getActivity(), SendSingleEnvelopesActivity.class);
        intent.putExtra(ConstantUtil.RY_TATGET_ID, targetId);
        intent.putExtra("user_id", UserGet.getUserId());
        intent.putExtra("user_name", UserGet.getName(UserGet.getUserId()));
        intent.putExtra("user_icon", UserGet.getUserIcon());
        // Started through the extension so the result is routed back to this plugin's
        // onActivityResult under REQUEST_SEND.
        extension.startActivityForPluginResult(intent, REQUEST_SEND, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SEND && resultCode == Activity.RESULT_OK) {
            JrmfRedPacketMessage message = JrmfRedPacketMessage.obtain(data.getStringExtra("envelopesID"),
                    data.getStringExtra("envelopeName"), data.getStringExtra("envelopeMessage"));
            // No push text and no callbacks are passed, so send success or failure is not observed
            // here.
            RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, message), null, null, null);
        }
    }
}
