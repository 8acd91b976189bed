/*
 * Stand-in for RongCloud's io.rong.imlib.RongIMClient (IM SDK, not served): the connection to
 * the in-memory cloud (io.rong.cloud.RongCloud). Callbacks are answered at once, on the caller's
 * thread.
 */
package io.rong.imlib;

import java.util.List;

import io.rong.cloud.RongCloud;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN, RC_CONN_USER_OR_PASSWD_ERROR, RC_NET_CHANNEL_INVALID;

        public String getMessage() {
            // This gives only the constant's name. RongCloud's ErrorCode carries a numeric value
            // and a separate message text.
            return name();
        }
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    private static final RongIMClient instance = new RongIMClient();
    private String token;
    private String userId;

    public static RongIMClient getInstance() {
        return instance;
    }

    public static RongIMClient connect(String token, ConnectCallback callback) {
        String user = RongCloud.userOf(token);
        if (user == null) {
            callback.onTokenIncorrect();
        } else {
            instance.token = token;
            instance.userId = user;
            callback.onSuccess(user);
        }
        return instance;
    }

    public void logout() {
        token = null;
        userId = null;
    }

    public String getCurrentUserId() {
        return userId;
    }

    /** The token the red-packet vendor checks: here the IM token of the connection. */
    public void getVendorToken(ResultCallback<String> callback) {
        if (token == null) {
            callback.onError(ErrorCode.RC_NET_CHANNEL_INVALID);
        } else {
            callback.onSuccess(token);
        }
    }

    public Message sendMessage(Message message, IRongCallback.ISendMessageCallback callback) {
        return send(message.getConversationType(), message.getTargetId(), message.getContent(), callback);
    }

    Message send(Conversation.ConversationType type, String targetId, MessageContent content, IRongCallback.ISendMessageCallback callback) {
        if (userId == null) {
            Message m = Message.obtain(targetId, type, content);
            if (callback != null) {
                callback.onError(m, ErrorCode.RC_NET_CHANNEL_INVALID);
            }
            return m;
        }
        Message m = RongCloud.send(userId, type, targetId, content);
        if (callback != null) {
            callback.onAttached(m);
            callback.onSuccess(m);
        }
        return m;
    }

    public List<Conversation> getConversationList() {
        return RongCloud.getConversationList(userId);
    }

    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        return RongCloud.getMessages(userId, type, targetId);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean removed = userId != null && RongCloud.removeConversation(userId, type, targetId);
        if (callback != null) {
            callback.onSuccess(removed);
        }
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        if (userId != null) {
            RongCloud.clearMessages(userId, type, targetId);
        }
        if (callback != null) {
            callback.onSuccess(userId != null);
        }
    }

    public void clearConversations(ResultCallback callback, Conversation.ConversationType... types) {
        if (userId != null) {
            RongCloud.clearConversations(userId, types);
        }
        if (callback != null) {
            callback.onSuccess(userId != null);
        }
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        if (userId != null) {
            RongCloud.deleteMessages(userId, messageIds);
        }
        if (callback != null) {
            callback.onSuccess(userId != null);
        }
    }
}
