// Written by hand in place of the class that the data binding compiler would generate for
// layout/fragment_web_view (that compiler does not run here).
package app.evdalin.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import app.evdalin.R;

public class FragmentWebViewBinding extends ViewDataBinding {
    public final Button btnLeft;
    public final WebView webView;

    public FragmentWebViewBinding(View root) {
        super(root);
        btnLeft = root.findViewById(R.id.btnLeft);
        webView = root.findViewById(R.id.webView);
    }
}
