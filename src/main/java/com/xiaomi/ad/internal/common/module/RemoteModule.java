package com.xiaomi.ad.internal.common.module;

/**
 * A loaded module: the class loader of its code and the version that it carries.
 */
public class RemoteModule {
    private final ClassLoader classLoader;
    /**
     * The versionCode at load time; it does not follow later updates.
     */
    private final int version;

    RemoteModule(ClassLoader classLoader, int version) {
        this.classLoader = classLoader;
        this.version = version;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public int getVersion() {
        return version;
    }
}
