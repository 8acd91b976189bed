/*
 * Stand-in for RongCloud's io.rong.imkit.plugin.IPluginModule (IM kit, not served): one button
 * of the conversation screen's input bar (a red packet, a photo, ...).
 */
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;

public interface IPluginModule {

    String obtainTitle(Context context);

    void onClick(Fragment currentFragment, RongExtension extension);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
