/*
 * A null from prepare means the permission already stands, so onActivityResult runs at once with
 * RESULT_OK; otherwise the system's consent screen answers through onActivityResult. Only
 * RESULT_OK copies the UUID extra onto the service's start intent.
 */
package app.evdalin.api;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import app.evdalin.core.OpenVpnService;

/**
 * Asks Android for the VPN permission, then starts OpenVpnService for the profile named by the
 * <package>.UUID extra.
 */
public class GrantPermissionsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent consent = VpnService.prepare(this);
        if (consent != null) {
            startActivityForResult(consent, 0);
        } else {
            onActivityResult(0, RESULT_OK, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            String extra = getPackageName() + ".UUID";
            startService(new Intent(this, OpenVpnService.class)
                    .putExtra(extra, getIntent().getStringExtra(extra)));
        }
        // Finishes on every outcome, so a refusal ends here with no service started.
        finish();
    }
}
