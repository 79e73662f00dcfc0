/*
 * Reads, writes and deletes a single file while holding a FileLockGuard on its path, so these
 * operations on the same path run one at a time. Each operation builds a fresh guard and releases
 * it in finally. Exceptions are printed and swallowed, so failures surface as null data or as a
 * silently skipped write or delete. exists() takes no lock.
 */
package com.xiaomi.ad.internal.common.file;

import com.xiaomi.ad.internal.common.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class LockedFile {
    public static final String TAG = "ConcurrentAccessFile";
    private String path;
    private File file;

    public LockedFile(String path) {
        this.path = path;
        this.file = new File(this.path);
    }

    public void delete() {
        FileLockGuard fileLockGuard = new FileLockGuard(path);
        try {
            // If locking fails, the file is left in place.
            if (fileLockGuard.tryLock()) {
                // The guard's own append stream on this file is still open at this point; it is
                // closed only in release.
                if (file.exists())
                    file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            fileLockGuard.release();
        }
    }

    /**
     * No lock is taken, so the answer may be stale by the time a read follows.
     */
    public boolean exists() {
        return file.exists();
    }

    public byte[] readBytes() {
        FileInputStream fis = null;
        byte[] b = null;
        FileLockGuard fileLockGuard = new FileLockGuard(path);
        try {
            // A lock failure returns null, the same result as a read error.
            if (!fileLockGuard.tryLock()) {
                return null;
            }
            fis = new FileInputStream(file);
            b = StreamUtils.readFully(fis);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The guard is released before the input stream is closed, so the file is briefly
            // read-open without the lock.
            fileLockGuard.release();
            StreamUtils.closeQuietly(fis);
        }
        return b;
    }


    public void write(byte[] data) {
        FileLockGuard fileLockGuard = new FileLockGuard(path);
        FileOutputStream fos = null;
        try {
            // When the lock is not obtained, the data is dropped without any signal to the caller.
            if (!fileLockGuard.tryLock()) {
                return;
            }
            // Opened without append, so the file is truncated and fully replaced by data. This is
            // a second stream, alongside the guard's append stream on the same file.
            fos = new FileOutputStream(file);
            fos.write(data);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            fileLockGuard.release();
            StreamUtils.closeQuietly(fos);
        }
    }
}
