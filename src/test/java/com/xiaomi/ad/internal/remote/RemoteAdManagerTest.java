/*
 * Drives RemoteAdManager and AdConnection under Robolectric, with and without the ad module's
 * package installed. installAdModule registers that package with the shadow package manager so
 * ModuleManager finds it. Because ModuleManager's loader asks the app's class loader first, the
 * module classes on the test classpath are the ones used. connect() runs a connection and waits on
 * a queue for the listener's single answer. Other tests call getAd, createAdView, the event
 * methods and getVersion directly.
 */
package com.xiaomi.ad.internal.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.xiaomi.ad.common.api.AdRequest;
import com.xiaomi.ad.common.api.AdResponse;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.ad.internal.common.module.ModuleManager;
import com.xiaomi.ad.ui.event.EventBus;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RemoteAdManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Both singletons keep the first context and module that they see; each test starts anew. */
    @Before
    public void forgetSingletons() throws Exception {
        for (Class<?> singleton : new Class<?>[]{RemoteAdManager.class, ModuleManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** What the device does when the ad module's package is installed; its classes are in stubs/. */
    private void installAdModule(int version) {
        PackageInfo info = new PackageInfo();
        // Matches the name ModuleManager derives, its prefix plus the lowercased request name, so
        // the module is asked for as adserver.
        info.packageName = "com.xiaomi.ad.module.adserver";
        // Reaches RemoteModule as its version through info.versionCode.
        info.versionCode = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private AdConnection connection(AdRequest request, final BlockingQueue<Object> heard) {
        return new AdConnection(context, request, new AdListener() {
            @Override
            public void onAdInfo(String json) {
                heard.add(json);
            }

            @Override
            public void onAdError(AdError error) {
                heard.add(error);
            }
        });
    }

    /** Connects and returns what the listener heard: the ad's JSON or an AdError. */
    private Object connect(AdRequest request) throws InterruptedException {
        BlockingQueue<Object> heard = new LinkedBlockingQueue<>();
        connection(request, heard).connect();
        // Waits up to ten seconds for the answer, which arrives on a worker thread; null if
        // nothing comes in time.
        return heard.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void connectionHearsTheAdOrTheModulesError() throws Exception {
        installAdModule(3);
        // Two connections in a row each get their own position back.
        assertEquals("p1", new JSONObject((String) connect(new AdRequest("p1"))).getString("positionId"));
        assertEquals("p2", new JSONObject((String) connect(new AdRequest("p2"))).getString("positionId"));
        // A null position is left out of the request JSON, so optString gives an empty string and
        // the server answers status 1, which AdError.valueOf maps to ERROR_INVALID_REQUEST.
        assertEquals(AdError.ERROR_INVALID_REQUEST, connect(new AdRequest(null)));
    }

    @Test
    public void connectionWithoutModuleHearsUnknownError() throws Exception {
        // With no package installed, ModuleManager returns null and the listener is expected to
        // hear ERROR_UNKNOWN.
        assertEquals(AdError.ERROR_UNKNOWN, connect(new AdRequest("p1")));
    }

    @Test
    public void responsesWithoutAdDataOrKnownStatusAreUnknownErrors() throws Exception {
        BlockingQueue<Object> heard = new LinkedBlockingQueue<>();
        AdConnection connection = connection(new AdRequest("p1"), heard);
        // Status 0 without data leaves mData null. Status 42 has data, but no AdError has code 42,
        // so valueOf falls back to ERROR_UNKNOWN. Both are expected as errors, in call order.
        connection.handleAdResponse(new AdResponse(new JSONObject("{\"status\":0}")));
        connection.handleAdResponse(new AdResponse(new JSONObject("{\"status\":42,\"data\":{}}")));
        assertEquals(List.of(AdError.ERROR_UNKNOWN, AdError.ERROR_UNKNOWN), new ArrayList<>(heard));
    }

    @Test
    public void getAdReturnsTheModulesResponse() throws Exception {
        // With no module installed, getAd is expected to return null rather than a response.
        assertNull(RemoteAdManager.getInstance(context).getAd(new AdRequest("p1")));

        // A module installed later is loaded by the next call.
        installAdModule(3);
        AdResponse response = RemoteAdManager.getInstance(context).getAd(new AdRequest("p1"));
        assertTrue(response.isSuccessful());
        assertEquals("p1", response.mData.toJson().getString("positionId"));
    }

    @Test
    public void createAdViewGivesTheModulesView() throws Exception {
        assertNull(RemoteAdManager.getInstance(context).createAdView(AdType.BANNER, "text"));

        // The first manager was made without a module, so it is forgotten before installing;
        // unlike getAd, createAdView is not relied on to pick up a late module.
        forgetSingletons();
        installAdModule(3);
        TextView view = (TextView) RemoteAdManager.getInstance(context).createAdView(AdType.BANNER, "text");
        // The text is the type's int and the string joined by a space, here "2 text".
        assertEquals(AdType.BANNER.value() + " text", view.getText().toString());
    }

    @Test
    public void eventsRegisterOnTheModulesBus() {
        installAdModule(3);
        Object subscriber = new Object();
        RemoteAdManager.getInstance(context).registerEvent(subscriber, String.class);
        // The module's default bus is expected to record the subscriber against the catalog class
        // passed in.
        assertSame(String.class, EventBus.getDefault().getCatalog(subscriber));

        RemoteAdManager.getInstance(context).unregisterEvent(subscriber);
        assertNull(EventBus.getDefault().getCatalog(subscriber));
    }

    @Test
    public void versionIsTheInstalledModules() {
        // 0 with no module; the same manager reports 7 after the install, with no reset in
        // between.
        assertEquals(0, RemoteAdManager.getInstance(context).getVersion());
        installAdModule(7);
        assertEquals(7, RemoteAdManager.getInstance(context).getVersion());
    }
}
