/*
 * Keeps device records as a JSON array string in CacheStore, each with "dev" and "imei" fields.
 * saveDevice appends to the array and getDevices reads it back in insertion order.
 */
package com.fenterex.lib.utils;

import android.content.Context;

import com.fenterex.CacheStore;
import com.fenterex.lib.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device ids made on this device, the first one first.
 */
public class DeviceStore {
    private static final String DEVICES = "devices";

    public static List<DeviceBean> getDevices(Context context) {
        List<DeviceBean> devices = new ArrayList<>();
        try {
            JSONArray saved = new JSONArray(CacheStore.getString(context, DEVICES, "[]"));
            for (int i = 0; i < saved.length(); i++) {
                DeviceBean device = new DeviceBean();
                // optString gives "" for an absent field, so a partial entry still becomes a
                // DeviceBean.
                device.setDev(saved.getJSONObject(i).optString("dev"));
                device.setDevImei(saved.getJSONObject(i).optString("imei"));
                devices.add(device);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return devices;
    }

    public static void saveDevice(Context context, DeviceBean device) {
        try {
            // If the stored text is not a JSON array, the exception skips the write and nothing is
            // saved.
            JSONArray saved = new JSONArray(CacheStore.getString(context, DEVICES, "[]"));
            // Appends without looking for an equal entry, so saving the same device twice stores
            // it twice.
            saved.put(new JSONObject().put("dev", device.getDev()).put("imei", device.getDevImei()));
            CacheStore.putString(context, DEVICES, saved.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
