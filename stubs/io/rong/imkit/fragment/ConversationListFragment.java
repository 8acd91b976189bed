/*
 * Stand-in for RongCloud's io.rong.imkit.fragment.ConversationListFragment (IM kit, not served):
 * a plain list of the connected user's conversations (name from the user/group info providers,
 * latest message), refreshed on resume. The types the uri marks "true" are folded into one row;
 * tapping it lists them alone. A tap opens the conversation, a long press removes it.
 */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class ConversationListFragment extends Fragment {

    private Uri uri;
    private ListView list;
    private Conversation.ConversationType opened;
    private final List<Object> rows = new ArrayList<>();

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(getActivity());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object row = rows.get(position);
                if (row instanceof Conversation.ConversationType) {
                    // Tapping a folded row narrows this same list to that type. RongCloud's kit
                    // instead opens a separate sub-conversation list screen. Nothing here resets
                    // the narrowed type to null.
                    opened = (Conversation.ConversationType) row;
                    refresh();
                } else {
                    Conversation c = (Conversation) row;
                    RongIM.getInstance().startConversation(getActivity(), c.getConversationType(), c.getTargetId(), title(c));
                }
            }
        });
        // This stub removes the conversation at once on a long press. RongCloud's list shows a
        // dialog of options first.
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Object row = rows.get(position);
                if (row instanceof Conversation) {
                    RongIMClient.getInstance().removeConversation(((Conversation) row).getConversationType(), ((Conversation) row).getTargetId(), null);
                    refresh();
                }
                return true;
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh() {
        rows.clear();
        List<String> texts = new ArrayList<>();
        if (RongIMClient.getInstance().getCurrentUserId() != null) {
            for (Conversation c : RongIMClient.getInstance().getConversationList()) {
                Conversation.ConversationType type = c.getConversationType();
                boolean folded = opened != type && uri != null && "true".equals(uri.getQueryParameter(type.getName()));
                if (opened != null && opened != type) {
                    continue;
                }
                if (!folded) {
                    rows.add(c);
                    texts.add(title(c) + "\n" + summary(c.getLatestMessage()));
                } else if (!rows.contains(type)) {
                    rows.add(type);
                    texts.add(type.getName());
                }
            }
        }
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, texts));
    }

    private String title(Conversation c) {
        if (c.getConversationType() == Conversation.ConversationType.GROUP) {
            Group g = RongUserInfoManager.getInstance().getGroupInfo(c.getTargetId());
            return g != null ? g.getName() : c.getTargetId();
        }
        UserInfo u = RongUserInfoManager.getInstance().getUserInfo(c.getTargetId());
        return u != null ? u.getName() : c.getTargetId();
    }

    @SuppressWarnings("unchecked")
    static CharSequence summary(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        }
        IContainerItemProvider.MessageProvider provider = content == null ? null : RongIM.getTemplate(content.getClass());
        CharSequence text = provider == null ? null : provider.getContentSummary(content);
        return text == null ? "" : text;
    }
}
