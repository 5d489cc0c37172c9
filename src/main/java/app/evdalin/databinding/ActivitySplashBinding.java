// Written by hand in place of the class that the data binding compiler would generate for
// layout/activity_splash (that compiler does not run here).
package app.evdalin.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import app.evdalin.R;

public class ActivitySplashBinding extends ViewDataBinding {
    public final FrameLayout flMain;
    public final Button btnGetStarted;

    public ActivitySplashBinding(View root) {
        super(root);
        flMain = root.findViewById(R.id.flMain);
        btnGetStarted = root.findViewById(R.id.btnGetStarted);
    }
}
