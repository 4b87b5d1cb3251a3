package com.velvonex.sdk.common;

import android.content.Context;
import android.os.Build;

import com.velvonex.sdk.utils.FileUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Describes the device for the servers (extra_data) and keeps one UUID per install.
 */
public class DeviceInfo {
    private static final String DEVICE_UUID = "velvonex_device_uuid";
    private static DeviceInfo instance;
    private static Context mContext;

    private DeviceInfo() {
    }

    /**
     * Process-wide singleton, like SdkInfo: only the first context is kept.
     */
    public static DeviceInfo newInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo();
            mContext = context;
        }
        return instance;
    }

    /**
     * Made on first use and saved, so it stays the same for this install.
     */
    public String getDeviceUUID() {
        // An empty string means nothing has been saved yet, since that is FileUtil's default for
        // an absent key.
        String uuid = FileUtil.getStringFromSharedPreferences(mContext, DEVICE_UUID, "velvonex_file");
        if ("".equals(uuid)) {
            // A random UUID, not a hardware id, so clearing the app's data yields a new one.
            uuid = UUID.randomUUID().toString();
            FileUtil.saveToSharedPreferences(mContext, DEVICE_UUID, uuid, "velvonex_file");
        }
        return uuid;
    }

    public String getDeviceInfo() {
        JSONObject info = new JSONObject();
        try {
            // Reading the id may create and save it.
            info.put("device_id", getDeviceUUID());
            info.put("model", Build.MODEL);
            info.put("os_version", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            // A failed put is only printed; the JSON keeps whatever was put before it.
            e.printStackTrace();
        }
        return info.toString();
    }
}
