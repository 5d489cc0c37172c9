// Written by hand in place of the class that the data binding compiler would generate for
// layout/fragment_login (that compiler does not run here).
package app.evdalin.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import app.evdalin.R;

public class FragmentLoginBinding extends ViewDataBinding {
    public final EditText edtUserEmail;
    public final EditText edtPassword;
    public final ImageButton ibPassword;
    public final Button btnLogin;

    public FragmentLoginBinding(View root) {
        super(root);
        edtUserEmail = root.findViewById(R.id.edtUserEmail);
        edtPassword = root.findViewById(R.id.edtPassword);
        ibPassword = root.findViewById(R.id.ibPassword);
        btnLogin = root.findViewById(R.id.btnLogin);
    }
}
