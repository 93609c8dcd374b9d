/*
 * Checks and reads data files at a given path, and keeps the server-sent data file as one fixed
 * file in the app's files directory. getLocalFilePath builds that file's path for writeLocalFile
 * and hasLocalFile. Failures come back as "", false or a log line rather than as exceptions.
 */
package sdk.core.internal.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * des：读取数据文件，以及在应用 files 目录中缓存服务器下发的数据文件
 */
public class FileUtils {
    private static final String LOCAL_FILE_NAME = "qn_sdk_data_file";

    public static boolean isValidPath(Context context, String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        // A regular file is needed, so a directory path such as the files directory itself is
        // refused; context is not used.
        return file.isFile() && file.canRead();
    }

    /**
     * @return the file's text, or "" when it cannot be read
     */
    public static String readFile(Context context, String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    public static String getLocalFilePath(Context context) {
        return new File(context.getFilesDir(), LOCAL_FILE_NAME).getAbsolutePath();
    }

    public static boolean writeLocalFile(Context context, String content) {
        try {
            // Replaces any earlier cached file in full.
            Files.write(new File(getLocalFilePath(context)).toPath(), content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            SdkLog.error("FileUtils", "writeLocalFile--" + e);
            return false;
        }
    }

    public static boolean hasLocalFile(Context context) {
        return new File(getLocalFilePath(context)).isFile();
    }
}
