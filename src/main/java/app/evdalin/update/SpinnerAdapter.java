/*
 * Shows the server list as radio-button rows and lets the user check one row at a time. The
 * currently checked button and its position live in static fields that are shared by every
 * adapter, so the constructor resets them. A click unchecks the previous button, updates the
 * isSelected flags on the Server objects and reports the checked position to the listener.
 */
package app.evdalin.update;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import app.evdalin.R;
import app.evdalin.databinding.ItemAppSpinnerBinding;

import java.util.List;

public class SpinnerAdapter extends RecyclerView.Adapter<SpinnerAdapter.ViewHolder> {
    private List<Server> mServerList;
    /**
     * Static, so the value outlives this adapter; the constructor resets both fields.
     */
    private static RadioButton lastChecked = null;
    private static int lastCheckedPos = 0;
    private SpinnerItemCheckListener spinnerItemCheckListener;


    public SpinnerAdapter(List<Server> serverList, SpinnerItemCheckListener spinnerItemCheckListener) {
        lastCheckedPos = 0;
        lastChecked = null;
        this.mServerList = serverList;
        this.spinnerItemCheckListener = spinnerItemCheckListener;
    }

    public void addItems(List<Server> serverList) {
        // Replaces the list reference and rebinds every row; the tracked checked row is not reset.
        this.mServerList = serverList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemAppSpinnerBinding viewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.item_app_spinner,
                parent, false);
        return new ViewHolder(viewDataBinding.getRoot());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Server server = mServerList.get(position);
        holder.mBinding.setAttribute(server);
        holder.mBinding.rbAttribute.setChecked(mServerList.get(position).isSelected());
        // The tag carries the row position into the click handler.
        holder.mBinding.rbAttribute.setTag(position);

        // A row bound as selected becomes the tracked checked button.
        if (mServerList.get(position).isSelected() && holder.mBinding.rbAttribute.isChecked()) {
            lastChecked = holder.mBinding.rbAttribute;
            lastCheckedPos = position;
        }

        holder.mBinding.rbAttribute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton cb = (RadioButton) v;
                int clickedPos = (Integer) cb.getTag();

                // Example: row 2 is checked and the user taps row 5; row 2 is unchecked and
                // deselected, position 5 is stored and selected, and the listener receives 5.
                if (cb.isChecked()) {
                    if (lastChecked != null) {
                        // Tapping the button that is already tracked does nothing and sends no
                        // callback.
                        if (cb == lastChecked)
                            return;
                        lastChecked.setChecked(false);
                        mServerList.get(lastCheckedPos).setSelected(false);
                    }
                    lastChecked = cb;
                    lastCheckedPos = clickedPos;
                } else
                    lastChecked = null;

                mServerList.get(clickedPos).setSelected(cb.isChecked());
                if (spinnerItemCheckListener != null) {
                    // Receives lastCheckedPos, which still holds the earlier position when the
                    // clicked button ends up unchecked.
                    spinnerItemCheckListener.onCheckChange(lastCheckedPos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows.
        return mServerList == null ? 0 : mServerList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ItemAppSpinnerBinding mBinding;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binds to the view already inflated in onCreateView.
            mBinding = DataBindingUtil.bind(itemView);
        }
    }
}
