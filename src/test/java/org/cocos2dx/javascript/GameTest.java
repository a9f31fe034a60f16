/*
 * Base class of every test. Before each test it clears the state that statics carry over from the
 * test before, lets a subclass prepare the device, then starts the game as Android does. Its
 * helpers run the work queued on the main looper, read back the scripts handed to the JS engine
 * from the bridge's log tag, and read or write private statics by reflection.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.facebook.AccessTokenManager;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.javascript.billing.BillingDataSource;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as Android does, each test afresh: the static state of one test is reset before the next. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    protected AppActivity activity;

    @Before
    public void startGame() throws Exception {
        // Empties the store so the products and owned purchases of one test do not reach the next.
        BillingClient.clearStore();
        // Without this, getInstance would hand back the client built for the earlier test's
        // application.
        setStatic(BillingDataSource.class, "sInstance", null);
        // The Facebook SDK keeps the application of the test before: it starts again with this one.
        ((AtomicBoolean) getStatic(FacebookSdk.class, "sdkInitialized")).set(false);
        // Drops the token manager so a token from the test before is not seen as current.
        setStatic(AccessTokenManager.class, "instanceField", null);
        // Runs before the activity exists, so the store is ready when billing connects during
        // start.
        beforeStart();
        activity = start();
    }

    /** What the device holds before the game starts. */
    protected void beforeStart() {
    }

    /** Starts what Android starts first (the manifest's FacebookInitProvider), then the game activity. */
    protected static AppActivity start() {
        // Initialises the SDK before the activity's onCreate runs, the order Android uses.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "org.cocos2dx.javascript.FacebookInitProvider");
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Runs what start queued on the main looper before any test code looks at the result.
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The scripts handed to the JS engine so far. */
    protected static List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        // Reads each script from its log entry, in log order. The list covers the whole test, so
        // callers compare against all of it or slice off what they have already seen.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    protected static Object getStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        // setAccessible lets the private field be read; the null receiver works only because the
        // field is static.
        field.setAccessible(true);
        return field.get(null);
    }

    protected static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
