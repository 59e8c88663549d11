/*
 * Turns a filesystem path string into a file-scheme Uri through Uri.fromFile.
 */
package app.main.core.util;

import android.net.Uri;

import java.io.File;

public class UriUtils {

    public static Uri getUri(String path) {
        return Uri.fromFile(new File(path));
    }
}
