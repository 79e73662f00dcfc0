/*
 * A process-wide singleton that bridges to an ad server module loaded at runtime. ModuleManager
 * supplies a RemoteModule, and its class loader is used to find the server, view-factory and
 * event-bus classes by name. Every call into them goes through reflection. Most public methods
 * first call ensureInitialized, which retries loading while the module or server object is
 * missing. Failures are logged and turn into null, zero or a no-op rather than exceptions.
 */
package com.xiaomi.ad.internal.remote;

import android.content.Context;
import android.view.View;

import com.xiaomi.ad.common.api.AdRequest;
import com.xiaomi.ad.common.api.AdResponse;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.ad.internal.common.module.ModuleManager;
import com.xiaomi.ad.internal.common.module.RemoteModule;
import com.xiaomi.ad.internal.common.util.AdLog;
import com.xiaomi.ad.internal.common.util.ContextUtils;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class RemoteAdManager {
    private static final String TAG = RemoteAdManager.class.getSimpleName();

    /**
     * These names are resolved through the module's class loader, so they must match the classes
     * inside the loaded module.
     */
    private static final String serverClassName = "com.xiaomi.ad.server.AdServer";
    private static final String viewFactoryClassName = "com.xiaomi.ad.ui.AdViewFactory";
    private static final String eventBusClassName = "com.xiaomi.ad.ui.event.EventBus";

    /**
     * Written inside the synchronized getInstance; volatile makes the published instance visible
     * to other threads.
     */
    private static volatile RemoteAdManager instance;
    private Object serverInstance = null;
    private Context mContext;
    private RemoteModule module;

    private RemoteAdManager(Context context) {
        mContext = ContextUtils.getApplicationContext(context);
        ensureInitialized();
    }

    /**
     * Only the first caller's context is used; contexts passed later are ignored.
     */
    public static synchronized RemoteAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new RemoteAdManager(context);
        }
        return instance;
    }

    private void ensureInitialized() {
        // Init is re-run when either part is missing. A module that loads but whose server lookup
        // fails is therefore reloaded on every call.
        if (module == null || serverInstance == null) {
            init();
        }
    }

    // Loads the ad server module and obtains its singleton through reflection.
    private void init() {
        try {
            module = ModuleManager.getInstance(mContext).loadModule(new ModuleManager.ModuleRequest("AdServer"));
            // With no class loader, serverInstance stays null while module may still be set.
            if (module != null && module.getClassLoader() != null) {
                Class<?> serverClass = module.getClassLoader().loadClass(serverClassName);
                Method getInstance = serverClass.getMethod("getInstance", Context.class);
                // The static getInstance takes the application context, so invoke is called with a
                // null receiver.
                serverInstance = getInstance.invoke(null, mContext);
            }
        } catch (Exception e) {
            AdLog.error(TAG, "init", e);
        }
    }

    public View createAdView(AdType adType, String type) {
        View view = null;
        try {
            // No ensureInitialized here, so this relies on an earlier load. When module is null,
            // the exception is caught and null is returned.
            Class<?> viewFactoryClass = module.getClassLoader().loadClass(viewFactoryClassName);
            Method createAdViewMethod = viewFactoryClass.getMethod("createAdView", Context.class, int.class, String.class);
            // The AdType is passed to the factory as its int value.
            view = (View) createAdViewMethod.invoke(null, mContext, adType.value(), type);
        } catch (Exception e) {
            AdLog.error(TAG, "createAdView", e);
            view = null;
        }
        return view;
    }

    public AdResponse getAd(AdRequest adRequest) {
        AdResponse response = null;
        try {
            AdLog.debug(TAG, "getAd ");
            ensureInitialized();
            // Only module is checked. If serverInstance is still null, invoking the instance
            // method getAd on a null receiver throws, the catch handles it, and the method returns
            // null.
            if (module == null) {
                AdLog.debug(TAG, "no ad server.");
            } else {
                Class<?> serverClass = module.getClassLoader().loadClass(serverClassName);
                // getDeclaredMethod finds only methods declared on AdServer itself, not inherited
                // ones.
                Method getAdMethod = serverClass.getDeclaredMethod("getAd", String.class);
                // The request crosses to the module as a JSON string, and the reply comes back as
                // a JSON string that is parsed here.
                String responseJson = (String) getAdMethod.invoke(serverInstance, adRequest.toJsonString());
                AdLog.debug(TAG, "getAd " + responseJson);
                // A null or malformed reply makes JSONObject throw, which leaves response null.
                response = new AdResponse(new JSONObject(responseJson));
            }
        } catch (Throwable e) {
            AdLog.error(TAG, "getAd", e);
        }
        return response;
    }

    public void unregisterEvent(Object subscriber) {
        try {
            AdLog.debug(TAG, "unregisterEvent");
            ensureInitialized();
            if (module == null) {
                AdLog.debug(TAG, "no ad server.");
            } else {
                Class<?> eventBusClass = module.getClassLoader().loadClass(eventBusClassName);
                // The bus is fetched through its static getDefault on every call, so register and
                // unregister reach the same default bus.
                Method getDefaultMethod = eventBusClass.getMethod("getDefault");
                Object eventBus = getDefaultMethod.invoke(null);
                Method unregisterMethod = eventBusClass.getMethod("unregister", Object.class);
                unregisterMethod.invoke(eventBus, subscriber);
            }
        } catch (Exception e) {
            AdLog.error(TAG, "unregisterEvent", e);
        }
    }

    public void registerEvent(Object subscriber, Class<?> catalogMatch) {
        try {
            AdLog.debug(TAG, "registerEvent");
            ensureInitialized();
            if (module == null) {
                AdLog.debug(TAG, "no ad server.");
            } else {
                Class<?> eventBusClass = module.getClassLoader().loadClass(eventBusClassName);
                Method getDefaultMethod = eventBusClass.getMethod("getDefault");
                Object eventBus = getDefaultMethod.invoke(null);
                // Registration passes the subscriber together with a Class used by the bus for
                // matching.
                Method registerMethod = eventBusClass.getMethod("register", Object.class, Class.class);
                registerMethod.invoke(eventBus, subscriber, catalogMatch);
            }
        } catch (Exception e) {
            AdLog.error(TAG, "registerEvent", e);
        }
    }

    /**
     * Returns 0 when the module cannot be loaded.
     */
    public int getVersion() {
        int version = 0;
        ensureInitialized();
        if (module != null)
            version = module.getVersion();
        return version;
    }
}
