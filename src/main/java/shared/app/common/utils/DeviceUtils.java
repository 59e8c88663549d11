/*
 * Reads app and device facts from the package manager, Build and secure settings. A lookup that
 * fails on a missing package returns an empty string, 0, false or null instead of throwing, so
 * callers must test for those values.
 */
package shared.app.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app's version and signature and the device's identity.
 */
public class DeviceUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            // Any installed package counts; the package manager reports an absent one by throwing
            // NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getDeviceType() {
        return "Android";
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        // Returns ANDROID_ID from secure settings; the tests set it with Settings.Secure.putString
        // so the app acts as a named device.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The context is not used; the value comes from Build.
     */
    public static String getDeviceBrand(Context context) {
        return Build.BRAND;
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    /**
     * The SHA1 of the signing certificate as colon-separated hex, or null when the package has no
     * signature.
     */
    public static String getSha1(Context context) {
        try {
            // GET_SIGNATURES fills info.signatures, and only the first certificate is hashed.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The colon goes before every pair except the first.
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // A Byte argument prints as its unsigned value, so byte -1 gives FF; the 20 SHA1
                // bytes make 20 pairs with 19 colons, 59 characters in all.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
