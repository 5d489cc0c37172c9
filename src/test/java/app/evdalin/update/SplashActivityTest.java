/*
 * Checks that SplashActivity shows its get-started panel on first launch, and that the button
 * saves pre_is_splash and moves on to RegistrationActivity. A second launch, with the flag now
 * saved, goes straight on without a click.
 */
package app.evdalin.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import app.evdalin.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends AppTestBase {

    /**
     * Both paths must finish the splash as well as start RegistrationActivity.
     */
    private void assertRegistrationStarted(SplashActivity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(RegistrationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void getStartedOnceThenStraightOn() {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, first.mBinding.flMain.getVisibility());
        first.mBinding.btnGetStarted.performClick();
        assertTrue(prefs().getBoolean("pre_is_splash", false));
        assertRegistrationStarted(first);

        assertRegistrationStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }
}
