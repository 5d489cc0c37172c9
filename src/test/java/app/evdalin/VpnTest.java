/*
 * Drives the connect screen end to end against a local VpnServer. Each test opens the screen with
 * one server entry pointing at that server, and connect plays the system's part by hand: the
 * consent answer and the service start. The service's worker runs on its own thread, so checks
 * after a connection use waitFor, which idles the main looper until the posted update has reached
 * the screen. The assertions read the status text, the service's state, the latest dialog and the
 * counters in the preferences.
 */
package app.evdalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import app.evdalin.api.GrantPermissionsActivity;
import app.evdalin.core.FragCache;
import app.evdalin.core.OpenVpnService;
import app.evdalin.core.ProfileManager;
import app.evdalin.core.VPNConnector;
import app.evdalin.databinding.FragmentConnectBinding;
import app.evdalin.update.ConnectFragment;
import app.evdalin.update.RegistrationActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import vpnserver.VpnServer;

public class VpnTest extends AppTestBase {
    /**
     * A new server per test, since JUnit builds a fresh instance for each test method; it expects
     * user vpnuser with password vpnpass, the credentials putServer stores.
     */
    private final VpnServer server = newServer("vpnpass");
    /**
     * States heard by the connector that listen registers, in the order they arrive.
     */
    private final List<Integer> updates = new ArrayList<>();

    private static VpnServer newServer(String password) {
        try {
            return new VpnServer(0, "vpnuser", password);
        } catch (IOException e) {
            // A field initializer cannot throw a checked exception here, so the IOException is
            // wrapped.
            throw new IllegalStateException(e);
        }
    }

    @After
    public void closeServer() {
        server.close();
    }

    private FragmentConnectBinding screen() {
        return ConnectFragment.mBinding;
    }

    private String status() {
        return screen().tvStatus.getText().toString();
    }

    private ActivityController<RegistrationActivity> openScreen(VpnServer vpnServer) {
        putServer("1", "London", "flag_london", "127.0.0.1:" + vpnServer.getPort());
        // Twenty days left keeps the account valid for every test that opens this screen.
        return startConnectScreen(20);
    }

    // Taps Connect and plays the system: the user's consent, then the service's start.
    private GrantPermissionsActivity connect(int consent) {
        screen().btnConnectDisconnect.performClick();
        Intent grant;
        // Skips other started activities until the intent for GrantPermissionsActivity comes up.
        do {
            grant = shadowOf(app).getNextStartedActivity();
        } while (grant.getComponent() == null
                || !grant.getComponent().getClassName().equals(GrantPermissionsActivity.class.getName()));
        GrantPermissionsActivity activity = Robolectric.buildActivity(GrantPermissionsActivity.class, grant).setup().get();
        // Answers the consent request that the activity started with the given result, which runs
        // its onActivityResult.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, consent, null);
        List<Intent> started = shadowOf(app).getAllStartedServices();
        Intent start = started.get(started.size() - 1);
        // Robolectric only records startService, so the test calls onStartCommand itself, and only
        // for an intent carrying a profile UUID.
        if (start.hasExtra(app.getPackageName() + ".UUID")) {
            service.onStartCommand(start, 0, 1);
        }
        return activity;
    }

    // The latest dialog other than ConnectFragment's "Please wait" one.
    private static AlertDialog failureDialog() throws Exception {
        // ProgressDialog is an AlertDialog too, so the wait holds until a different dialog is the
        // latest.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void listen() {
        // Not an activity connector, so it never touches the service's dialogs; binding and the
        // first onUpdate happen during idle, and clearing afterwards keeps only later changes.
        new VPNConnector(app, false) {
            @Override
            public void onUpdate(OpenVpnService vpn) {
                updates.add(vpn.getConnectionState());
            }
        };
        idle();
        updates.clear();
    }

    @Test
    public void connectLogsInToTheChosenServer() throws Exception {
        openScreen(server);
        int profiles = ProfileManager.getProfiles().size();
        connect(Activity.RESULT_OK);
        // Connecting creates one profile, newest first, named with the server's address.
        assertEquals(profiles + 1, ProfileManager.getProfiles().size());
        waitFor(() -> status().equals("Connected"));
        assertEquals("Disconnect", screen().btnConnectDisconnect.getText().toString());
        assertEquals(R.drawable.circle_green, shadowOf(screen().dotView.getBackground()).getCreatedFromResId());
        assertEquals(OpenVpnService.STATE_CONNECTED, service.getConnectionState());
        assertEquals("127.0.0.1:" + server.getPort(), ProfileManager.getProfiles().get(0).getName());
    }

    @Test
    public void disconnectStopsTheVpn() throws Exception {
        openScreen(server);
        connect(Activity.RESULT_OK);
        waitFor(() -> status().equals("Connected"));
        screen().btnConnectDisconnect.performClick();
        // Runs the update that report posted, so the screen shows the disconnect.
        idle();
        assertEquals("Disconnected", status());
        assertEquals("Connect", screen().btnConnectDisconnect.getText().toString());
        assertEquals(OpenVpnService.STATE_DISCONNECTED, service.getConnectionState());
    }

    @Test
    public void failedConnectionShowsItsMessageUntilPause() throws Exception {
        // This server expects the password other, so the vpnpass the app sends is refused and the
        // service reports the refusal message.
        VpnServer refusing = newServer("other");
        ActivityController<RegistrationActivity> controller = openScreen(refusing);
        connect(Activity.RESULT_OK);
        AlertDialog dialog = failureDialog();
        assertEquals("The server 127.0.0.1:" + refusing.getPort() + " refused the login.",
                shadowOf(dialog).getMessage().toString());
        assertEquals("Disconnected", status());
        // Pausing the activity dismisses the failure dialog.
        controller.pause();
        assertFalse(dialog.isShowing());
        refusing.close();
    }

    @Test
    public void unreachableServerFailsWithAMessage() throws Exception {
        VpnServer gone = newServer("vpnpass");
        // Closed before use, so the socket's connect fails and the message says the server cannot
        // be reached.
        gone.close();
        openScreen(gone);
        connect(Activity.RESULT_OK);
        assertEquals("Cannot reach the server 127.0.0.1:" + gone.getPort() + ".",
                shadowOf(failureDialog()).getMessage().toString());
        assertEquals(OpenVpnService.STATE_DISCONNECTED, service.getConnectionState());
    }

    @Test
    public void droppedLinkReconnectsWhenSet() throws Exception {
        openScreen(server);
        screen().leftMenu.cbReconnect.setChecked(true);
        assertTrue(prefs().getBoolean("pre_reconnect", false));
        connect(Activity.RESULT_OK);
        waitFor(() -> status().equals("Connected"));
        listen();
        server.dropLinks();
        // With the preference set, the drop makes reconnect report CONNECTING and the new login
        // report CONNECTED, so two updates arrive.
        waitFor(() -> updates.size() >= 2);
        assertEquals(OpenVpnService.STATE_CONNECTED, service.getConnectionState());
        assertEquals("Connected", status());
    }

    @Test
    public void droppedLinkDisconnectsWithoutReconnect() throws Exception {
        openScreen(server);
        connect(Activity.RESULT_OK);
        waitFor(() -> status().equals("Connected"));
        server.dropLinks();
        waitFor(() -> status().equals("Disconnected"));
        assertEquals(OpenVpnService.STATE_DISCONNECTED, service.getConnectionState());
        // A drop without reconnect reports no message, so no failure dialog replaces the wait
        // dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }

    @Test
    public void refusedPermissionStartsNothing() {
        openScreen(server);
        // Refused consent starts no service, but the activity still finishes.
        GrantPermissionsActivity activity = connect(Activity.RESULT_CANCELED);
        assertTrue(activity.isFinishing());
        assertEquals(OpenVpnService.STATE_DISCONNECTED, service.getConnectionState());
    }

    @Test
    public void stopWhenDisconnectedTellsNobody() {
        listen();
        // There is no live link, so stopVPN posts nothing and updates stays empty.
        service.stopVPN();
        idle();
        assertTrue(updates.isEmpty());
    }

    @Test
    public void accountChecksBeforeConnecting() {
        openScreen(server);
        // The account check runs on the tap. Each account change below is followed by idle so the
        // screen sees it first, and each blocked tap shows a toast; another device gets the same
        // deactivated message as an inactive account.
        putUser("demo", "demo123", false, DEVICE_ID, System.currentTimeMillis() + 20 * DAY);
        idle();
        screen().btnConnectDisconnect.performClick();
        assertEquals(app.getString(R.string.account_deactivated), ShadowToast.getTextOfLatestToast());

        putUser("demo", "demo123", true, "device-2", System.currentTimeMillis() + 20 * DAY);
        idle();
        screen().btnConnectDisconnect.performClick();
        assertEquals(app.getString(R.string.account_deactivated), ShadowToast.getTextOfLatestToast());

        putUser("demo", "demo123", true, DEVICE_ID, System.currentTimeMillis() - DAY);
        idle();
        screen().btnConnectDisconnect.performClick();
        assertEquals(app.getString(R.string.account_expired), ShadowToast.getTextOfLatestToast());
        // No started activity is waiting after the three taps, so the permission step never began.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void accountChangesWhileConnectedDisconnect() throws Exception {
        openScreen(server);
        connect(Activity.RESULT_OK);
        waitFor(() -> status().equals("Connected"));
        // Deactivating the account while connected drops the link without a tap.
        putUser("demo", "demo123", false, DEVICE_ID, System.currentTimeMillis() + 20 * DAY);
        waitFor(() -> status().equals("Disconnected"));

        putUser("demo", "demo123", true, DEVICE_ID, System.currentTimeMillis() + 20 * DAY);
        idle();
        connect(Activity.RESULT_OK);
        waitFor(() -> status().equals("Connected"));
        // Moving the account to another device drops the link the same way.
        putUser("demo", "demo123", true, "device-2", System.currentTimeMillis() + 20 * DAY);
        waitFor(() -> status().equals("Disconnected"));
        assertEquals(OpenVpnService.STATE_DISCONNECTED, service.getConnectionState());
    }

    @Test
    public void editorStoresTheEditedAddress() {
        VpnProfile profile = ProfileManager.create("127.0.0.1:1");
        Intent intent = new Intent(app, ConnectionEditorActivity.class)
                .putExtra(app.getPackageName() + ".profileUUID", profile.getUUID().toString())
                .putExtra(app.getPackageName() + ".profileName", profile.getName());
        ActivityController<ConnectionEditorActivity> controller =
                Robolectric.buildActivity(ConnectionEditorActivity.class, intent).setup();
        // The editor's whole content view is the address field.
        EditText address = (EditText) shadowOf(controller.get()).getContentView();
        assertEquals("127.0.0.1:1", address.getText().toString());
        address.setText("127.0.0.1:2");
        // Pausing writes the edited text back into the profile.
        controller.pause();
        assertEquals("127.0.0.1:2", profile.getName());
    }

    @Test
    public void addProfileDialogReopensWithItsCachedText() {
        FragCache.put("VPNProfileList", "mDialogEntry", "10.0.0.9");
        ActivityController<RegistrationActivity> controller = startConnectScreen(20);
        // The first dialog shown on the connect screen is the add-profile dialog, filled from the
        // cache.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        EditText entry = dialog.findViewById(R.id.entry);
        assertEquals("10.0.0.9", entry.getText().toString());
        entry.setText("10.0.0.10");
        controller.pause();
        assertFalse(dialog.isShowing());
        assertEquals("10.0.0.10", FragCache.get("VPNProfileList", "mDialogEntry"));
        // Reset so the entry reads null again.
        FragCache.put("VPNProfileList", "mDialogEntry", null);
    }

    @Test
    public void usageIsCounted() {
        openScreen(server);
        // Opening the screen counts one use.
        assertEquals(1, prefs().getInteger("pre_use_count", 0));
        connect(Activity.RESULT_OK);
        // Connecting adds the server's profile and counts it once.
        assertEquals(1, prefs().getInteger("pre_profile_add_count", 0));
    }
}
