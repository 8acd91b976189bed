package com.velnetor.rylib.manager;

import android.content.Context;

import java.util.UUID;

/**
 * 设备唯一标识：首次生成后保存，之后一直使用同一个
 */
public class DeviceUUIDManager {

    private Context context;

    public DeviceUUIDManager(Context context) {
        this.context = context;
    }

    public String getDeviceUUID() {
        String uuid = SPManager.getInstance().getString(context, "deviceuuid", "");
        if (uuid.length() == 0) {
            uuid = UUID.randomUUID().toString();
            SPManager.getInstance().putString(context, "deviceuuid", uuid);
        }
        return uuid;
    }
}
