/*
 * Saves and loads a config string at a caller-given path through LockedFile. An empty path or any
 * error is ignored quietly.
 */
package com.xiaomi.ad.internal.common.file;

import android.text.TextUtils;

import com.xiaomi.ad.internal.common.util.AdLog;

public class SplashConfigFiles {
    public static final String TAG = "SplashConfigFileUtils";

    public static void writeConfig(String path, String config) {
        try {
            // A null or empty path writes nothing.
            if (!TextUtils.isEmpty(path)) {
                final LockedFile lockedFile = new LockedFile(path);
                // getBytes uses the platform default charset; readConfig decodes with the same
                // default, so a round trip on one device matches.
                lockedFile.write(config.getBytes());
            }
        } catch (Exception e) {
        }
    }

    public static String readConfig(String path) {
        // The empty string stands for several cases: a missing file, a failed lock, a read error
        // or an empty path.
        String ret = "";
        try {
            if (!TextUtils.isEmpty(path)) {
                LockedFile lockedFile = new LockedFile(path);
                if (lockedFile.exists()) {
                    byte[] bts = lockedFile.readBytes();
                    if (bts != null) {
                        ret = new String(bts);
                        AdLog.debug(TAG, "readSplashConfig success." + path);
                    }
                }
            }
        } catch (Exception e) {
        }
        return ret;
    }
}
