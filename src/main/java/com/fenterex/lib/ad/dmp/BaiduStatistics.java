/*
 * Wraps the Baidu action SDK in a lazily built singleton that forwards calls only when the SDK
 * classes are present, init has succeeded, ConfigModel.dmpEnabled is set and the device is sampled
 * in. init must run first: it reads the app id, key and sample percent from GameData, and until it
 * sets initialized the guarded methods do nothing. The sampling decision is made once per device
 * from a CRC32 of the device id and is persisted through CacheStore, so it stays the same across
 * launches.
 */
package com.fenterex.lib.ad.dmp;

import android.app.Application;
import android.support.annotation.NonNull;

import com.baidu.mobads.action.BaiduAction;
import com.fenterex.CacheStore;
import com.fenterex.lib.app.LSApplication;
import com.fenterex.lib.model.ConfigModel;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.utils.DeviceInfoUtils;
import com.fenterex.lib.views.weidgets.PrivacyPolicyDialog;
import com.decoder.StringDecoder;

import java.util.Random;
import java.util.zip.CRC32;

import org.json.JSONException;
import org.json.JSONObject;

class BaiduStatistics {
    private static final String className = BaiduStatistics.class.getName() + StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Set by probing for a class by name, so every SDK call is skipped when that class is not
     * packaged.
     */
    private boolean sdkAvailable;
    /**
     * Set in init; zero or negative turns sampling off and every device counts as sampled in.
     */
    private short samplePercent;
    private boolean initialized;
    private int sampleState = 0;

    private BaiduStatistics() {
        try {
            Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sdkAvailable = true;
        } catch (ClassNotFoundException e) {
            sdkAvailable = false;
        }
    }

    static class InstanceHolder {
        static final BaiduStatistics INSTANCE = new BaiduStatistics();
    }

    public static BaiduStatistics getInstance() {
        return BaiduStatistics.InstanceHolder.INSTANCE;
    }

    private boolean isReady() {
        return sdkAvailable && initialized && ConfigModel.dmpEnabled && checkSampling();
    }

    // State 0: not decided yet, 1: sampled in, 2: sampled out; the decision is cached.
    private boolean checkSampling() {
        // Example: with samplePercent 30, a remainder of 57 gives 57 >= 30, so state 1 is stored
        // and the device is sampled in. A remainder of 12 stores state 2 and keeps the device out.
        if (samplePercent > 0) {
            if (sampleState == 0) {
                long sampleValue = CacheStore.getLong(LSApplication.getInstance(), BaiduStatistics.className, 0);
                if (sampleValue == 0) {
                    try {
                        CRC32 crc32 = new CRC32();
                        crc32.update(DeviceInfoUtils.getDeviceId(LSApplication.getInstance()).getBytes());
                        // getValue is non-negative, so the remainder is 0 to 99. If reading the
                        // device id throws, a random 0 to 99 is used instead.
                        sampleValue = crc32.getValue() % 100;
                    } catch (Exception e) {
                        try {
                            sampleValue = new Random().nextInt(100);
                        } catch (Exception randomError) {
                            randomError.printStackTrace();
                        }
                        e.printStackTrace();
                    }

                    boolean shouldSample = sampleValue >= samplePercent;
                    sampleState = shouldSample ? 1 : 2;
                    // The state (1 or 2) is stored, not the remainder, so later launches take the
                    // cached branch below.
                    CacheStore.putLong(LSApplication.getInstance(), BaiduStatistics.className, sampleState);
                    return shouldSample;
                } else {
                    // A cached 1 means sampled in; any other nonzero value counts as out.
                    sampleState = sampleValue == 1 ? 1 : 2;
                    return sampleValue == 1;
                }
            } else {
                return sampleState == 1;
            }
        } else {
            return true;
        }
    }

    void logLaunch() {
        if (isReady()) {
            BaiduAction.logAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Checks only sdkAvailable, so it works before init.
     */
    public void enablePrintLog() {
        if (sdkAvailable) {
            BaiduAction.setPrintLog(true);
        }
    }

    void logSession() {
        if (isReady()) {
            BaiduAction.logAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    void setPrivacyStatus(final int status) {
        if (isReady()) {
            BaiduAction.setPrivacyStatus(status);
            // Clip is enabled only for status 1; other statuses leave the earlier setting in
            // place.
            if (status == 1) {
                BaiduAction.enableClip(true);
            }
        }
    }

    @SuppressWarnings("SameParameterValue")
    void logEvent(int value) {
        if (isReady()) {
            try {
                JSONObject json = new JSONObject();
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
                BaiduAction.logAction(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
                ActionLogImp.recordAction(value, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (isReady()) {
            BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    void init(final Application application) {
        if (sdkAvailable) {
            final GameData gameData = GameData.get(application);
            final String appId = gameData.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}));
            final String sKey = gameData.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (appId != null && sKey != null) {
                final String value = gameData.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                // samplePercent is set before checkSampling so the decision uses the configured
                // percent. A non-numeric value makes parseShort throw out of init.
                samplePercent = Short.parseShort(value);
                if (checkSampling()) {
                    BaiduAction.setPrintLog(gameData.getDebug() == 1);
                    BaiduAction.init(application, Long.parseLong(appId.trim()), sKey.trim());
                    initialized = true;
                    // Without an agreed privacy policy, clip starts disabled until
                    // setPrivacyStatus(1) enables it.
                    if (!PrivacyPolicyDialog.isAgreedPrivacyPolicy(application)) {
                        BaiduAction.enableClip(false);
                    }
                }
            }
        }
    }

    void setOaid(@NonNull final String oaId) {
        if (isReady()) {
            BaiduAction.setOaid(oaId);
        }
    }
}
