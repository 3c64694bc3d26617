/*
 * Lists payment options, each with a title, an icon and a radio button, and keeps exactly one
 * marked as selected. Checking a radio calls selectPosition, which sets the selected flag on the
 * chosen option, clears it on all the others, remembers the index and redraws the list.
 * getSelectedItem returns the option at the remembered index.
 */
package payment.option;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.brinovel.zyb.R;

import app.base.SimpleListAdapter;

import java.util.ArrayList;

public class PaymentChoiceAdapter extends SimpleListAdapter<PaymentOption> {
    /**
     * Starts at 0, so getSelectedItem returns the first option before any selection, even while
     * its selected flag is false.
     */
    private int selectedPosition = 0;

    public PaymentChoiceAdapter(ArrayList<PaymentOption> options, int layoutID) {
        super(options, layoutID);
    }

    public PaymentOption getSelectedItem() {
        if(getCount() > 0){
            return getItem(selectedPosition);
        }else{
            return null;
        }
    }

    @Override
    public void bindView(ListItemHolder holder, PaymentOption item) {
        holder.setText(R.id.tv_title, item.getLabel());
        holder.setBackgroundRes(R.id.iv_icon, item.getIconRes());
        RadioButton rb = (RadioButton) holder.findView(R.id.rb_check);
        rb.setChecked(item.selected);

        rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    selectPosition(holder.getPosition());
                }
            }
        });
    }

    /**
     * Example with three options: selectPosition(1) leaves the flags as false, true, false and
     * sets selectedPosition to 1. An out-of-range position clears every flag and leaves
     * selectedPosition unchanged.
     */
    public void selectPosition(int position){
        for(int i=0; i<getCount(); i++){
            PaymentOption option = getItem(i);

            if(i == position){
                option.selected = true;
                selectedPosition = position;
            }else{
                option.selected = false;
            }
        }

        notifyDataSetChanged();
    }
}
