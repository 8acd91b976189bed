/*
 * Stand-in for RongCloud's io.rong.imkit.RongExtension (IM kit, not served): the input bar of the
 * conversation screen, a text box, a send button and the buttons of the registered plugins.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class RongExtension extends LinearLayout {

    public final EditText input;
    public final Button send;
    public final List<IPluginModule> plugins = new ArrayList<>();
    private final Fragment fragment;
    private final Conversation.ConversationType type;
    private final String targetId;

    public RongExtension(Context context, Fragment fragment, Conversation.ConversationType type, String targetId) {
        super(context);
        this.fragment = fragment;
        this.type = type;
        this.targetId = targetId;
        input = new EditText(context);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        send = new Button(context);
        send.setText("发送");
        addView(send);
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            for (final IPluginModule plugin : module.getPluginModules(type)) {
                plugins.add(plugin);
                Button button = new Button(context);
                button.setText(plugin.obtainTitle(context));
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        plugin.onClick(RongExtension.this.fragment, RongExtension.this);
                    }
                });
                addView(button);
            }
        }
    }

    public Conversation.ConversationType getConversationType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    /** Starts a plugin's screen; its result goes back to that plugin. */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        // The request code is packed as (plugin position + 1) shifted left 8, plus the low 8 bits
        // of requestCode. For example, the second plugin with code 3 gives (2 << 8) + 3 = 515.
        // This stub silently drops any bits above 255, where RongCloud's RongExtension throws
        // IllegalArgumentException for a requestCode of 256 or more.
        fragment.startActivityForResult(intent, ((plugins.indexOf(plugin) + 1) << 8) + (requestCode & 0xff));
    }
}
