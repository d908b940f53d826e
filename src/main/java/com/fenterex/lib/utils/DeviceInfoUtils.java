/*
 * Static helpers that read device, network, package and system details, plus a few actions:
 * loading a verified dex, copying to the clipboard, listing activities by reflection and queuing
 * view screenshots. The MAC, IMEI, SIM id, Android id and device id getters share one pattern.
 * Each returns a non-empty CacheStore value if there is one; otherwise it checks a stored
 * permission flag, reads the value, and caches it. getDeviceId builds on the other getters: it
 * consults DeviceStore first, then hashes the hardware identifiers through getStringDigest, or
 * hashes a random UUID when none is available. loadDexClassLoader only returns a loader after
 * verifyFileDigest matches the file's digest against a ConfigLoader property.
 */
package com.fenterex.lib.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.fenterex.DeviceSerial;
import com.fenterex.CacheStore;
import com.fenterex.lib.bean.DeviceBean;
import com.fenterex.lib.core.GameCore;
import com.decoder.StringDecoder;

import dalvik.system.DexClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;

/**
 *
 * 设备信息获取工具类
 */
public class DeviceInfoUtils {

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Returns the IPv4 address of the active connection as text. It returns null when no network
     * is connected, when the type is neither mobile nor Wi-Fi, when no non-loopback IPv4 address
     * is found, or when any step throws.
     */
    public static String getIpAddress(Context context) {
        try {
            // The service looked up by a decoded name is cast to ConnectivityManager, so a
            // different service object would throw here and end in the catch.
            ConnectivityManager connectivityManager =
                    (ConnectivityManager)context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {

                // ===== 移动数据 =====
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // On mobile data this returns the first non-loopback IPv4 address of any
                    // interface, in NetworkInterface enumeration order; the choice is not tied to
                    // a particular interface.
                    Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                    while (interfaces.hasMoreElements()) {
                        NetworkInterface networkInterface = interfaces.nextElement();
                        Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();

                        while (addresses.hasMoreElements()) {
                            InetAddress address = addresses.nextElement();
                            if (!address.isLoopbackAddress()
                                    && address instanceof Inet4Address) {
                                return address.getHostAddress();
                            }
                        }
                    }
                }

                // ===== WiFi =====
                else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    WifiManager wifiManager =
                            (WifiManager) context.getApplicationContext()
                                    .getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));

                    // WifiManager reports the address as an int, and intToIp turns it into text
                    // starting with the low byte.
                    int ip = wifiManager.getConnectionInfo().getIpAddress();
                    return intToIp(ip);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Reads the cache first. If the stored permission flag is false, the empty cache value is
     * returned. Otherwise two named interfaces are tried in turn, and getMacFromInterface is used
     * when neither exists or any step throws.
     */
    public static String getMacAddress(Context context) {
        String mac = CacheStore.getString(context,StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        if (!TextUtils.isEmpty(mac)){
            return mac;
        }
        boolean hasPermission = CacheStore.isPermissionGranted(context,StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (hasPermission) {
            try {
                NetworkInterface networkInterface;
                networkInterface = NetworkInterface.getByName(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (networkInterface == null) {
                    networkInterface = NetworkInterface.getByName(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }

                if (networkInterface == null) {
                    mac = getMacFromInterface();
                } else {
                    StringBuilder buf = new StringBuilder();
                    // getHardwareAddress can return null, which makes this loop throw and sends
                    // control to the getMacFromInterface fallback in the catch.
                    for (byte item : networkInterface.getHardwareAddress()) {
                        buf.append(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), item));
                    }
                    // Removes the last character of the joined per-byte text; an empty hardware
                    // address leaves the builder empty and nothing is removed.
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    mac = buf.toString();

                }
            } catch (Exception e) {
                mac = getMacFromInterface();
            }
            // The result is stored even when empty, but later calls still retry because the cache
            // check treats an empty string as missing.
            CacheStore.putString(context, StringDecoder.decode(new byte[]{}, new byte[]{}), mac);
        }
        return mac;
    }

    /**
     * The id comes from the cache, then from the first stored device, then from a fresh digest. A
     * derived id is only persisted when GameCore.sdkCommonParams is set. Otherwise every call
     * recomputes it, and the random branch then returns a different value each time.
     */
    public static String getDeviceId(Context context){
        String deviceIdCache = CacheStore.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        // 1. 如果缓存里已有，直接返回
        if (!TextUtils.isEmpty(deviceIdCache)) {
            return deviceIdCache;
        }

        List<DeviceBean> deviceList = DeviceStore.getDevices(context);

        String dev = "";
        // Only the first stored device is consulted. A non-empty id found there is copied into the
        // cache so the next call returns at the first check.
        if (deviceList != null && deviceList.size() != 0){
            dev = deviceList.get(0).getDev();
        }

        if (!TextUtils.isEmpty(dev)){
            CacheStore.putString(context, StringDecoder.decode(new byte[]{}, new byte[]{}), dev);
            return dev;
        }

        // 2. 尝试获取稳定硬件信息
        String fixedSuffix = StringDecoder.decode(new byte[]{}, new byte[]{});
        // These getters may cache values themselves. The IMEI and SIM id getters return empty on
        // Android 10 and later unless a value was cached earlier.
        String imei = DeviceInfoUtils.getImei(context);
        String simId = DeviceInfoUtils.getSimDeviceId(context);
        String macAddress = DeviceInfoUtils.getMacAddress(context);
        String serial = DeviceSerial.getSerial(context);
        String deviceInfo = "";

        // 3. 判断是否所有稳定信息都不可用 → 使用强制随机生成
        boolean isHardwareUnavailable =
                TextUtils.isEmpty(serial) &&
                        (TextUtils.isEmpty(macAddress) ||
                                StringDecoder.decode(new byte[]{}, new byte[]{}).equals(macAddress) ||
                                StringDecoder.decode(new byte[]{}, new byte[]{}).equals(macAddress)) &&
                        TextUtils.isEmpty(imei) &&
                        TextUtils.isEmpty(simId);

        // The random branch is taken only when serial, IMEI and SIM id are all empty and the MAC
        // is empty or equals one of two decoded strings; a single usable identifier selects the
        // hardware branch.
        if (isHardwareUnavailable) {
            // 4. 生成随机标识（UUID + 固定后缀）
            String randomUUID = UUID.randomUUID().toString();
            // Because the UUID is new on each call, this id stays stable only if the persistence
            // step below stores it.
            String uniqueKey = randomUUID + fixedSuffix;
            String digestResult = DeviceInfoUtils.getStringDigest(uniqueKey);
            deviceInfo = digestResult.toLowerCase();
        }else{
            // 5. 拼接硬件信息，用于生成设备标识
            String uniqueIds = imei + simId + macAddress + serial + fixedSuffix;
            // String concatenation turns a null part into the text "null", so it still feeds the
            // hash. getStringDigest returns empty if hashing fails, and lower-casing leaves that
            // empty.
            String digestResult = DeviceInfoUtils.getStringDigest(uniqueIds);
            deviceInfo = digestResult.toLowerCase();
        }

        // 6. 存入缓存
        if (GameCore.sdkCommonParams != null){
            // Both the id and the IMEI used to build it are saved to DeviceStore, so the
            // device-list lookup above finds them on later calls even if the cache entry is lost.
            CacheStore.putString(context, StringDecoder.decode(new byte[]{}, new byte[]{}), deviceInfo);

            // 更新设备列表
            DeviceBean deviceBean = new DeviceBean();
            deviceBean.setDev(deviceInfo);
            deviceBean.setDevImei(imei);
            DeviceStore.saveDevice(context,deviceBean);
        }
        return deviceInfo;
    }

    /**
     * Queries activities for an intent built from a decoded action and category, and returns the
     * first match whose package is this app's; it returns null when none belongs to the app.
     */
    @Nullable
    public static ActivityInfo getLauncherActivityInfo(Context context) {
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        intent.addCategory(StringDecoder.decode(new byte[]{}, new byte[]{}));
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : activities) {
            if (resolveInfo.activityInfo.packageName.equals(context.getPackageName())) {
                return resolveInfo.activityInfo;
            }
        }
        return null;
    }

    /**
     * 获取时区名称
     */
    public static String getTimeZoneName() {
        // Uses the short, non-daylight display name of the default zone. One specific decoded name
        // is replaced by another decoded string, and every other name is returned unchanged.
        TimeZone tz = TimeZone.getDefault();
        String tzName = tz.getDisplayName(false, TimeZone.SHORT);

        if (tzName.contentEquals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }

        return tzName;
    }
    /**
     * Fallback MAC reader that formats the hardware address of the interface owning
     * getLocalInetAddress's result as upper-case, colon-separated two-digit hex. For example,
     * bytes 0x0A and 0xFF give "0A:FF". A null address, interface or hardware address throws and
     * yields an empty string.
     */
    private static String getMacFromInterface() {
        try {
            InetAddress address = getLocalInetAddress();
            NetworkInterface network = NetworkInterface.getByInetAddress(address);
            byte[] mac = network.getHardwareAddress();
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < mac.length; i++) {
                if (i != 0) {
                    buffer.append(':');
                }
                // Masking with 0xFF keeps negative bytes positive: byte -1 becomes 255, which is
                // hex "ff".
                String str = Integer.toHexString(mac[i] & 0xFF);
                // 0 + str is string concatenation, so a single digit is padded: 0xA gives "a" and
                // then "0a".
                buffer.append(str.length() == 1 ? 0 + str : str);
            }
            return buffer.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Follows the same cache and permission pattern as getImei, but the value comes from a
     * TelephonyManager method found by a decoded name and called with the argument 1. Android 10
     * and later, a failed runtime check and any exception all end in an empty return.
     */
    public static String getSimDeviceId(Context context) {
        String simDeviceId = CacheStore.getString(context,StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        if (!TextUtils.isEmpty(simDeviceId)){
            return simDeviceId;
        }
        boolean hasPermission = CacheStore.isPermissionGranted(context,StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (hasPermission) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    return "";
                }
                // Below Android 6 the runtime check is skipped, because permissions there are
                // granted at install time.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(StringDecoder.decode(new byte[]{}, new byte[]{})) == PackageManager.PERMISSION_GRANTED) {

                    TelephonyManager telephonyManager =
                            (TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));

                    // 获取 TelephonyManager 的类对象
                    Class<?> tmClass = telephonyManager.getClass();

                    // 定义方法参数类型：一个 int 参数
                    Class<?>[] paramTypes = new Class[1];
                    paramTypes[0] = int.class;

                    // 反射获取带 int 参数的方法并以 1 调用
                    Method simIdMethod = tmClass.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), paramTypes);
                    // The reflective call passes 1 as the int argument. A null result makes
                    // toString throw, which lands in the catch and ends in an empty return.
                    Object object = simIdMethod.invoke(telephonyManager, 1);
                    simDeviceId = object.toString();


                    if (!TextUtils.isEmpty(simDeviceId)) {
                        // This value is cached through a dedicated CacheStore method instead of
                        // putString.
                        CacheStore.putSimDeviceId(context,simDeviceId);
                    }
                    return simDeviceId;
                }
            } catch (Exception e) {
                simDeviceId = StringDecoder.decode(new byte[]{}, new byte[]{})+e;
            }
            return "";
        }
        return simDeviceId;
    }

    /**
     * Never returns null, because a failed lookup or a null SSID becomes empty before any other
     * check.
     */
    public static String getWifiSsid(Context context) {
        String ssid = null;

        try {

            WifiManager wm = (WifiManager) context.getApplicationContext()
                    .getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            WifiInfo info = wm.getConnectionInfo();
            ssid = info.getSSID();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ssid == null) {
            ssid = "";
        }

        // On Android 4.2 and later, one leading and one trailing character are cut when they match
        // two decoded strings; substring(1, length - 1) keeps the middle. A result equal to a
        // third decoded string is then cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ssid.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{})) && ssid.endsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }

        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(ssid)) {
            ssid = "";
        }
        return ssid;
    }

    /**
     * 加载Dex类加载器
     *
     * @param context 上下文
     * @return Dex加载器
     */
    public static DexClassLoader loadDexClassLoader(Context context) {
        // An existing file in the files directory whose digest matches is loaded directly, without
        // reading assets. Otherwise the same-named asset is copied over it and checked again. The
        // optimized output goes to the cache directory, and the app's class loader is the parent.
        File dex = new File(context.getFilesDir(), StringDecoder.decode(new byte[]{}, new byte[]{}) + File.separator + StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (verifyFileDigest(context, dex)) {
            return new DexClassLoader(dex.getAbsolutePath(), context.getCacheDir().getAbsolutePath(), null, context.getClassLoader());
        }
        InputStream inputStream;
        try {
            inputStream = context.getApplicationContext().getAssets().open(StringDecoder.decode(new byte[]{}, new byte[]{}) + File.separator + StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (IOException e) {
            return null;
        }
        try {
            // If the directory cannot be made, the copy is skipped and the second verification
            // decides. With no file present it fails and the method throws.
            File directory = dex.getParentFile();
            // 目录不可用时跳过复制，直接进入校验
            if (directory != null && (directory.isDirectory() || directory.mkdirs())) {
                try (FileOutputStream output = new FileOutputStream(dex)) {
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = inputStream.read(buffer)) != -1) {
                        output.write(buffer, 0, length);
                    }
                }
            }
        } catch (IOException e) {
            return null;
        } finally {
            // The asset stream is closed here. A close failure returns null even after a
            // successful copy.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    return null;
                }
            }
        }
        // A copied file that still does not match ends in a RuntimeException instead of null, so
        // callers must handle both a null return and a thrown exception.
        if (verifyFileDigest(context, dex)) {
            return new DexClassLoader(dex.getAbsolutePath(), context.getCacheDir().getAbsolutePath(), null, context.getClassLoader());
        }
        throw new RuntimeException(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static String getManufacturer() {
        return  Build.MANUFACTURER;
    }

    /**
     * Catches Throwable, so any failure reading the label gives an empty name.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            return String.valueOf(pm.getApplicationLabel(applicationInfo));
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Reads an asset as UTF-8 properties. It returns null if opening the asset fails; if loading
     * fails after the object is created, that empty or partly filled object is returned.
     */
    public static Properties loadProperties(Context context, String filePath) {
        Properties properties = null;
        try {
            InputStream inputStream = context.getResources().getAssets().open(filePath);
            properties = new Properties();
            properties.load(new BufferedReader(new InputStreamReader(inputStream,
                    StandardCharsets.UTF_8)));
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * Reads the int as four bytes, least significant first, joined by decoded separators. For
     * example, 0x0101A8C0 gives 192, 168, 1 and 1 in that order.
     */
    public static String intToIp(int i) {
        return (i & 0xFF) + StringDecoder.decode(new byte[]{}, new byte[]{}) + ((i >> 8) & 0xFF) + StringDecoder.decode(new byte[]{}, new byte[]{}) + ((i >> 16) & 0xFF) + StringDecoder.decode(new byte[]{}, new byte[]{}) + (i >> 24 & 0xFF);
    }

    /**
     * After the permission flag check, reads Settings.System under a decoded key. A non-empty
     * value is cached through putAndroidId; an empty value or an exception returns empty, and
     * without the flag the empty cache value is returned.
     */
    public static String getAndroidId(Context context) {
        String androidId = CacheStore.getString(context,StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        if (!TextUtils.isEmpty(androidId)){
            return androidId;
        }
        boolean hasPermission = CacheStore.isPermissionGranted(context,StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (hasPermission) {
            try {
                androidId = Settings.System.getString(context.getContentResolver(),StringDecoder.decode(new byte[]{}, new byte[]{}));

                if (!TextUtils.isEmpty(androidId)) {
                    CacheStore.putAndroidId(context, androidId);
                } else {
                    return "";
                }
            } catch (Exception e) {
                return "";
            }
        }
        return androidId;
    }

    /**
     * 生成指定长度的随机数字串
     *
     * @param context 上下文
     * @param length  长度
     * @return 随机数字串
     */
    public static String generateRandomDigits(Context context, int length) {
        // Each character is nextInt(10), so it is 0 to 9 and leading zeros can occur. A length of
        // 0 or less gives an empty string.
        SecureRandom secureRandom = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(secureRandom.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * 根据时间戳与当前时间的差值生成时间描述
     *
     * @param context   上下文
     * @param timestamp 时间戳
     * @return 时间描述
     */
    public static String formatTimeAgo(Context context, long timestamp) {
        // A timestamp of 0 maps to its own resource string. Otherwise the elapsed seconds choose a
        // bucket, and the count plus a decoded unit suffix fills the format resource.
        if (timestamp == 0) {
            return ResourceUtil.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        String elapsed = ResourceUtil.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        long deltaSeconds = (System.currentTimeMillis() - timestamp) / 1000;
        // Integer division makes this count 0 for any value under 60; for example, 45 s gives "0"
        // plus the suffix. A future timestamp gives a negative delta and also lands here: -120 s
        // gives -2.
        if (deltaSeconds < 60) {
            return String.format(elapsed, deltaSeconds / 60 + StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (deltaSeconds < 3600) {
            return String.format(elapsed, deltaSeconds / 60 + StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (deltaSeconds < 43200) { // 12*60*60
            // The bucket bounds are 12 h, 24 h, 7 d, 30 d and 365 d. Paired buckets compute the
            // same number but append different decoded suffixes; for example, 5000 s is under
            // 43200 and gives 5000/60/60 = 1.
            return String.format(elapsed, (deltaSeconds / 60 / 60) + StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (deltaSeconds < 86400) {
            return String.format(elapsed, (deltaSeconds / 60 / 60) + StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (deltaSeconds < 604800) {
            // From one day up, the count is in whole days: 200000 s / 86400 gives 2.
            return String.format(elapsed, (deltaSeconds / 60 / 60 / 24) + StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (deltaSeconds < 2592000) {
            return String.format(elapsed, (deltaSeconds / 60 / 60 / 24) + StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (deltaSeconds < 31536000) {
            return String.format(elapsed, (deltaSeconds / 60 / 60 / 24) + StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            return String.format(elapsed, (deltaSeconds / 60 / 60 / 24) + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Hashes the first signing certificate with the given algorithm and returns upper-case hex
     * with two digits per byte. Android 9 and later read it from signingInfo, older versions from
     * the legacy signatures array. An unknown algorithm or any other error gives an empty string.
     */
    public static String getSignatureHash(Context context, String algorithm) {
        try {
            Signature[] signatures;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getApkContentsSigners();
            } else {
                signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            }
            byte[] signature = signatures[0].toByteArray();
            byte[] digest = MessageDigest.getInstance(algorithm).digest(signature);
            StringBuilder hexString = new StringBuilder();
            for (byte b : digest) {
                String hex = Integer.toHexString(b & 0xFF).toUpperCase();
                // A single hex digit gets a decoded prefix so that every byte takes the same
                // width.
                if (hex.length() == 1) {
                    hexString.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Null or empty input returns empty. Otherwise the UTF-8 bytes are hashed with a decoded
     * algorithm name and written as lower-case hex; an unavailable algorithm also gives empty.
     */
    public static String getStringDigest(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
                byte[] digest = messageDigest.digest(text.getBytes(StandardCharsets.UTF_8));
                StringBuilder hexString = new StringBuilder(2 * digest.length);
                for (byte b : digest) {
                    int value = b & 0xFF;
                    // Values below 0x10 produce one hex digit, so a decoded prefix is added first;
                    // for byte 0x0A, "a" follows the prefix.
                    if (value < 0x10) {
                        hexString.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                    hexString.append(Integer.toHexString(value));
                }
                return hexString.toString();
            } catch (Exception e) {
            }
            return "";
        }
        return "";
    }

    /**
     * 获取活动列表
     *
     * @return 活动列表
     */
    public static List<Activity> getActivityList() {
        // Reads framework state by reflection. A static method of a decoded class returns an
        // instance, a decoded map field on that instance holds records, and a decoded field of
        // each record is cast to Activity. Any failure stops the scan and returns what was
        // collected so far, which may be empty.
        List<Activity> list = new ArrayList<>();
        try {
            Class<?> activityThreadClass = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Method activityThreadMethod = activityThreadClass.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
            activityThreadMethod.setAccessible(true);
            Object activityThreadObject = activityThreadMethod.invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
            activitiesField.setAccessible(true);
            Map<?, ?> activities = (Map<?, ?>) activitiesField.get(activityThreadObject);
            for (Map.Entry<?, ?> entry : activities.entrySet()) {
                Object activityRecord = entry.getValue();
                Class<?> activityRecordClass = activityRecord.getClass();
                Field activityField = activityRecordClass.getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(activityRecord);
                list.add(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 保存view的截图
     *
     * @param context 上下文
     * @param view    view
     */
    public static void saveScreenshot(Context context, View view) {
        // Only queues the work. ViewScreenshotTask draws the view on TaskExecutor.getExecutor()
        // and then passes file writing to the background executor.
        TaskExecutor.getExecutor().execute(new ViewScreenshotTask(view, context));
    }

    /**
     * 校验文件摘要
     *
     * @param context 上下文
     * @param dex     dex
     * @return true：校验成功；false：校验失败
     */
    private static boolean verifyFileDigest(Context context, File dex) {
        // Returns true only when the file exists, hashes without error, and its hex digest equals
        // the ConfigLoader property under a decoded key, ignoring case. A missing file, a read
        // error or a null property gives false.
        boolean result = true;
        String dexFileDigest = null;
        if (dex.isFile()) {
            byte[] buffer = new byte[1024];
            MessageDigest digest = null;
            try (FileInputStream fis = new FileInputStream(dex)) {
                digest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
                int len;
                while ((len = fis.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
            } catch (Exception e) {
                digest = null;
                e.printStackTrace();
            }

            if (digest != null) {
                // Signum 1 makes the digest unsigned, and toString(16) drops leading zeros, so the
                // loop prefixes characters until the length reaches 32. Longer output is left as
                // it is.
                BigInteger bigInteger = new BigInteger(1, digest.digest());
                // 文件摘要值
                StringBuilder builder = new StringBuilder(bigInteger.toString(16));
                // 补齐到 32 位
                while (builder.length() < 32) {
                    builder.insert(0, StringDecoder.decode(new byte[]{}, new byte[]{}));
                }

                dexFileDigest = builder.toString();
            }
        }

        // 先判断dex文件摘要值是否为空，再判断校验一致性
        if (dexFileDigest == null || dexFileDigest.isEmpty() || !dexFileDigest.equalsIgnoreCase(ConfigLoader.loadConfig(context).getProperty(
                StringDecoder.decode(new byte[]{}, new byte[]{}
                )))) {
            result = false;
        }

        return result;
    }

    /**
     * 复制文本到剪切板并提示
     * @param context 上下文
     * @param textToCopy 要复制的文本
     * @param toastMessage 提示内容
     * @return 是否复制成功
     */
    public static boolean copyToClipboard(Context context,String textToCopy,String toastMessage) {
        // Returns false for null or empty text or when an exception occurs. Otherwise it shows the
        // toast and returns true, even when the clipboard service was null.
        if (textToCopy != null && !"".equals(textToCopy)) {
            try {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (clipboard != null) {
                    ClipData clip = ClipData.newPlainText(null, textToCopy);
                    clipboard.setPrimaryClip(clip);

                    // 检查剪贴板内容是否成功设置
                    if (clipboard.hasPrimaryClip()) {
                        ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                        item.getText();
                    }
                }

                ToastUtil.toast(context,toastMessage);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static String getNetworkTypeName(Context context) {
        // Starts from a decoded default. With no active network, getActiveNetworkInfo gives null,
        // the next call throws, and the default is kept.
        String networkType = StringDecoder.decode(new byte[]{}, new byte[]{});
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

            networkType = activeNetworkInfo.getTypeName();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return networkType;
    }

    /**
     * After the cache and permission flag checks, Android 10 and later return empty before
     * TelephonyManager is touched. Android 8 and 9 read the IMEI and fall back to the MEID when it
     * is empty; older versions use getDeviceId. Only a non-empty result is cached and returned,
     * and every other path with the flag set returns empty.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        String imei = CacheStore.getString(context,StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        if (!TextUtils.isEmpty(imei)){
            return imei;
        }
        boolean hasPermission = CacheStore.isPermissionGranted(context,StringDecoder.decode(new byte[]{}, new byte[]{}));

        if (hasPermission) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    return "";
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(StringDecoder.decode(new byte[]{}, new byte[]{})) == PackageManager.PERMISSION_GRANTED) {

                    TelephonyManager telephonyManager =
                            (TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));

                    // 按系统版本获取 IMEI / MEID
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        imei = telephonyManager.getImei();
                        if (TextUtils.isEmpty(imei)) {
                            imei = telephonyManager.getMeid();
                        }
                    } else {
                        imei = telephonyManager.getDeviceId();
                    }

                    if (!TextUtils.isEmpty(imei)) {
                        CacheStore.putString(context, StringDecoder.decode(new byte[]{}, new byte[]{}), imei);
                        return imei;
                    }
                }
            } catch (Exception e) {
                imei = StringDecoder.decode(new byte[]{}, new byte[]{})+e;
            }
            return "";
        }
        return imei;
    }

    /**
     * Returns the first address, in enumeration order, that is not loopback and whose text does
     * not contain a decoded substring. It returns null when none qualifies or on error.
     */
    private static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
            while (enNetI.hasMoreElements()) {
                NetworkInterface netI = enNetI.nextElement();
                Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    ip = enumIpAddr.nextElement();
                    if (ip.isLoopbackAddress() || ip.getHostAddress().contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        // Resetting a rejected address to null lets the outer check tell an
                        // accepted address from a rejected last one, so the outer loop stops only
                        // on a match.
                        ip = null;
                    } else {
                        break;
                    }
                }
                if (ip != null) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * Returns the line-1 number, or empty when the lookup throws; a null from the platform is
     * passed through unchanged.
     */
    @SuppressLint("MissingPermission")
    public static String getPhoneNumber(Context context) {
        String phone = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));

            phone = tm.getLine1Number();
        } catch (Exception e) {

        }

        return phone;
    }

    public static String getVersionName(Context context) {
        // The decoded default is kept when the package lookup fails; a null versionName from the
        // package info is returned as null.
        String versionName = StringDecoder.decode(new byte[]{}, new byte[]{});
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
