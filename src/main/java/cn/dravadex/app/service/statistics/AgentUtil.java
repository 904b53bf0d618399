/*
 * Static helpers that read device, network, package and clock details, with no state shared
 * between methods. Telephony reads first check READ_PHONE_STATE and return a placeholder string
 * when it is missing. Several lookups fall back to an empty string, "Unknown", zero or null
 * instead of throwing. The date helpers build a new SimpleDateFormat on every call, so no
 * formatter instance is shared between callers.
 */
package cn.dravadex.app.service.statistics;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.dravadex.supplier.util.DensityUtil;
import cn.dravadex.app.common.StringUtils;
import cn.dravadex.app.service.LogUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

import org.apache.http.conn.util.InetAddressUtils;

public class AgentUtil {
    /**
     * Reads ANDROID_ID from secure settings; no runtime permission check is needed for it.
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Without READ_PHONE_STATE this returns the literal "00" rather than null, so callers cannot
     * use null to tell a refusal from a device id.
     */
    @SuppressLint("HardwareIds")
    public static String getIMEI(Context context) {

        int hasPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (hasPermission != PackageManager.PERMISSION_GRANTED)
        {
            return "00";
        }
        else
        {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getDeviceId();
        }
    }

    /**
     * Walks the interfaces and their addresses in enumeration order and returns the text of the
     * first non-loopback IPv4 address; IPv6 addresses are skipped. Returns null when none is
     * found, or when listing the interfaces throws SocketException, which is logged.
     */
    public static String getLocalIpAddress() {

        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            LogUtil.log_msg("获取ip地址失败");
        }
        return null;
    }

    /**
     * Builds a Dalvik-style agent string from the OS release and device model. For example,
     * release R and model M give "Dalvik/1.6.0 (Linux; U;Android R;M)". There is no space after
     * "U;", and the prefix is fixed text rather than read from the running VM.
     */
    public static String getAgent() {
        StringBuilder sb = new StringBuilder();
        sb.append("Dalvik/1.6.0 (Linux; U;");
        sb.append(getAndroidRelease());
        sb.append(";");
        sb.append(getMobileModel());
        sb.append(")");
        return sb.toString();
    }

    public static String getAndroidRelease() {
        StringBuilder sb = new StringBuilder();
        sb.append("Android ");
        sb.append(android.os.Build.VERSION.RELEASE);
        return sb.toString();
    }

    public static String getMobileBrand() {
        return Build.BRAND;
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }

    /**
     * Both display helpers delegate to DensityUtil and take an Activity, not a plain Context.
     */
    public static int getDisplayWidth(Activity context) {
        return DensityUtil.getDisplayWidth(context);
    }

    public static int getDisplayHeight(Activity context) {
        return DensityUtil.getDisplayHeight(context);
    }

    /**
     * Returns an empty string when the version name is null or empty, or when the package lookup
     * throws; the exception is swallowed.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getApplicationContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * Reads the subscriber id and, when it has at least six characters, returns its fourth and
     * fifth. For example, "123456789" gives "12345" and then "45". A shorter non-null id is
     * returned whole. A missing permission or a null id gives "Unknown".
     */
    public static String getSimOperatorInfo(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String operator = "";

        int hasPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (hasPermission != PackageManager.PERMISSION_GRANTED)
        {
            operator = "Unknown";
        }
        else
        {
            String imsi = telManager.getSubscriberId();
            if (imsi == null) {
                operator = "Unknown";
            } else if (imsi.length() >= 6) {
                String mnc = imsi.substring(0, 5);
                operator = mnc.substring(3, 5);
            } else {
                operator = imsi;
            }
        }
        return operator;
    }

    /**
     * Returns the active network's type name, or an empty string when there is no active network.
     */
    public static String getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();

        if (info != null) {
            return info.getTypeName();
        } else {
            return "";
        }
    }

    /**
     * Reads the channel entry from the application's meta-data. If the package is not found, the
     * error is printed and the empty default is returned.
     */
    public static String getChannel(Context context) {
        String channel = "";
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return channel;
    }

    /**
     * Uses HH, the 24-hour clock, with the default locale.
     */
    public static String getNow() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        return formatter.format(getDate());
    }

    /**
     * Returns whole seconds of startTime minus endTime, so a start one minute after the end gives
     * 60 and the reverse gives -60. The division truncates before the result widens to double. If
     * either string fails to parse against yyyy-MM-dd HH:mm:ss, the error is printed and 0 is
     * returned.
     */
    public static double getTimeInterval(String startTime, String endTime) {
        long time_interval = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            java.util.Date start_date = format.parse(startTime);
            java.util.Date end_date = format.parse(endTime);

            time_interval = (start_date.getTime() - end_date.getTime()) / 1000;

        } catch (ParseException e) {
            e.printStackTrace();
        }


        return time_interval;
    }

    public static Date getDate() {
        return new Date(System.currentTimeMillis());
    }

    /**
     * Uses hh, the 12-hour clock with no am/pm marker, unlike the HH pattern in getNow.
     */
    public static String formatDate(Date inputDate) {

        return formatDate(inputDate, "yyyy-MM-dd hh:mm:ss");
    }

    /**
     * 日期转字符串
     *
     * @param inputDate     java.util.Date
     * @param formatPattern 格式，如yyyy-MM-dd hh:mm:ss
     * @return 格式化后的字符串
     * pattern各个字母所表示的含义（部分）如下：
     * y---年    M---月    d---日    H---小时    m---分钟    s---秒
     * E---星期几      D---一年中的第几天     F---一月中的第几个星期几
     * w---一年中的第几个星期    W---一月中的第几个星期    a---上午/下午
     * k---一天中的第几个小时（1~24）    K---一天中的第几个小时（0~11）
     */
    public static String formatDate(Date inputDate, String formatPattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatPattern, Locale.getDefault());
        return sdf.format(inputDate);
    }

    /**
     * @param firstDate
     * @param secondDate
     * @return 两个日期间隔的毫秒数（secondDate - firstDate），任一为空时返回0
     */
    public static long getDistDates(Date firstDate, Date secondDate) {
        if (firstDate == null || secondDate == null) {
            return 0;
        }

        return secondDate.getTime() - firstDate.getTime();
    }

    /**
     * 获取android的sdk版本号
     */
    public static int getAndroidSDKVersion() {
        // Parses the string form of the SDK level; a NumberFormatException leaves the result at 0.
        int version = 0;
        try {
            version = StringUtils.parseInt(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {

        }
        return version;
    }
}
