/*
 * Static helpers used around the web view: connectivity checks gated by the WebViewManager flag,
 * network classification, package version and manifest channel lookup, device identifier cleanup,
 * blank-value tests, and whole-file text reads and writes. The methods are independent except that
 * isShouldCheckNetState delegates to isNetLinked and getIMEI to splitSpecialString. Only
 * getChannel keeps state, in a static field.
 */
package com.ellaza.obd.net.android.framework.webview.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ellaza.obd.net.android.framework.webview.base.WebViewManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class Utils {
    /**
     * 如果默认的渠道取不到，则给此值
     */
    public static final String DEFAULT_CHANNEL_NAME = "unkonwn";

    /**
     * The last value getChannel resolved; each call overwrites it, and it survives a failed
     * lookup.
     */
    private static String channel;

    /**
     * 根据默认WEBVIEW是否定制判断，部分界面不进行进行网络检查
     * 
     * @param mContext
     * @return 不检查网络或网络已连接时为 true
     */
    public static boolean isShouldCheckNetState(Context mContext) {
        // With the flag off this returns true without querying connectivity, so callers go on to
        // load.
        if (WebViewManager.getInstance().isCheckNet()) {
            return Utils.isNetLinked(mContext);
        } else {
            // 部分界面不进行进行网络检查
            return true;
        }
    }

    /**
     * 判断是否有网络链接
     * 
     * @param mContext
     * @return true 有网络链接，false 没有网络链接
     */
    public static boolean isNetLinked(Context mContext) {
        boolean linked = false;
        ConnectivityManager conMan = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();

        // No active network gives false; any state other than CONNECTED, such as CONNECTING, also
        // gives false.
        if (netInfo != null) {
            NetworkInfo.State state = netInfo.getState();
            switch (state) {
            case CONNECTED:
                linked = true;
                break;
            default:
                break;
            }
        }
        return linked;
    }

    /**
     * 获取APK的VersionCode号
     * 
     * @param mContext
     * @return
     */
    public static int getVersion(Context mContext) {
        String packageName = mContext.getPackageName();
        // 0 is returned when the package lookup throws.
        int versionCode = 0;
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 判断字符是否为空
     * 
     * @param inputStr
     *            要判断的字符
     * @return true,如果为空
     */
    public static boolean isNull(Object inputStr) {
        // Examples: null, "", "null" and "  " give true; " null " gives false because only the
        // exact string "null" matches. Any other object is tested through its trimmed toString().
        return inputStr == null || "".equals(inputStr) || "null".equals(inputStr)
                || "".equals(inputStr.toString().trim());
    }

    /**
     * 去除特殊符号，只保留字母和数字
     * 
     * @param str
     * @return
     */
    public static String splitSpecialString(String str) {
        if (str == null || str.trim().equals("")) {
            return "";
        }
        // Example: "AB-12 3" becomes "AB123"; letters outside ASCII are removed as well.
        return str.replaceAll("[^a-zA-Z0-9]", "");
    }

    /**
     * 获取用户设备imei作为用户标识
     * 
     * @param mContext
     * @return
     */
    public static String getIMEI(Context mContext) {
        TelephonyManager telephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        String mIMEI = null;
        try {
            // A null device id becomes "" through splitSpecialString, while any exception, such as
            // a missing permission, leaves the result null.
            mIMEI = splitSpecialString(telephonyManager.getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mIMEI;
    }

    /**
     * 写文件
     * 
     * @param content
     *            文本内容
     * @param file
     */
    public static void toFile(String content, File file) {
        FileWriter fileWriter = null;
        try {
            // FileWriter replaces existing content rather than appending and uses the platform
            // default charset; an IOException ends the write quietly, and the writer is still
            // closed in finally.
            fileWriter = new FileWriter(file);
            fileWriter.write(content);
            fileWriter.flush();
        } catch (IOException e) {
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 读文件
     * 
     * @param file
     */
    public static String toString(File file) {
        String content = null;
        // A missing path or a directory yields "", while an IO failure during reading yields null,
        // so callers can tell the two apart.
        if (!file.isFile()) {
            content = "";
        } else {
            char[] buf = new char[1024];
            StringBuilder builder = new StringBuilder();
            FileReader reader = null;
            int len;
            try {
                reader = new FileReader(file);
                // Reads in 1024-char chunks for as long as the reader reports data ready.
                while (reader.ready()) {
                    len = reader.read(buf);
                    builder.append(buf, 0, len);
                }
                content = builder.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }

    /**
     * UnLinked means no connected network; Unknown means connected but not matched to a listed
     * kind.
     */
    public enum NetType {
        UnLinked, Unknown, Wifi, MOBILE_3G, MOBILE_2G
    }

    public static NetType getNetType(Context mContext) {
        NetType type = NetType.UnLinked;
        ConnectivityManager conMan = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();

        if (netInfo != null) {
            NetworkInfo.State state = netInfo.getState();
            switch (state) {
            case CONNECTED:
                type = NetType.Unknown;
                break;
            default:
                break;
            }
            // Any state other than CONNECTED returns UnLinked here; a null active network reaches
            // the same result at the end.
            if (type == NetType.UnLinked)
                return type;

            int netType = netInfo.getType();
            if (netType == ConnectivityManager.TYPE_WIFI) {
                type = NetType.Wifi;
            } else {
                // Every non-Wi-Fi type is classified by subtype. Example: connected mobile with
                // EDGE gives MOBILE_2G, UMTS gives MOBILE_3G, and LTE or any unlisted subtype
                // gives Unknown.
                int netSubType = netInfo.getSubtype();
                switch (netSubType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    type = NetType.MOBILE_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    type = NetType.MOBILE_3G;
                    break;
                default:
                    type = NetType.Unknown;
                    break;
                }
            }
        }
        return type;
    }

    /**
     * 获取当前包名的渠道号
     * 
     * @param context
     * @return
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Meta-data may hold a non-string value, so it is read as Object and converted with
            // toString().
            Object value = appInfo.metaData == null ? null : appInfo.metaData.get("UMENG_CHANNEL");
            channel = value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // An absent, empty or unresolved channel falls back to DEFAULT_CHANNEL_NAME; after a
        // failed lookup, the previous static value is reused if it is non-empty.
        if (TextUtils.isEmpty(channel)) {
            channel = DEFAULT_CHANNEL_NAME;
        }
        return channel;
    }
}
