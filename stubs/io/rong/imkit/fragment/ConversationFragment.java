/*
 * Stand-in for RongCloud's io.rong.imkit.fragment.ConversationFragment (IM kit, not served): the
 * plain conversation screen of the activity that shows rong://<package>/conversation/<type>:
 * its messages (drawn by the registered message providers, text as is) and the input bar.
 */
package io.rong.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {

    private Conversation.ConversationType type;
    private String targetId;
    private RongExtension extension;
    private List<Message> messages = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getMessageId();
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            Message m = messages.get(position);
            IContainerItemProvider.MessageProvider provider = RongIM.getTemplate(m.getContent().getClass());
            if (provider != null) {
                View view = provider.newView(getActivity(), parent);
                provider.bindView(view, position, m.getContent(), new UIMessage(m));
                return view;
            }
            TextView text = new TextView(getActivity());
            UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(m.getSenderUserId());
            text.setText((sender != null ? sender.getName() : m.getSenderUserId()) + ": "
                    + ConversationListFragment.summary(m.getContent()));
            return text;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        targetId = uri.getQueryParameter("targetId");
        for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
            if (t.getName().equals(uri.getLastPathSegment())) {
                type = t;
            }
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        final ListView list = new ListView(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message m = messages.get(position);
                IContainerItemProvider.MessageProvider provider = RongIM.getTemplate(m.getContent().getClass());
                if (provider != null) {
                    provider.onItemClick(view, position, m.getContent(), new UIMessage(m));
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            @SuppressWarnings("unchecked")
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Message m = messages.get(position);
                IContainerItemProvider.MessageProvider provider = RongIM.getTemplate(m.getContent().getClass());
                if (provider != null) {
                    provider.onItemLongClick(view, position, m.getContent(), new UIMessage(m));
                }
                return provider != null;
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        extension = new RongExtension(getActivity(), this, type, targetId);
        extension.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = extension.input.getText().toString();
                if (text.length() > 0) {
                    RongIM.getInstance().sendMessage(Message.obtain(targetId, type, TextMessage.obtain(text)), null, null, null);
                    extension.input.setText("");
                    refresh();
                }
            }
        });
        root.addView(extension);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * The list changes only on resume, after a send and after a plugin result. This stub has no
     * listener for incoming messages, whereas RongCloud's conversation screen adds messages as
     * they arrive.
     */
    public void refresh() {
        messages = RongIMClient.getInstance().getCurrentUserId() == null ? new ArrayList<Message>()
                : RongIMClient.getInstance().getHistoryMessages(type, targetId);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This reverses RongExtension's packing, so 515 gives plugin index (515 >> 8) - 1 = 1 and
        // request code 515 & 0xff = 3. Codes below 256 give -1 and are not passed to any plugin.
        int plugin = (requestCode >> 8) - 1;
        if (plugin >= 0 && plugin < extension.plugins.size()) {
            extension.plugins.get(plugin).onActivityResult(requestCode & 0xff, resultCode, data);
            refresh();
        }
    }
}
