package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 *
 * Description:  动态权限申请工具类
 */
public class PermissionUtils {

  /**
   * Static helpers only; throwing here also stops instantiation through reflection.
   */
  private PermissionUtils() {
    throw new AssertionError();
  }

  /**
     * Check the permission.
     *
     * @param context {@link Context}
     * @param permission The name of the permission being checked.
     *
     * @return {@code true}: yes<br>{@code false}: no
     *
   */
  public static boolean hasPermission(@NonNull final Context context,
                                      @NonNull final String permission) {
        // Only an exact PERMISSION_GRANTED reads as true; any other result, including DENIED,
        // gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(@NonNull Activity activity, @NonNull final String permission,
                                         @IntRange(from = 0) final int requestCode) {
        // Wraps the single name in a one-element array. The result arrives in the activity's
        // onRequestPermissionsResult with this requestCode.
        requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static void requestFragmentPermission(@NonNull Fragment fragment, @NonNull final String permission,
                                         @IntRange(from = 0) final int requestCode) {
      // Same as requestPermission, but the result goes to the fragment's own
      // onRequestPermissionsResult rather than the host activity's.
      requestFragmentPermissions(fragment, new String[]{permission}, requestCode);
    }
    public static void requestPermissions(@NonNull Activity activity, @NonNull final String[] permissions,
                                          @IntRange(from = 0) final int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
    public static void requestFragmentPermissions(@NonNull Fragment fragment, @NonNull final String[] permissions,
                                          @IntRange(from = 0) final int requestCode) {
      fragment.requestPermissions(permissions, requestCode);
    }
  /**
     * <p>Determines whether the permissions have to be granted such as
     * {@link ActivityCompat.OnRequestPermissionsResultCallback#onRequestPermissionsResult(int, String[], int[])}.</p>
     * Such as {@link ActivityCompat.OnRequestPermissionsResultCallback#onRequestPermissionsResult(int, String[], int[])}.
     *
     * @param permission  one of the permission of {@code <permission>} elements in
     *                    the manifest.
     * @param permissions The requested permissions. Never null.
   * @param grantResults The grant results for the corresponding permissions
     *                    which is either {@link PackageManager#PERMISSION_GRANTED}
     *                    or  {@link PackageManager#PERMISSION_DENIED}. Never null.
     *
     * @return {@code true}: granted<br>{@code false}: denied
     *
     */

    public static boolean isPermissionGranted(@NonNull final String permission,
                                              @NonNull final String[] permissions,
                                              @NonNull final int[] grantResults) {

        // Index i must also be valid in grantResults; a shorter results array throws
        // ArrayIndexOutOfBoundsException. Empty arrays, or a name not in the list, give false.
        // With duplicate entries, one granted match is enough.
        for (int i = 0, len = permissions.length; i < len; i++) {
            if (permission.equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }



  /**
     * <p>Determines whether the permissions have to be granted such as
     * {@link ActivityCompat.OnRequestPermissionsResultCallback#onRequestPermissionsResult(int, String[], int[])}.</p>
     * Such as {@link ActivityCompat.OnRequestPermissionsResultCallback#onRequestPermissionsResult(int, String[], int[])}.
     *
     * @param permissions         The requested permissions. Never null.
     * @param requestPermissions  The requested permissions. Never null.
   * @param grantResults        The grant results for the corresponding permissions
     *                            which is either {@link PackageManager#PERMISSION_GRANTED}
     *                            or  {@link PackageManager#PERMISSION_DENIED}. Never null.
     *
     * @return {@code true}: yes<br>{@code false}: no
     *
     */

    public static boolean noPermissionDenied(@NonNull final String[] permissions,
                                             @NonNull final String[] requestPermissions,
                                             @NonNull final int[] grantResults) {
        // grantResults is indexed by i, so it must run parallel to requestPermissions, not to
        // permissions. Names in permissions that were never requested are skipped, so empty arrays
        // give true.
        for (int i = 0, len = requestPermissions.length; i < len; i++) {
            for (int j = 0; j < permissions.length; j++) {
                if (permissions[j].equals(requestPermissions[i])) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

}
