package com.xiaomi.ad.internal.common.module;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.xiaomi.ad.internal.common.util.ContextUtils;

import java.util.Locale;

/**
 * Loads modules that ship apart from the app: each is an installed package whose code is reached
 * through a package context.
 */
public class ModuleManager {
    private static final String MODULE_PACKAGE_PREFIX = "com.xiaomi.ad.module.";

    private static ModuleManager instance;
    private final Context mContext;

    private ModuleManager(Context context) {
        // The singleton outlives the caller's context, so only the application context is held.
        mContext = ContextUtils.getApplicationContext(context);
    }

    /**
     * Only the first caller's context counts; later ones are ignored.
     */
    public static synchronized ModuleManager getInstance(Context context) {
        if (instance == null) {
            instance = new ModuleManager(context);
        }
        return instance;
    }

    /**
     * Null when the module's package is not installed.
     */
    public RemoteModule loadModule(ModuleRequest request) {
        // Locale.ROOT keeps the name the same whatever the device's language: "AdServer" gives
        // com.xiaomi.ad.module.adserver.
        String packageName = MODULE_PACKAGE_PREFIX + request.name.toLowerCase(Locale.ROOT);
        try {
            // Throws NameNotFoundException when the package is absent; read here for its
            // versionCode.
            PackageInfo info = mContext.getPackageManager().getPackageInfo(packageName, 0);
            // CONTEXT_INCLUDE_CODE is what lets getClassLoader load the package's classes.
            final ClassLoader moduleCode = mContext.createPackageContext(packageName,
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY).getClassLoader();
            // The module's own loader, with the app's as parent: what the app has is shared.
            ClassLoader loader = new ClassLoader(mContext.getClassLoader()) {
                // findClass runs only after the parent fails, so an app class shadows a module
                // class of the same name.
                @Override
                protected Class<?> findClass(String name) throws ClassNotFoundException {
                    return moduleCode.loadClass(name);
                }
            };
            // A new loader on every call; nothing is cached here, so a later install is found.
            return new RemoteModule(loader, info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static class ModuleRequest {
        final String name;

        /**
         * name must not be null; loadModule lowercases it.
         */
        public ModuleRequest(String name) {
            this.name = name;
        }
    }
}
