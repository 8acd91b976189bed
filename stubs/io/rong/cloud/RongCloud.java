/*
 * Stand-in for the RongCloud IM service itself, which can't be had: its server API hands out
 * tokens for users (user/getToken, called by the app's backend) and keeps the members of groups
 * (group/create and group/dismiss), and it keeps in memory the conversations and messages of each user. The client stand-in (io.rong.imlib.RongIMClient)
 * talks to it directly.
 */
package io.rong.cloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongCloud {

    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, Map<String, Conversation>> conversations = new HashMap<>();
    private static final Map<String, List<Message>> messages = new HashMap<>();
    private static final Map<String, List<String>> groups = new HashMap<>();
    private static int lastId;

    /** Server API user/getToken: a new token for the user. */
    public static synchronized String getToken(String userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    /** The user a token was issued for, or null. */
    public static synchronized String userOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** Server API group/create: the members who receive the group's messages. */
    public static synchronized void createGroup(String groupId, List<String> members) {
        groups.put(groupId, new ArrayList<>(members));
    }

    /** Server API group/dismiss. */
    public static synchronized void dismissGroup(String groupId) {
        groups.remove(groupId);
    }

    /** Stores a message from the sender, and a copy for the other side of a private chat or each other member of a group. */
    public static synchronized Message send(String senderId, Conversation.ConversationType type, String targetId, MessageContent content) {
        Message sent = store(senderId, type, targetId, senderId, Message.MessageDirection.SEND, content);
        if (type == Conversation.ConversationType.PRIVATE && !targetId.equals(senderId)) {
            store(targetId, type, senderId, senderId, Message.MessageDirection.RECEIVE, content);
        }
        if (type == Conversation.ConversationType.GROUP) {
            for (String member : groups.getOrDefault(targetId, new ArrayList<String>())) {
                if (!member.equals(senderId)) {
                    store(member, type, targetId, senderId, Message.MessageDirection.RECEIVE, content);
                }
            }
        }
        return sent;
    }

    private static Message store(String owner, Conversation.ConversationType type, String targetId, String senderId,
                                 Message.MessageDirection direction, MessageContent content) {
        Message m = Message.obtain(targetId, type, content);
        m.setMessageId(++lastId);
        m.setSenderUserId(senderId);
        m.setMessageDirection(direction);
        m.setSentTime(System.currentTimeMillis());
        messagesOf(owner).add(m);
        Map<String, Conversation> list = conversationsOf(owner);
        String key = type.getName() + "/" + targetId;
        Conversation c = list.remove(key);
        if (c == null) {
            c = new Conversation(type, targetId);
        }
        c.setLatestMessage(content);
        list.put(key, c);
        return m;
    }

    /** The user's conversations, latest first. */
    public static synchronized List<Conversation> getConversationList(String owner) {
        List<Conversation> out = new ArrayList<>(conversationsOf(owner).values());
        java.util.Collections.reverse(out);
        return out;
    }

    public static synchronized List<Message> getMessages(String owner, Conversation.ConversationType type, String targetId) {
        List<Message> out = new ArrayList<>();
        for (Message m : messagesOf(owner)) {
            if (m.getConversationType() == type && m.getTargetId().equals(targetId)) {
                out.add(m);
            }
        }
        return out;
    }

    public static synchronized boolean removeConversation(String owner, Conversation.ConversationType type, String targetId) {
        return conversationsOf(owner).remove(type.getName() + "/" + targetId) != null;
    }

    public static synchronized void clearMessages(String owner, Conversation.ConversationType type, String targetId) {
        messagesOf(owner).removeAll(getMessages(owner, type, targetId));
        Conversation c = conversationsOf(owner).get(type.getName() + "/" + targetId);
        if (c != null) {
            c.setLatestMessage(null);
        }
    }

    public static synchronized void clearConversations(String owner, Conversation.ConversationType... types) {
        for (Conversation.ConversationType type : types) {
            for (Conversation c : getConversationList(owner)) {
                if (c.getConversationType() == type) {
                    clearMessages(owner, type, c.getTargetId());
                    removeConversation(owner, type, c.getTargetId());
                }
            }
        }
    }

    public static synchronized void deleteMessages(String owner, int[] ids) {
        for (int id : ids) {
            for (Message m : new ArrayList<>(messagesOf(owner))) {
                if (m.getMessageId() == id) {
                    messagesOf(owner).remove(m);
                }
            }
        }
    }

    private static Map<String, Conversation> conversationsOf(String owner) {
        if (!conversations.containsKey(owner)) {
            conversations.put(owner, new LinkedHashMap<String, Conversation>());
        }
        return conversations.get(owner);
    }

    private static List<Message> messagesOf(String owner) {
        if (!messages.containsKey(owner)) {
            messages.put(owner, new ArrayList<Message>());
        }
        return messages.get(owner);
    }
}
