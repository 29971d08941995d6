/*
 * Static helpers for the SDK: resource lookup by name, input filtering and email checks, reading
 * property.cfg from assets, counting processors, finding the local address, and remembering the
 * last login type. The login type lives in the lk_oversea_sdk_cfg preferences, where
 * loginTypeRember writes loginType as text and lastLoginType reads it back as a number.
 */
package com.lk.kakao.koreasdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class LKUtils {

    /**
     * Each lookup by name below returns 0 when nothing of that name and type exists in the app
     * package.
     */
    public static int getResLayoutId(Context context, String name) {
        Resources resources = context.getResources();
        String packName = context.getPackageName();
        return resources.getIdentifier(name, "layout", packName);
    }

    public static int getResStyleId(Context context, String name) {
        Resources resources = context.getResources();
        String packName = context.getPackageName();
        return resources.getIdentifier(name, "style", packName);
    }

    public static int getDrawableId(Context context, String name) {
        Resources resources = context.getResources();
        String packName = context.getPackageName();
        return resources.getIdentifier(name, "drawable", packName);
    }

    /**
     * When the name is unknown the id is 0, and getString then throws NotFoundException to the
     * caller.
     */
    public static String getStringValue(Context context, String name) {
        Resources resources = context.getResources();
        String packName = context.getPackageName();
        int id = resources.getIdentifier(name, "string", packName);

        return resources.getString(id);
    }

    public static String stringFilter(String str) throws PatternSyntaxException {
        String regEx = "[^a-zA-Z0-9@_.-]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(str);
        return matcher.replaceAll("").trim();
    }

    public static int getDimenValue(Context context, String name) {
        int dimen = 0;
        try {
            Resources resources = context.getResources();
            String packName = context.getPackageName();
            int id = resources.getIdentifier(name, "dimen", packName);
            // Only NotFoundException is caught, so a missing dimen name gives 0 pixels.
            dimen = resources.getDimensionPixelSize(id);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return dimen;
    }

    /**
     * Opens and parses property.cfg again on every call. Returns null when the key is missing and
     * an empty string when the file can't be opened or parsed.
     */
    public static String getPropertiesParameter(Context context, String key) {
        String value = "";
        try {
            Properties properties = new Properties();
            InputStream in = context.getAssets().open("property.cfg");
            properties.load(in);
            in.close();
            value = properties.getProperty(key);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    public static boolean checkEmail(String mail) {
        boolean valid = false;
        try {
            String emailRegex = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
            Pattern pattern = Pattern.compile(emailRegex);
            Matcher matcher = pattern.matcher(mail);
            valid = matcher.matches();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valid;
    }

    /**
     * Counts entries named "cpu" plus digits under /sys/devices/system/cpu. If the directory can't
     * be listed, listFiles gives null and the length access throws into the catch. With no count
     * from the directory, it falls back to availableProcessors and then to 1.
     */
    public static int getCoreSize() {
        int coreSize = 1;
        FileFilter fileFilter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                    return true;
                }
                return false;
            }
        };
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(fileFilter);
            coreSize = files.length;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (coreSize < 1) {
            coreSize = Runtime.getRuntime().availableProcessors();
        }
        if (coreSize < 1) {
            coreSize = 1;
        }
        return coreSize;
    }

    public static String getPhoneIp(Activity activity) {
        return getLocalIpAddress();
    }

    public static String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    /**
     * Always sets showItem. A type of "1" is stored as "0" when the remberpwd flag is set; any
     * other type is stored unchanged. commit writes synchronously.
     */
    public static void loginTypeRember(Activity activity, String type) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("lk_oversea_sdk_cfg", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("showItem", true);
        if (type.equals("1")) {
            boolean rememberPwd = sharedPreferences.getBoolean("remberpwd", false);
            if (rememberPwd) {
                editor.putString("loginType", "0");
            } else {
                editor.putString("loginType", type);
            }
        } else {
            editor.putString("loginType", type);
        }
        editor.commit();
    }

    /**
     * Returns 0 when nothing is stored, or when the stored text isn't a number, because the parse
     * exception is caught.
     */
    public static int lastLoginType(Activity activity) {
        int loginType = 0;
        try {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("lk_oversea_sdk_cfg", Activity.MODE_PRIVATE);
            loginType = Integer.valueOf(sharedPreferences.getString("loginType", "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loginType;
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, skipping IPv6
     * addresses. Returns an empty string when there is none or the interfaces can't be listed.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("here", ex.toString());
        }
        return "";
    }

    public static void SDKLog(String msg) {
        Log.i("LK_Platform", msg);
    }

}
