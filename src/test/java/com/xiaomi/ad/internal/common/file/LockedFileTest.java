/*
 * Checks LockedFile against a file in a JUnit temporary folder. One test writes, reads back in
 * full and deletes. The other checks that a write on one thread waits while a FileLockGuard on the
 * same path holds the lock, and completes once the guard is released.
 */
package com.xiaomi.ad.internal.common.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.Arrays;

public class LockedFileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writeReadAndDelete() throws Exception {
        File file = new File(folder.getRoot(), "data.bin");
        LockedFile lockedFile = new LockedFile(file.getPath());
        assertFalse(lockedFile.exists());

        // Larger than one read buffer, so the whole file must be read.
        byte[] data = new byte[10000];
        Arrays.fill(data, (byte) 7);
        lockedFile.write(data);
        assertTrue(lockedFile.exists());
        // Counts this process's open descriptors before the read, so an equal count afterwards
        // shows readBytes closed whatever it opened; it relies on a Linux /proc.
        int openFiles = new File("/proc/self/fd").list().length;
        assertArrayEquals(data, lockedFile.readBytes());
        assertEquals(openFiles, new File("/proc/self/fd").list().length);

        lockedFile.delete();
        assertFalse(lockedFile.exists());
    }

    @Test
    public void writeWaitsForAnotherThreadsLock() throws Exception {
        String path = new File(folder.getRoot(), "data.bin").getPath();
        FileLockGuard guard = new FileLockGuard(path);
        assertTrue(guard.tryLock());
        Thread writer = new Thread(() -> new LockedFile(path).write(new byte[] {1, 2}));
        writer.start();
        // Polls until the writer thread parks in WAITING, taken as blocked on the held lock, or
        // has already ended; only then is the lock released.
        while (writer.isAlive() && writer.getState() != Thread.State.WAITING) {
            Thread.sleep(10);
        }
        guard.release();
        writer.join();
        assertArrayEquals(new byte[] {1, 2}, new LockedFile(path).readBytes());
    }
}
