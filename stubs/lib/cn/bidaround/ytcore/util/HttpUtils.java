// Stand-in for the YouTui share SDK's file helper (YouTui is not available from any registry).
package cn.bidaround.ytcore.util;

import java.io.File;

public class HttpUtils {
    /** Deletes the local image file at path; does nothing for null. */
    public static void deleteImage(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }
}
