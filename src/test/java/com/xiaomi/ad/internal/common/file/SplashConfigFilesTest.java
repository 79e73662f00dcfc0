/*
 * Checks under Robolectric that SplashConfigFiles reads back the last config written to a path. It
 * also checks that an empty, null or absent path reads as an empty string instead of failing.
 */
package com.xiaomi.ad.internal.common.file;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SplashConfigFilesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void configReadsBackWhatWasLastWritten() {
        String path = new File(context.getFilesDir(), "splash.json").getPath();
        SplashConfigFiles.writeConfig(path, "{\"splash\":[1,2,3],\"ttl\":3600}");
        assertEquals("{\"splash\":[1,2,3],\"ttl\":3600}", SplashConfigFiles.readConfig(path));

        // A shorter config replaces the longer one whole.
        SplashConfigFiles.writeConfig(path, "{}");
        // Equality here means no tail of the earlier 29-character text is left behind the
        // 2-character one.
        assertEquals("{}", SplashConfigFiles.readConfig(path));
    }

    @Test
    public void emptyPathAndMissingFileReadAsEmpty() {
        assertEquals("", SplashConfigFiles.readConfig(""));
        assertEquals("", SplashConfigFiles.readConfig(null));
        assertEquals("", SplashConfigFiles.readConfig(new File(context.getFilesDir(), "none").getPath()));
    }
}
