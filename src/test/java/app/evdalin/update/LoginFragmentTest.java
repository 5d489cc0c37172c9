/*
 * Checks LoginFragment inside a freshly built RegistrationActivity. A good login writes the device
 * id into the user's database record, stores the login in preferences and swaps in
 * ConnectFragment. Empty fields, unknown or malformed names, wrong passwords and inactive accounts
 * keep the login screen. login() builds a new activity for every attempt, fills both fields,
 * clicks the button and runs idle(), leaving mBinding on that attempt's binding for the error
 * checks.
 */
package app.evdalin.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.text.method.PasswordTransformationMethod;

import app.evdalin.AppTestBase;
import app.evdalin.R;
import app.evdalin.databinding.FragmentLoginBinding;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginFragmentTest extends AppTestBase {

    private FragmentLoginBinding mBinding;

    private RegistrationActivity login(String user, String password) {
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // The cast expects a new activity to open on the login screen.
        mBinding = ((LoginFragment) shown(activity)).mBinding;
        mBinding.edtUserEmail.setText(user);
        mBinding.edtPassword.setText(password);
        mBinding.btnLogin.performClick();
        idle();
        return activity;
    }

    private Fragment shown(RegistrationActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void goodLoginWritesTheDeviceAndShowsTheConnectScreen() {
        // The user starts with no device, so a deviceId read afterwards can only have been written
        // by the login.
        putUser("demo", "demo123", true, null, System.currentTimeMillis() + 30 * DAY);
        RegistrationActivity activity = login("demo", "demo123");

        assertTrue(shown(activity) instanceof ConnectFragment);
        assertEquals(DEVICE_ID, read("Users/demo/deviceId"));
        assertTrue(prefs().getBoolean("pre_user_is_login", false));
        assertEquals("demo", prefs().getString("pre_user_name_firebase", null));
        // Only the presence of pre_uuid is checked, not its value.
        assertNotNull(prefs().getString("pre_uuid", null));
        assertEquals("Welcome, demo", ConnectFragment.mBinding.tvHeader.getText().toString());
    }

    @Test
    public void refusedLoginsStayOnTheLoginScreen() {
        putUser("demo", "demo123", true, null, System.currentTimeMillis() + 30 * DAY);
        putUser("idle", "idle123", false, null, System.currentTimeMillis() + 30 * DAY);

        login("", "demo123");
        assertEquals("Required", mBinding.edtUserEmail.getError().toString());
        login("demo", "");
        assertEquals("Required", mBinding.edtPassword.getError().toString());

        login("nobody", "demo123");
        assertEquals("Invalid User Name", ShadowToast.getTextOfLatestToast());
        // A name with '.', which DatabaseReference.child refuses as a key, must still end in the
        // plain invalid-name toast.
        login("demo.user@mail.example", "demo123");
        assertEquals("Invalid User Name", ShadowToast.getTextOfLatestToast());
        login("demo", "wrong");
        assertEquals("Invalid Password", ShadowToast.getTextOfLatestToast());
        RegistrationActivity activity = login("idle", "idle123");
        // The inactive account gets the deactivated message, stays on the login screen and has no
        // deviceId written.
        assertEquals(activity.getString(R.string.account_deactivated), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof LoginFragment);
        assertNull(read("Users/idle/deviceId"));
    }

    @Test
    public void passwordEyeShowsAndHidesThePassword() {
        FragmentLoginBinding binding = ((LoginFragment) shown(Robolectric.buildActivity(RegistrationActivity.class).setup().get())).mBinding;
        // The eye toggles between masked text and a null transformation, which shows plain text; a
        // second click masks it again.
        assertTrue(binding.edtPassword.getTransformationMethod() instanceof PasswordTransformationMethod);
        binding.ibPassword.performClick();
        assertNull(binding.edtPassword.getTransformationMethod());
        binding.ibPassword.performClick();
        assertTrue(binding.edtPassword.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
