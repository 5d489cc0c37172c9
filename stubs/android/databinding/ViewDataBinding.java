// Stand-in for the data binding runtime's ViewDataBinding (the runtime library is not served here):
// a binding keeps itself as its root's tag, so DataBindingUtil.bind finds it again.
package android.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View mRoot;

    protected ViewDataBinding(View root) {
        mRoot = root;
        root.setTag(com.android.databinding.library.R.id.dataBinding, this);
    }

    public View getRoot() {
        return mRoot;
    }
}
