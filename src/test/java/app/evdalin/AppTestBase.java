/*
 * Gives each test the app under Robolectric with its backing pieces in place. setUpHost fixes the
 * device id, creates one OpenVpnService, registers its local binder for bindService and opens the
 * database root; tearDownHost stops any live link so the worker thread ends. The helpers write
 * users and servers into the database, read values back by idling the main looper, start the app
 * logged in, and wait for conditions that a background thread sets.
 */
package app.evdalin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import app.evdalin.core.OpenVpnService;
import app.evdalin.update.RegistrationActivity;
import app.evdalin.update.UserPreferences;
import app.evdalin.update.Util;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Plays the system's part that Robolectric leaves to the test: the device id, and the VPN service
 * that bindService hands to the app's connectors.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String DEVICE_ID = "device-1";
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000; it is kept long so sums with
     * System.currentTimeMillis stay in long arithmetic.
     */
    protected static final long DAY = 24 * 60 * 60 * 1000L;
    protected Application app;
    protected OpenVpnService service;
    protected DatabaseReference database;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        // ANDROID_ID reads as device-1 for the whole test, the same value that tests pass to
        // putUser for a user on this device.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        service = Robolectric.buildService(OpenVpnService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OpenVpnService.class), service.onBind(new Intent()));
        database = FirebaseDatabase.getInstance().getReference();
    }

    @After
    public void tearDownHost() {
        // Closes any live socket so the service's worker thread does not outlive the test.
        service.stopVPN();
        Glide.tearDown();
        // The app's process would end with the test; its shared progress dialog goes with it.
        Util.pDialog = null;
    }

    protected UserPreferences prefs() {
        return UserPreferences.getInstance(app);
    }

    protected void putUser(String name, String password, boolean active, String deviceId, long expiry) {
        Map<String, Object> user = new HashMap<>();
        user.put("password", password);
        user.put("isActive", active);
        user.put("deviceId", deviceId);
        // Dates are stored as maps holding a time field in milliseconds; the account counts as
        // made ten days ago.
        user.put("createDate", time(System.currentTimeMillis() - 10 * DAY));
        user.put("expiryDate", time(expiry));
        database.child("Users").child(name).setValue(user);
    }

    protected void putServer(String key, String name, String icon, String address) {
        Map<String, Object> server = new HashMap<>();
        server.put("ServerName", name);
        server.put("icon", icon);
        server.put("Server", address);
        server.put("UserName", "vpnuser");
        server.put("Password", "vpnpass");
        database.child("Servers").child(key).setValue(server);
    }

    /**
     * Returns the value at the path, or null when no data arrived while the main looper idled,
     * since the listener's callback runs on that looper.
     */
    protected Object read(String path) {
        final Object[] value = new Object[1];
        database.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }

    private static Map<String, Object> time(long millis) {
        Map<String, Object> time = new HashMap<>();
        time.put("time", millis);
        return time;
    }

    // Logged in as "demo" with the given days left, on the connect screen.
    protected ActivityController<RegistrationActivity> startConnectScreen(int daysLeft) {
        putUser("demo", "demo123", true, DEVICE_ID, System.currentTimeMillis() + daysLeft * DAY);
        prefs().saveBoolean("pre_user_is_login", true);
        prefs().saveString("pre_user_name_firebase", "demo");
        ActivityController<RegistrationActivity> controller = Robolectric.buildActivity(RegistrationActivity.class).setup();
        idle();
        return controller;
    }

    protected static void idle() {
        // Advances the paused main looper by four seconds and runs every task due by then, delayed
        // ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    // Idles the main looper until the condition holds, while the VPN's worker thread goes on.
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of a 10 ms sleep give the other thread about five seconds before the
        // assertion fails the test.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }
}
