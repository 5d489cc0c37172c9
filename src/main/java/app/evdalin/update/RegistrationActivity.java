/*
 * Hosts the login and connect screens, choosing between them by the saved login flag. While in the
 * foreground it binds a VPNConnector whose updates go to updateUI, and it releases the binding on
 * pause. Back presses first close ConnectFragment's drawer when that binding exists and the drawer
 * is open.
 */
package app.evdalin.update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import app.evdalin.R;
import app.evdalin.core.OpenVpnService;
import app.evdalin.core.VPNConnector;
import app.evdalin.fragments.FeedbackFragment;
import app.evdalin.update.base.BaseActivity;

public class RegistrationActivity extends BaseActivity {
    public static final String TAG = RegistrationActivity.class.getSimpleName();

    private VPNConnector mConn;
    /**
     * Last connection state seen from the service; starts as disconnected.
     */
    private int mConnectionState = OpenVpnService.STATE_DISCONNECTED;

    public void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.activity_registration);
        //LOGIN FRAGMENT OR CONNECT FRAGMENT;
        if (!UserPreferences.getInstance(this).getBoolean("pre_user_is_login", false))
            replaceFragment(LoginFragment.newInstance());
        else
            replaceFragment(ConnectFragment.newInstance());
        FeedbackFragment.recordUse(this, false);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new connector is made on each resume and released in onPause, so binding only lasts
        // while the activity is visible.
        mConn = new VPNConnector(this, true) {
            public void onUpdate(OpenVpnService vpn) {
                updateUI(vpn);
            }
        };
    }

    @Override
    protected void onPause() {
        // The active dialog is stopped before the service binding is dropped.
        mConn.stopActiveDialog();
        mConn.unbind();
        super.onPause();
    }
    // TO NAVIGATE THIS ACTIVITY;
    public static void start(Context context) {
        context.startActivity(new Intent(context, RegistrationActivity.class));
    }
    //TO RETURN INTENT OF THIS ACTIVITY;
    public static Intent getIntent(Context context) {
        return new Intent(context, RegistrationActivity.class);
    }
    @Override
    public void onBackPressed() {
        // ConnectFragment.mBinding is a static field, checked here before the drawer is used.
        if(ConnectFragment.mBinding != null ) {
            if (ConnectFragment.mBinding.drawer.isDrawerOpen(Gravity.START)) {
                ConnectFragment.mBinding.drawer.closeDrawer(Gravity.START);
            } else {
                super.onBackPressed();
            }
        }
        else
            super.onBackPressed();
    }
    private void updateUI(OpenVpnService vpn) {
        int state = vpn.getConnectionState();
        // startActiveDialog runs on every update, before the state comparison.
        vpn.startActiveDialog(this);

        // Only a new state replaces the stored one.
        if (mConnectionState == state)
            return;
        mConnectionState = state;
    }
}
