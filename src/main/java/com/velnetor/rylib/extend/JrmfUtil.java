/*
 * Holds, as static state, the sender, conversation type and target of the last clicked red packet.
 */
package com.velnetor.rylib.extend;

import io.rong.imlib.model.Conversation;

public class JrmfUtil {
    public static String targetId;
    public static Conversation.ConversationType conversationType;
    public static String sendUserId;
}
