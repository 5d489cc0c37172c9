/*
 * Drives the connect screen inside RegistrationActivity under Robolectric and checks what
 * ConnectFragment shows and saves: the account header and days-left ring, the days-left wording
 * and its notification, the default server, the server-picking dialog, the side drawer and logout.
 * Each test starts the screen with startConnectScreen and reads views through ConnectFragment's
 * static mBinding, so every assertion looks at the most recently created fragment. Account changes
 * made after start are followed by idle() before they are checked, because the in-memory database
 * hands its listener calls to the main looper.
 */
package app.evdalin.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.RadioButton;

import app.evdalin.AppTestBase;
import app.evdalin.R;
import app.evdalin.databinding.FragmentConnectBinding;
import app.evdalin.databinding.ItemAppSpinnerBinding;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.android.controller.ActivityController;

public class ConnectFragmentTest extends AppTestBase {

    /**
     * The binding is a static field, so this reads whichever connect screen was created last; call
     * it only after startConnectScreen.
     */
    private FragmentConnectBinding screen() {
        return ConnectFragment.mBinding;
    }

    @Test
    public void accountStatusShowsTheDaysLeft() {
        startConnectScreen(20);
        assertEquals("Welcome, demo", screen().tvHeader.getText().toString());
        assertEquals("20", screen().txtProgress.getText().toString());
        assertEquals("Days Left", screen().tvDaysLeft.getText().toString());
        assertEquals(30, screen().progressBar.getMax());
        assertEquals(20, screen().progressBar.getProgress());
    }

    @Test
    public void daysLeftRules() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        startConnectScreen(2);
        assertEquals("2", screen().txtProgress.getText().toString());
        // With 2 days left the screen also posts a notification, and its text is read through the
        // notification's shadow.
        assertEquals("2 days left", shadowOf(shadowOf(notifications).getAllNotifications().get(0))
                .getContentText().toString());

        // An expiry one day ahead must switch the label to the singular form.
        putUser("demo", "demo123", true, DEVICE_ID, System.currentTimeMillis() + DAY);
        idle();
        assertEquals("Day Left", screen().tvDaysLeft.getText().toString());

        // Three days past would count as -3 (see UtilTest), but the screen is expected to show 0,
        // keep the singular label and empty the ring.
        putUser("demo", "demo123", true, DEVICE_ID, System.currentTimeMillis() - 3 * DAY);
        idle();
        assertEquals("0", screen().txtProgress.getText().toString());
        assertEquals("Day Left", screen().tvDaysLeft.getText().toString());
        assertEquals(0, screen().progressBar.getProgress());
        // The expired update posts no second notification, so the count stays at the one from
        // start-up.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void serverListChoosesTheFirstServer() throws Exception {
        putServer("1", "London", "flag_london", "127.0.0.1:1");
        putServer("2", "Singapore", "flag_singapore", "127.0.0.1:2");
        startConnectScreen(20);
        assertEquals("London", screen().tvServerName.getText().toString());
        assertEquals("127.0.0.1:1", prefs().getString("pre_server_ip", null));
        assertEquals("vpnuser", prefs().getString("pre_user_name", null));
        // The flag image is set later than the text, so the test waits for the drawable instead of
        // asserting it at once.
        waitFor(() -> screen().ivServerLogo.getDrawable() != null);
    }

    @Test
    public void pickingAServerSavesItAndClosesTheDialog() throws Exception {
        putServer("1", "London", "flag_london", "127.0.0.1:1");
        putServer("2", "Singapore", "flag_singapore", "127.0.0.1:2");
        ActivityController<RegistrationActivity> controller = startConnectScreen(20);
        screen().llServerName.performClick();
        idle();
        // The server dialog is a framework DialogFragment, so it is looked up in
        // getFragmentManager, not in the support manager that holds the screens.
        DialogFragment dialog = (DialogFragment) controller.get().getFragmentManager().findFragmentByTag("dialog");
        RecyclerView list = dialog.getView().findViewById(R.id.rvSpinner);
        // A list that is never drawn binds no rows, so it is measured and laid out by hand;
        // without this, row() finds no view holders.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        RadioButton first = row(list, 0).rbAttribute;
        RadioButton second = row(list, 1).rbAttribute;
        // Position 0 is already checked because the first server is the default.
        assertTrue(first.isChecked());
        waitFor(() -> row(list, 1).ivFlag.getDrawable() != null);

        // Checking the second row must uncheck the first, rename the screen and save position 1
        // with its address; the dialog is gone only after idle().
        second.performClick();
        assertFalse(first.isChecked());
        assertEquals("Singapore", screen().tvServerName.getText().toString());
        assertEquals(1, prefs().getInteger("pre_server_position", 0));
        assertEquals("127.0.0.1:2", prefs().getString("pre_server_ip", null));
        idle();
        assertNull(controller.get().getFragmentManager().findFragmentByTag("dialog"));
    }

    private static ItemAppSpinnerBinding row(RecyclerView list, int position) {
        // Throws NullPointerException if that position has no holder yet, for example before the
        // list is laid out.
        return ((SpinnerAdapter.ViewHolder) list.findViewHolderForAdapterPosition(position)).mBinding;
    }

    // Robolectric draws no frames, so the drawer's slide is stepped here as a frame would step it.
    private void slideDrawer() {
        // Fifty steps of 20 ms make one simulated second, which gives the slide time to finish.
        for (int i = 0; i < 50; i++) {
            screen().drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void drawerOpensClosesAndShowsTheVersion() {
        ActivityController<RegistrationActivity> controller = startConnectScreen(20);
        assertEquals("App version: 1.0.1", screen().leftMenu.tvAppVersion.getText().toString());
        screen().ivMenu.performClick();
        slideDrawer();
        assertTrue(screen().drawer.isDrawerOpen(Gravity.START));
        screen().leftMenu.ibCross.performClick();
        slideDrawer();
        assertFalse(screen().drawer.isDrawerOpen(Gravity.START));
        screen().ivMenu.performClick();
        slideDrawer();
        // Back with the drawer open must close the drawer and leave the activity running.
        controller.get().onBackPressed();
        slideDrawer();
        assertFalse(screen().drawer.isDrawerOpen(Gravity.START));
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void logoutReturnsToTheLogin() {
        ActivityController<RegistrationActivity> controller = startConnectScreen(20);
        // The reconnect flag is set first so the test can see logout clear it.
        prefs().saveBoolean("pre_reconnect", true);
        screen().leftMenu.btnLogout.performClick();
        idle();
        assertFalse(prefs().getBoolean("pre_user_is_login", true));
        assertFalse(prefs().getBoolean("pre_reconnect", true));
        // Logout finishes this activity and starts a new RegistrationActivity, which opens on the
        // login screen.
        assertTrue(controller.get().isFinishing());
        assertEquals(RegistrationActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
