// Stand-in for Fusion's channel reader (not served), under the short generated names the app calls:
// d_2(apkPath).b() reads the install channel that packaging wrote into the APK, here the APK's zip
// comment; null when the file has none or cannot be read.
package com.gtbluesky.channel.reader;

import java.io.IOException;
import java.util.zip.ZipFile;

public final class d_2 {
    private final String apkPath;

    public d_2(String apkPath) {
        this.apkPath = apkPath;
    }

    public String b() {
        if (apkPath == null) {
            return null;
        }
        try (ZipFile apk = new ZipFile(apkPath)) {
            String comment = apk.getComment();
            return comment == null || comment.trim().isEmpty() ? null : comment.trim();
        } catch (IOException e) {
            return null;
        }
    }
}
