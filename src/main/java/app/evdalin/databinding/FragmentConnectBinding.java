// Written by hand in place of the class that the data binding compiler would generate for
// layout/fragment_connect (that compiler does not run here).
package app.evdalin.databinding;

import android.databinding.ViewDataBinding;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.evdalin.R;

/**
 * Holds the connect screen's views, each looked up by id under the given root when the binding is
 * built. A field is null when its id is missing from that tree, and the fields keep pointing at
 * these same views for the binding's whole life.
 */
public class FragmentConnectBinding extends ViewDataBinding {
    public final DrawerLayout drawer;
    public final Button ivMenu;
    public final TextView tvHeader;
    public final ImageView ivConnectDesConnect;
    public final View dotView;
    public final TextView tvStatus;
    public final Button btnConnectDisconnect;
    public final LinearLayout llServerName;
    public final ImageView ivServerLogo;
    public final TextView tvServerName;
    public final ProgressBar progressBar;
    public final TextView txtProgress;
    public final TextView tvDaysLeft;
    public final LeftMenuBinding leftMenu;

    public FragmentConnectBinding(View root) {
        super(root);
        drawer = root.findViewById(R.id.drawer);
        ivMenu = root.findViewById(R.id.ivMenu);
        tvHeader = root.findViewById(R.id.tvHeader);
        ivConnectDesConnect = root.findViewById(R.id.ivConnectDesConnect);
        dotView = root.findViewById(R.id.dotView);
        tvStatus = root.findViewById(R.id.tvStatus);
        btnConnectDisconnect = root.findViewById(R.id.btnConnectDisconnect);
        llServerName = root.findViewById(R.id.llServerName);
        ivServerLogo = root.findViewById(R.id.ivServerLogo);
        tvServerName = root.findViewById(R.id.tvServerName);
        progressBar = root.findViewById(R.id.progressBar);
        txtProgress = root.findViewById(R.id.txtProgress);
        tvDaysLeft = root.findViewById(R.id.tvDaysLeft);
        // The drawer menu's views are looked up only under the view with id leftMenu, through a
        // nested LeftMenuBinding, so those lookups never reach views elsewhere on the screen.
        leftMenu = new LeftMenuBinding(root.findViewById(R.id.leftMenu));
    }
}
