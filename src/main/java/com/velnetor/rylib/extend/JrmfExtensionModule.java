/*
 * Supplies the chat input-bar plugins for a conversation: a private chat gets one red-packet
 * plugin, and every other conversation type gets an empty list, so no button appears there.
 */
package com.velnetor.rylib.extend;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * 红包扩展模块：单聊的输入栏加一个红包按钮
 */
public class JrmfExtensionModule implements IExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> plugins = new ArrayList<>();
        if (conversationType == Conversation.ConversationType.PRIVATE) {
            plugins.add(new JrmfRedPacketPlugin());
        }
        return plugins;
    }
}
