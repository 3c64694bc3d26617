/*
 * Lists payment options with radio buttons like a single-choice list, and adds an optional extra
 * section under an item plus a change callback. Binding fills in the title, icon, radio state and
 * appendText, and shows the extra section only when appendMode is not 1, the item's type is 1 and
 * appendText is non-empty. Only user-pressed radio changes select a position and then notify the
 * OnSelectionChangeListener. Selection is stored both as per-option flags and as selectedPosition.
 */
package payment.option;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.brinovel.zyb.R;

import app.base.SimpleListAdapter;

import java.util.ArrayList;

public class SelectablePaymentAdapter extends SimpleListAdapter<PaymentOption> {
    private int selectedPosition = 0;
    private OnSelectionChangeListener changeListener;
    /**
     * When this is 1, the extra section is hidden for every item.
     */
    private int appendMode = 1;
    private String appendText = "";

    public SelectablePaymentAdapter(ArrayList<PaymentOption> options, int layoutID, int appendMode, String appendText, OnSelectionChangeListener changeListener) {
        super(options, layoutID);
        this.appendMode = appendMode;
        this.appendText = appendText;
        this.changeListener = changeListener;
    }

    /**
     * Returns the type of the first option whose flag is set. When none is set it returns 0, the
     * same value an option of type 0 returns.
     */
    public int getCheckedType(){
        for(PaymentOption option : getItems()){
            if(option.selected){
                return option.getType();
            }
        }

        return 0;
    }

    /**
     * Reads selectedPosition, not the flags; the two agree after selectPosition.
     */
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

        holder.setText(R.id.sub_description, appendText);
        // Example: with appendMode 2, an option of type 1 and appendText "x", the section is
        // shown. With appendMode 1, or a type 0 option, it is gone. appendText must be non-null,
        // since isEmpty is called on it.
        if(appendMode == 1 || item.getType() != 1 || appendText.isEmpty()){
            holder.findView(R.id.append_part).setVisibility(View.GONE);
        }else{
            holder.findView(R.id.append_part).setVisibility(View.VISIBLE);
        }

        rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked during binding leaves the button unpressed, so rebinding never
                // reaches the selection code; only touch-driven changes continue.
                if(!buttonView.isPressed()){
                    return;
                }

                if(isChecked){
                    selectPosition(holder.getPosition());
                    // Called on every pressed check, so the listener passed to the constructor
                    // must be non-null.
                    changeListener.change();
                }
            }
        });
    }

    /**
     * Example: selectPosition(0) on two options sets the flags to true, false and selectedPosition
     * to 0. An out-of-range value clears all flags.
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

    public interface OnSelectionChangeListener{
        void change();
    }
}
