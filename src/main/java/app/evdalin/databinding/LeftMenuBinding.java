// Written by hand in place of the class that the data binding compiler would generate for
// layout/left_menu, the drawer that fragment_connect includes (that compiler does not run here).
package app.evdalin.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.evdalin.R;

public class LeftMenuBinding extends ViewDataBinding {
    public final Button ibCross;
    public final CheckBox cbReconnect;
    public final TextView tvAboutUs;
    public final Button btnLogout;
    public final TextView tvAppVersion;

    public LeftMenuBinding(View root) {
        super(root);
        ibCross = root.findViewById(R.id.ibCross);
        cbReconnect = root.findViewById(R.id.cbReconnect);
        tvAboutUs = root.findViewById(R.id.tvAboutUs);
        btnLogout = root.findViewById(R.id.btnLogout);
        tvAppVersion = root.findViewById(R.id.tvAppVersion);
    }
}
