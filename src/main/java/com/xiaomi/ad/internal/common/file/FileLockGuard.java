/*
 * Serializes access to one file path, both across threads of this process and across processes.
 * tryLock first takes a per-path semaphore from a shared static map, then opens the file in append
 * mode and takes an exclusive channel lock. release undoes these steps in reverse order. Each
 * tryLock is meant to be paired with a release, even when tryLock returned false.
 */
package com.xiaomi.ad.internal.common.file;

import com.xiaomi.ad.internal.common.util.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

/**
 * Holds an exclusive FileLock through an append-mode stream; the lock lives as long as that
 * stream. A FileLock is held per process, so threads of this process first take a per-path lock.
 */
class FileLockGuard {
    /**
     * Holds one single-permit semaphore per path string, and entries are never removed. Two
     * different strings that name the same file get two different semaphores.
     */
    private static final Map<String, Semaphore> THREAD_LOCKS = new ConcurrentHashMap<>();
    private String path;
    FileOutputStream fos = null;
    FileLock fl = null;
    Semaphore threadLock = null;

    public FileLockGuard(String path) {
        this.path = path;
    }

    public boolean tryLock() {
        boolean ret = true;
        // Drops anything held from an earlier call, so calling tryLock twice does not keep a
        // permit that would block the next caller forever.
        release();
        try {
            Semaphore lock = THREAD_LOCKS.computeIfAbsent(path, p -> new Semaphore(1));
            // Blocks until the other guard for this path releases. If the thread is interrupted
            // here, the exception goes to the catch and the method returns false.
            lock.acquire();
            // Set only after acquire succeeds, so release hands back a permit only when one was
            // actually taken.
            threadLock = lock;
            // Append mode creates a missing file without truncating existing content.
            fos = new FileOutputStream(new File(path), true);
            FileChannel channel = fos.getChannel();
            fl = channel.lock();
            if (fl == null) {
                ret = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any part already taken stays held here until the caller's release frees it.
            ret = false;
        }
        return ret;
    }

    public void release() {
        if (fl != null) {
            try {
                fl.release();
            } catch (Exception e) {
            } finally {
                fl = null;
            }
        }

        if (fos != null) {
            StreamUtils.closeQuietly(fos);
            fos = null;
        }

        if (threadLock != null) {
            threadLock.release();
            threadLock = null;
        }
    }
}
