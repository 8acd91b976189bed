/*
 * Stand-in for RongCloud's io.rong.imkit.IExtensionModule (IM kit, not served): a module that
 * adds buttons to the input bar of a conversation type.
 */
package io.rong.imkit;

import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public interface IExtensionModule {

    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);
}
