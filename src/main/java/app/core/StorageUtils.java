/*
 * Resolves per-app storage directories for the standard media folder names and creates them on
 * first use. getDirPath is an alias for getStorageDir.
 */
package app.core;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {
    public static final String musicDir = Environment.DIRECTORY_MUSIC, moviesDir = Environment.DIRECTORY_MOVIES,
            picturesDir = Environment.DIRECTORY_PICTURES;

    /** The pictures folder, as the media picker names it. */
    public static final String IMAGE_DIR = picturesDir;

    /** getStorageDir under the name the media picker calls. */
    public static String getDirPath(Context context, String dir) {
        return getStorageDir(context, dir);
    }

    static {
        String documentsDir = Environment.DIRECTORY_DOCUMENTS;
    }

    /**
     * Returns the absolute path of dir under app-specific storage and creates the directory if it
     * is missing.
     */
    public static String getStorageDir(Context context, String dir) {
        String storageDir;
        // Uses external app storage when it is mounted and falls back to internal storage
        // otherwise. For example, with storage unmounted and dir "Pictures", the result is the app
        // files directory followed by "/Pictures".
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            storageDir = context.getExternalFilesDir(dir).getAbsolutePath();
        } else {
            storageDir = context.getFilesDir() + File.separator + dir;
        }
        File file = new File(storageDir);
        // The mkdirs result is not checked, so the path is returned even if creation fails.
        if (file.exists() == false) {
            file.mkdirs();
        }
        return storageDir;
    }
}
