/*
 * Shows the notice that a red packet was opened as a centered row without a portrait, and gives
 * the same text as the conversation summary. bindView and getContentSummary each compare the
 * current user's ID with the opener and sender IDs to choose one of five texts: the user opened
 * their own packet (with a fully-claimed variant when isGetDone is "1"), the user opened another
 * person's packet, or someone opened the user's packet (also with two variants). bindView also
 * colors the last two characters orange. Click and long press do nothing.
 */
package com.velnetor.rylib.extend;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnetor.rylib.R;
import com.velnetor.rylib.util.LogUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 红包领取提示消息展示
 */
@ProviderTag(
        messageContent = JrmfRedPacketOpenedMessage.class, showPortrait = false, showSummaryWithName = false, centerInHorizontal = true
)
public class JrmfRedPacketOpenMessageProvider extends IContainerItemProvider.MessageProvider<JrmfRedPacketOpenedMessage> {

    /**
     * 初始化ViewHolder
     */
    class ViewHolder {
        TextView packet_message;
    }

    public JrmfRedPacketOpenMessageProvider() {
    }

    /**
     * 数据展示
     *
     * @param view
     * @param position
     * @param jrmfRedPacketOpenedMessage
     * @param uiMessage
     */
    @Override
    public void bindView(View view, int position, JrmfRedPacketOpenedMessage jrmfRedPacketOpenedMessage, final UIMessage uiMessage) {
        // The tag is the holder set in newView.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (jrmfRedPacketOpenedMessage != null) {
            String currUserId = UserGet.getUserId();
            String openPacketId = jrmfRedPacketOpenedMessage.getOpenPacketId();
            String sendPacketId = jrmfRedPacketOpenedMessage.getSendPacketId();
            // When any ID is empty the method logs and returns without touching the text, so a
            // recycled row keeps whatever it showed before.
            if (TextUtils.isEmpty(currUserId) || TextUtils.isEmpty(openPacketId) || TextUtils.isEmpty(sendPacketId)) {
                LogUtil.i("JrmfRedPacketOpenedMessage:", "id不能为空!!!");
                return;
            }
            String content;
            // Text depends on whether the current user opened, sent, or both; if the user is
            // neither, the text is cleared so a recycled row shows nothing old.
            if (currUserId.equals(openPacketId)) {
                if (currUserId.equals(sendPacketId)) {
                    // Only the exact string "1" counts as fully claimed; null or any other value
                    // gives the shorter text.
                    if ("1".equals(jrmfRedPacketOpenedMessage.getIsGetDone())) {
                        content = "你领取了自己的红包，你的红包已被领完";
                    } else {
                        content = "你领取了自己的红包";
                    }
                } else {
                    // The sender's display name replaces the {name} placeholder; isGetDone is not
                    // checked in this branch, so no fully-claimed variant exists here.
                    String temp = "你领取了{name}的红包";
                    String targetName = UserGet.getName(sendPacketId);
                    content = temp.replace("{name}", targetName);
                }
                SpannableString tSS = new SpannableString(content);
                // Colors the range from content.length()-2 to the end, and every text here ends in
                // 红包 or 领完; for example 你领取了自己的红包 has 9 characters, so the span covers 7 to 9.
                tSS.setSpan(new ForegroundColorSpan(Color.parseColor("#fa9d3b")), content.length() - 2, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.packet_message.setText(tSS);
            } else if (currUserId.equals(sendPacketId)) {
                if ("1".equals(jrmfRedPacketOpenedMessage.getIsGetDone())) {
                    // The opener's display name is looked up from its ID and put in front of the
                    // fixed text.
                    content = UserGet.getName(jrmfRedPacketOpenedMessage.getOpenPacketId()) + "领取了你的红包，你的红包已被领完";
                } else {
                    content = UserGet.getName(jrmfRedPacketOpenedMessage.getOpenPacketId()) + "领取了你的红包";
                }
                SpannableString tSS = new SpannableString(content);
                tSS.setSpan(new ForegroundColorSpan(Color.parseColor("#fa9d3b")), content.length() - 2, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.packet_message.setText(tSS);
            } else {
                holder.packet_message.setText("");
            }

        }
    }

    /**
     * 会话页面显示红包消息
     *
     * @param jrmfRedPacketOpenedMessage
     * @return
     */
    @Override
    public Spannable getContentSummary(JrmfRedPacketOpenedMessage jrmfRedPacketOpenedMessage) {
        // Repeats bindView's choice of text without the color span; it returns null for a null
        // message, for any empty ID, or when the user is neither opener nor sender.
        if (jrmfRedPacketOpenedMessage != null) {
            String currUserId = UserGet.getUserId();
            String openPacketId = jrmfRedPacketOpenedMessage.getOpenPacketId();
            String sendPacketId = jrmfRedPacketOpenedMessage.getSendPacketId();
            if (TextUtils.isEmpty(currUserId) || TextUtils.isEmpty(openPacketId) || TextUtils.isEmpty(sendPacketId)) {
                LogUtil.i("JrmfRedPacketOpenedMessage:", "id不能为空!!!");
                return null;
            }
            String content;
            if (currUserId.equals(openPacketId)) {
                if (currUserId.equals(sendPacketId)) {
                    if ("1".equals(jrmfRedPacketOpenedMessage.getIsGetDone())) {
                        content = "你领取了自己的红包，你的红包已被领完";
                    } else {
                        content = "你领取了自己的红包";
                    }
                } else {
                    String temp = "你领取了{name}的红包";
                    String targetName = UserGet.getName(sendPacketId);
                    content = temp.replace("{name}", targetName);
                }
                return new SpannableString(content);
            } else if (currUserId.equals(sendPacketId)) {
                if ("1".equals(jrmfRedPacketOpenedMessage.getIsGetDone())) {
                    content = UserGet.getName(jrmfRedPacketOpenedMessage.getOpenPacketId()) + "领取了你的红包，你的红包已被领完";
                } else {
                    content = UserGet.getName(jrmfRedPacketOpenedMessage.getOpenPacketId()) + "领取了你的红包";
                }
                return new SpannableString(content);
            }
        }
        return null;
    }

    /**
     * 点击事件
     *
     * @param view
     * @param position
     * @param jrmfRedPacketOpenedMessage
     * @param uiMessage
     */
    @Override
    public void onItemClick(View view, int position, JrmfRedPacketOpenedMessage jrmfRedPacketOpenedMessage, final UIMessage uiMessage) {

    }

    /**
     * 长按事件
     *
     * @param view
     * @param position
     * @param jrmfRedPacketOpenedMessage
     * @param uiMessage
     */
    @Override
    public void onItemLongClick(View view, int position, final JrmfRedPacketOpenedMessage jrmfRedPacketOpenedMessage, final UIMessage uiMessage) {


    }

    /**
     * 构建View
     *
     * @param context
     * @param viewGroup
     * @return
     */
    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // Inflated with a null parent, so the root element's layout params are not applied; the
        // holder is then kept in the tag for bindView.
        View view = LayoutInflater.from(context).inflate(R.layout._open_packet, null);
        ViewHolder holder = new ViewHolder();
        holder.packet_message = (TextView) view.findViewById(R.id.packet_message);
        view.setTag(holder);
        return view;
    }

}
