/*
 * Shows a custom red packet message as a chat row in the RongIM message provider framework, and
 * gives its content as the summary in the conversation list. newView inflates the row and stores
 * its child views in a ViewHolder tag, which bindView reads to style the row by message direction.
 * A click opens EnBrowserActivity with the current user's details and the packet ID, after writing
 * the sender, conversation type and target into JrmfUtil's static fields. A long press shows a
 * delete dialog titled with the sender's or public service's name. onItemClick uses the context
 * captured in newView, so a row must have been built first.
 */
package com.velnetor.rylib.extend;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnetor.rylib.R;
import com.velnetor.rylib.ui.EnBrowserActivity;
import com.velnetor.rylib.util.LogUtil;
import com.velnetor.rylib.util.StringUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.ArraysDialogFragment;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;

/**
 * 红包消息内容展示
 */
@ProviderTag(
        messageContent = JrmfRedPacketMessage.class
)
public class JrmfRedPacketMessageProvider extends IContainerItemProvider.MessageProvider<JrmfRedPacketMessage> {

    /**
     * 初始化ViewHolder
     */
    class ViewHolder {
        RelativeLayout layout;
        TextView tv_bri_mess;
        TextView tv_bri_target;
        RelativeLayout bri_bg;
        TextView tv_bri_name;
    }

    /**
     * Captured by the latest newView call and used by onItemClick to start the activity; it is
     * null until newView has run at least once.
     */
    private Context context;

    /**
     * 数据展示
     *
     * @param view
     * @param position
     * @param rBriberyMessage
     * @param uiMessage
     */
    @Override
    public void bindView(View view, int position, JrmfRedPacketMessage rBriberyMessage, final UIMessage uiMessage) {
        // The tag is the ViewHolder set in newView, so the view must come from newView for this
        // cast to hold.
        ViewHolder holder = (ViewHolder) view.getTag();
        // Sent packets get the outgoing background and a view label, and received ones get the
        // incoming background and a claim label; the name's left padding is 28 or 48 raw pixels,
        // since setPadding takes pixels and not dp.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.bri_bg.setBackgroundResource(R.drawable._bg_from_hongbao);
            holder.tv_bri_target.setText("查看红包");
            holder.tv_bri_name.setPadding(28, 0, 0, 0);
        } else {
            holder.bri_bg.setBackgroundResource(R.drawable._bg_to_hongbao);
            holder.tv_bri_target.setText("领取红包");
            holder.tv_bri_name.setPadding(48, 0, 0, 0);
        }
        holder.tv_bri_mess.setText(rBriberyMessage.getBribery_Message());
        holder.tv_bri_name.setText(rBriberyMessage.getBribery_Name());
    }

    /**
     * 会话页面显示红包消息
     *
     * @param rBriberyMessage
     * @return
     */
    @Override
    public Spannable getContentSummary(JrmfRedPacketMessage rBriberyMessage) {
        // Only the trimmed content is tested, but the untrimmed content is what is shown; null is
        // returned for a null message or blank content.
        if (rBriberyMessage != null && !StringUtil.isEmpty(rBriberyMessage.getContent().trim())) {
            return new SpannableString(rBriberyMessage.getContent());
        }
        return null;
    }

    /**
     * 点击事件
     *
     * @param view
     * @param position
     * @param rBriberyMessage
     * @param uiMessage
     */
    @Override
    public void onItemClick(View view, int position, JrmfRedPacketMessage rBriberyMessage, final UIMessage uiMessage) {
        // Extras carry the logged-in user's ID, name and icon plus the packet ID for the launched
        // screen.
        Intent intent = new Intent(context, EnBrowserActivity.class);
        intent.putExtra("user_id", UserGet.getUserId());
        intent.putExtra("user_name", UserGet.getName(UserGet.getUserId()));
        intent.putExtra("user_icon", UserGet.getUserIcon());
        intent.putExtra("en_id", rBriberyMessage.getBribery_ID());
        // These static fields stay set after this call and are overwritten by the next click on
        // any red packet row.
        JrmfUtil.sendUserId = uiMessage.getSenderUserId();
        JrmfUtil.conversationType = uiMessage.getConversationType();
        JrmfUtil.targetId = uiMessage.getTargetId();
        context.startActivity(intent);
        LogUtil.i("==========","uiMessage.getSenderUserId():"+uiMessage.getSenderUserId()+" targetId:"+uiMessage.getTargetId());
    }

    /**
     * 长按事件
     *
     * @param view
     * @param position
     * @param rBriberyMessage
     * @param uiMessage
     */
    @Override
    public void onItemLongClick(View view, int position, JrmfRedPacketMessage rBriberyMessage, final UIMessage uiMessage) {
        String name = null;

        // Types are compared by name: the two public service types take the title from the
        // target's public service profile, and all other types take it from the sender's cached
        // user info; the title stays null when nothing is cached.
        if (!uiMessage.getConversationType().getName().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName())
                && !uiMessage.getConversationType().getName().equals(Conversation.ConversationType.PUBLIC_SERVICE.getName())) {
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(uiMessage.getSenderUserId());
            if (userInfo != null) {
                name = userInfo.getName();
            }
        } else {
            // Maps the conversation type's numeric value onto the matching public service type for
            // the profile lookup.
            Conversation.PublicServiceType publicServiceType = Conversation.PublicServiceType.setValue(uiMessage.getConversationType().getValue());
            PublicServiceProfile info = RongUserInfoManager.getInstance().getPublicServiceProfile(publicServiceType, uiMessage.getTargetId());
            if (info != null) {
                name = info.getName();
            }
        }

        // Delete is the only item, so index 0 is the only choice the listener handles.
        String[] items = new String[]{view.getContext().getResources().getString(R.string._de_dialog_item_message_delete)};
        // The show call casts the row's context to FragmentActivity, which it needs for the
        // support fragment manager.
        ArraysDialogFragment.newInstance(name, items)
                .setArraysDialogItemListener(new ArraysDialogFragment.OnArraysDialogItemListener() {
                    @Override
                    public void OnArraysDialogItemClick(DialogInterface dialog, int which) {

                        if (which == 0) {
                            // Deletes by local message ID with a null callback, so the outcome is
                            // not reported back.
                            RongIM.getInstance().getRongIMClient().deleteMessages(new int[]{uiMessage.getMessageId()}, null);
                        }
                    }
                })
                .show(((FragmentActivity) view.getContext()).getSupportFragmentManager());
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
        // Each call replaces the stored context, which onItemClick later uses to launch the
        // activity.
        this.context = context;
        // Inflating with a null parent means the root element's layout params are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout._bribery_item, null);
        ViewHolder holder = new ViewHolder();
        holder.layout = (RelativeLayout) view.findViewById(R.id.layout);
        holder.tv_bri_mess = (TextView) view.findViewById(R.id.tv_bri_mess);
        holder.tv_bri_target = (TextView) view.findViewById(R.id.tv_bri_target);
        holder.tv_bri_name = (TextView) view.findViewById(R.id.tv_bri_name);
        holder.bri_bg = (RelativeLayout) view.findViewById(R.id.bri_bg);
        // bindView reads this holder back from the tag instead of calling findViewById again.
        view.setTag(holder);
        return view;
    }


}
