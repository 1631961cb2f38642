/*
 * Shell, reflection and system-state helpers. runCMD starts a process and, if a direct exec fails,
 * retries through /system/bin/sh -c. It can collect the process's standard output line by line,
 * and it destroys any started process before returning. The other methods are independent checks
 * and conversions: Android version, system properties read by reflection, a printable-ASCII test,
 * hex encoding, permission state and network availability.
 */
package com.cydetec.sdk.im.util.risk;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CmdUtils {
    /**
     * Returns true from API 29 up, because it compares strictly greater than P (28).
     */
    public static boolean is_android_Q() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(String) by reflection. Any failure,
     * including the class or method being unavailable, returns an empty string.
     */
    public static String systemProperties_get(String key) {
        String ret;
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            //参数类型
            Class<?>[] paramTypes = new Class[1];
            paramTypes[0] = String.class;
            Method get = SystemProperties.getDeclaredMethod("get", paramTypes);
            //参数
            Object[] params = new Object[1];
            params[0] = key;
            get.setAccessible(true);
            ret = (String) get.invoke(null, params);
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }

        return ret;
    }

    /**
     * 判断命令结果不是乱码
     */
    public static boolean judge(String value)  {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        boolean result = false;
        try {
            // The whole string must consist of printable ASCII from 0x20 to 0x7E. For example, "ls
            // -l" passes, while text with a tab or a non-ASCII character fails. Empty input gives
            // false, and a regex error counts as true.
            Pattern pattern = Pattern.compile("[\\x20-\\x7E]+");
            Matcher matcher = pattern.matcher(value);
            result = matcher.matches();
        } catch (Throwable e) {
            result = true;//解析失败认为是成功的
        }
        return result;
    }

    /**
     * 执行 cmd
     *
     * @param cmd  : runtime.exec(String[])
     * @param mode : 0 - 不读取输出, 其他 - 读取输出
     * @return null or command exec result way
     */
    public static List<String> runCMD(String[] cmd, int mode) {
        // Mode 0 returns null without reading output. Any other mode returns a list, which is
        // empty if the process never started or printed nothing.
        List<String> result = mode != 0 ? new ArrayList<String>() : null;
        Process process = null;
        BufferedReader reader = null;
        InputStreamReader reader_is = null;

        try {
            process = Runtime.getRuntime().exec(cmd);
        } catch (Throwable e) {
            try {
                String[] _cmd = new String[3];

                String[] sh = new String[]{"/system/bin/sh", "-c"};

                System.arraycopy(sh, 0, _cmd, 0, sh.length);
                // Arguments are joined with spaces into one shell string. For example, {"ls","/a
                // b"} becomes ls /a b, and the shell then splits the path.
                _cmd[sh.length] = TextUtils.join(" ", cmd);

                process = Runtime.getRuntime().exec(_cmd);
            } catch (Throwable e_sh) {
                Logg.i("CmdUtils", "runCMD error:", e_sh);
                process = null;
            }
        }

        try {
            // Only standard output is read; standard error is not consumed.
            if (mode != 0 && process != null) {
                reader_is = new InputStreamReader(process.getInputStream());
                reader = new BufferedReader(reader_is);

                String line;
                while ((line = reader.readLine()) != null) {
                    result.add(line);
                }
            }
        } catch (Throwable e) {
            Logg.i("CmdUtils", "runCMD error:", e);
        } finally {
            try {
                if (reader != null)
                    reader.close();
                if (reader_is != null)
                    reader_is.close();
            } catch (IOException ignore) {
            }
            // Destroying the process after reading ends it even if its output was only partly
            // read.
            if (process != null) {
                process.destroy();
            }
        }

        return result;
    }


    /**
     * bytes转换成16进制字符串
     *
     * @return String
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input returns null, not an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (byte oneByte : src) {
            // Masking with 0xFF avoids sign extension, so byte -1 becomes 255 and gives ff rather
            // than ffffffff. Values below 16 get a leading 0, so {0x0A, (byte)0xFF} yields 0aff.
            int v = oneByte & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Below API 23 this returns true. From 23 it uses checkSelfPermission when the app targets 23
     * or higher, and otherwise the app-op mapped to the permission. A permission with no app-op
     * stays true, and any exception gives false.
     */
    public static boolean checkPermission(Context context, String permission) {
        try {
            boolean result = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                    // targetSdkVersion >= 23, use context.checkSelfPermission
                    result = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                } else {
                    // targetSdkVersion < 23, use AppOpsManager.noteProxyOpNoThrow
                    String op = AppOpsManager.permissionToOp(permission);
                    if (op != null) {
                        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                        int mode = appOpsManager.noteProxyOpNoThrow(op, context.getPackageName());
                        result = mode == AppOpsManager.MODE_ALLOWED;
                    }
                }
            }
            return result;
        } catch (Throwable e) {
            return false;
        }
    }


    /**
     * 判定当前网络是否可用
     *
     * @param ctx
     * @return T:F
     */
    public static boolean isNetworkConnected(Context ctx) {
        // Returns the active network's isAvailable. A null context or no active network gives
        // false.
        if (ctx != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

}
