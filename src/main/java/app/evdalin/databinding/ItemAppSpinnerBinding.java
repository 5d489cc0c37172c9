// Written by hand in place of the class that the data binding compiler would generate for
// layout/item_app_spinner (that compiler does not run here).
package app.evdalin.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.evdalin.R;
import app.evdalin.update.CustomBindingAdapter;
import app.evdalin.update.Server;

public class ItemAppSpinnerBinding extends ViewDataBinding {
    public final ImageView ivFlag;
    public final TextView tvServerName;
    public final RadioButton rbAttribute;

    public ItemAppSpinnerBinding(View root) {
        super(root);
        ivFlag = root.findViewById(R.id.ivFlag);
        tvServerName = root.findViewById(R.id.tvServerName);
        rbAttribute = root.findViewById(R.id.rbAttribute);
    }

    public void setAttribute(Server attribute) {
        tvServerName.setText(attribute.getServerNameStr());
        CustomBindingAdapter.loadImage(ivFlag, attribute.getServerIcon());
    }
}
