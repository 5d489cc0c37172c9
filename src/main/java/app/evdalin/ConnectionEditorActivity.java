/*
 * Lets the user change one profile's server address: onCreate finds the profile by its UUID extra,
 * titles the screen with the name extra, and shows the profile's current name in a single EditText
 * that is the whole content view. onPause writes the trimmed text back into that same profile
 * object.
 */
package app.evdalin;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import app.evdalin.core.ProfileManager;

/**
 * Edits the server address of the profile named by the <package>.profileUUID extra.
 */
public class ConnectionEditorActivity extends AppCompatActivity {
    private VpnProfile mProfile;
    private EditText mServerAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packageName = getPackageName();
        mProfile = ProfileManager.get(getIntent().getStringExtra(packageName + ".profileUUID"));
        setTitle(getIntent().getStringExtra(packageName + ".profileName"));
        mServerAddress = new EditText(this);
        mServerAddress.setHint(R.string.add_profile_hostname_prompt);
        mServerAddress.setText(mProfile.getName());
        setContentView(mServerAddress);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mProfile.setName(mServerAddress.getText().toString().trim());
    }
}
