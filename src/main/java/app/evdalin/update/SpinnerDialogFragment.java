/*
 * Shows the server list in a translucent, untitled dialog using SpinnerAdapter. getInstance stores
 * the start position, list and listener in static fields that onActivityCreated reads later, so it
 * must be called before the dialog is shown. The start position is scrolled into view and marked
 * selected. A checked row is passed on to the caller's listener, and the dialog then closes after
 * a short delay. Tapping the root view also closes it.
 */
package app.evdalin.update;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.evdalin.R;

import java.util.List;

public class SpinnerDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = SpinnerDialogFragment.class.getCanonicalName();
    private static List<Server> mServerList;
    /**
     * -1 means no start position, and smoothScroll then does nothing.
     */
    private static int mPosition = -1;
    private RecyclerView rvSpinner  = null;
    private SpinnerAdapter mSpinnerAdapter;
    private static SpinnerItemCheckListener spinnerItemCheckListener;

    /**
     * All three values go into static fields, so the most recent call wins for every instance.
     */
    public static SpinnerDialogFragment getInstance(int position, List<Server> serverList, final SpinnerItemCheckListener listener) {
        SpinnerDialogFragment spinnerDialogFragment = new SpinnerDialogFragment();
        mPosition = position;
        mServerList = serverList;
        spinnerItemCheckListener = listener;
        return spinnerDialogFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar and the platform translucent theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_app_spinner, container);
        // A tap on the root view outside the rows closes the dialog.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCancelable(true);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvSpinner = view.findViewById(R.id.rvSpinner);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        // Sets the animation style on the dialog window.
        wlp.windowAnimations = R.style.DialogAnimation;

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvSpinner.setLayoutManager(layoutManager);

        // Built here because it needs both rvSpinner from onViewCreated and the list from
        // getInstance.
        mSpinnerAdapter = new SpinnerAdapter(mServerList, new SpinnerItemCheckListener() {
            @Override
            public void onCheckChange(int position) {
                // Stores the new position in the static field, then passes it to the caller's
                // listener when one is set.
                mPosition = position;
                if (spinnerItemCheckListener != null)
                    spinnerItemCheckListener.onCheckChange(mPosition);
                // The dialog closes 500 ms after the check change, so the new check stays visible
                // until then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 500);
            }
        });
        rvSpinner.setAdapter(mSpinnerAdapter);
        // Runs after the adapter is attached, so the flag it sets is read when the rows are bound.
        smoothScroll();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
    /**
     * SCROLL TO POSITION IN SPINNER LIST AND MARK IT SELECTED
     */

    private void smoothScroll() {
        if (mPosition < 0) {
            return;
        }
        // Jumps to the row without animation.
        rvSpinner.getLayoutManager().scrollToPosition(mPosition);
        // Only this entry is marked; flags on other entries are not cleared here.
        mServerList.get(mPosition).setSelected(true);
    }
}
