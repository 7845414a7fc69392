/*
 * Base for the SDK's Robolectric tests. Before each test it clears the SDK's static state, starts
 * a StandInServer, points DataRequestCreator.SERVER_PROPERTY at it and builds a resumed game
 * Activity; after each test it stops the server and clears the property. Server answers arrive on
 * other threads and reach the SDK through the main looper, which only runs when it is idled, so
 * the helpers idle it either until a condition holds or for a fixed while. The other helpers act
 * as the game or the player, and read back what the SDK showed by looking views up by resource
 * name.
 */
package com.welmerix.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.EvrelioConstants;
import com.evrelio.android.sdk.data.DataRequestCreator;
import com.evrelio.android.sdk.utils.ResUtils;
import com.welmerix.sdk.handler.SDKHandler;
import com.welmerix.sdk.listener.WELMERIXInitListener;
import com.welmerix.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the SDK the way a game does: a game Activity, the Application the manifest names, and the
 * stand-in server that the "welmerix.server" setting points both APIs at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    protected static final String PID = "123";
    protected static final String APP_KEY = "demo-app-key";

    protected StandInServer server;
    protected Application app;
    protected Activity game;
    /**
     * An instance field, so each test method starts with it empty; initSdk depends on that, since
     * it waits only for the list to become non-empty.
     */
    protected final List<String> events = new ArrayList<>();

    @Before
    public void startServerAndGame() throws Exception {
        // Runs first, before the server starts or any SDK call is made, so nothing a singleton
        // kept from the previous test carries over.
        resetSingletons();
        server = StandInServer.start();
        // Set before the Activity is built and before any SDK call, so every request in this test
        // goes to this server.
        System.setProperty(DataRequestCreator.SERVER_PROPERTY, server.getBaseUrl());
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
        // System properties are global to the JVM; clearing this one keeps the stopped server's
        // URL from outliving the test.
        System.clearProperty(DataRequestCreator.SERVER_PROPERTY);
    }

    /** The SDK keeps its state in singletons; each test starts from a new game process. */
    private static void resetSingletons() throws Exception {
        set(SDKHandler.class, "instance", null);
        set(Evrelio.class, "sInstance", null);
        set(Evrelio.class, "mListenerList", new HashMap<>());
        set(Evrelio.class, "mMessageCallbackList", new ArrayList<>());
        set(com.evrelio.android.sdk.floatmenu.FloatMenuManager.class, "sInstance", null);
        set(com.evrelio.android.sdk.helper.UserInfoHelper.class, "sInstance", null);
        EvrelioConstants.RState = 0;
        EvrelioConstants.changeIcon = false;
        EvrelioConstants.ISLOGIN = false;
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** base62 (0-9A-Za-z) of "pid@appkey", as the platform hands it to the game. */
    protected static String gameKey(String text) {
        String digits = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        // The signum 1 reads the UTF-8 bytes as one unsigned big-endian number, so non-ASCII text
        // cannot make it negative.
        BigInteger value = new BigInteger(1, text.getBytes(StandardCharsets.UTF_8));
        StringBuilder out = new StringBuilder();
        BigInteger base = BigInteger.valueOf(62);
        // Each division by 62 yields one digit, which is inserted at the front so the most
        // significant digit comes first. For example, "A" is byte 65 = 1×62 + 3, which gives "3"
        // and then "13".
        while (value.signum() > 0) {
            BigInteger[] qr = value.divideAndRemainder(base);
            out.insert(0, digits.charAt(qr[1].intValue()));
            value = qr[0];
        }
        return out.toString();
    }

    /** Runs the main looper until the condition holds (server answers arrive on other threads). */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        // The deadline is 15 s of wall-clock time, since the awaited answers come from real
        // threads; idle() does not advance Robolectric's clock.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Checks once more after the deadline, so an answer that lands during the last sleep still
        // passes.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Lets the looper and the server settle for a while (for "nothing else happens" checks). */
    protected static void settle() {
        // Takes about 300 ms or more and never exits early, so a test can assert afterwards that
        // nothing further arrived.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** WELMERIX.init as a game calls it; waits for the listener's answer. */
    protected void initSdk() {
        WELMERIX.init(game, "1001", APP_KEY, gameKey(PID + "@" + APP_KEY), new WELMERIXInitListener() {
            @Override
            public void onInitSuccess() {
                events.add("init");
            }

            @Override
            public void onInitFailure(String msg) {
                events.add("initFailure:" + msg);
            }
        });
        // Any entry ends the wait, a failure included; callers check events to tell which answer
        // came.
        idleUntil("init", () -> !events.isEmpty());
    }

    /** The player answers the system's READ_PHONE_STATE dialog that page asked for with requestCode. */
    protected void answerPhoneState(Fragment page, int requestCode, boolean grant) {
        String[] perms = {Manifest.permission.READ_PHONE_STATE};
        // The grant is recorded before the callback, so a permission check inside it sees the
        // grant. A denial revokes nothing, because setup already granted READ_PHONE_STATE; only
        // the result array reports the refusal.
        if (grant) {
            shadowOf(app).grantPermissions(perms);
        }
        page.onRequestPermissionsResult(requestCode, perms,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the Activity the SDK started last, as the system would. */
    protected <T extends Activity> T openStarted(Class<T> type) {
        Intent intent = null;
        // Drains every pending start and keeps the last one for type. The others are consumed too,
        // so a later call will not find them.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                intent = next;
            }
        }
        assertTrue("no " + type.getSimpleName() + " started", intent != null);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The page shown on top of an SDK screen. */
    protected static Fragment topPage(Activity screen) {
        // Without this, a page added by a transaction that has not run yet would be missing from
        // getFragments().
        screen.getFragmentManager().executePendingTransactions();
        List<Fragment> pages = screen.getFragmentManager().getFragments();
        // Later fragments count as higher, so the method returns the last one that is not hidden,
        // or null when there is none.
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (!pages.get(i).isHidden()) {
                return pages.get(i);
            }
        }
        return null;
    }

    protected static <T extends View> T view(Activity activity, String idName) {
        // The id comes from the resource name through ResUtils.getIdentifier; findViewById gives
        // null when that view is not in the Activity's hierarchy.
        return activity.findViewById(ResUtils.getIdentifier(idName));
    }

    protected static void click(Activity activity, String idName) {
        View v = view(activity, idName);
        assertTrue(idName + " not shown", v != null);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the last SDK toast (the SDK shows its own toast view). */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        TextView text = toast.getView().findViewById(ResUtils.getIdentifier("evrelio_txv_toast_message"));
        return text == null ? null : text.getText().toString();
    }

    /** The message of the last dialog the SDK showed (TSDialog / EvrelioDialog). */
    protected static String lastDialogMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null both when no dialog was shown and when the latest one has been dismissed.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView msg = dialog.findViewById(ResUtils.getIdentifier("txt_msg"));
        return msg == null ? null : msg.getText().toString();
    }
}
