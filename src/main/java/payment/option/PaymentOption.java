/*
 * One payment choice whose label and icon are derived from its type: 0 gives the wx resources, and
 * any other value gives the ali resources. The public selected flag is written by the list
 * adapters.
 */
package payment.option;

import com.brinovel.zyb.R;

import app.resource.ResourceUtils;

public class PaymentOption {
    private int type;
    private String label;
    private int iconRes;
    public boolean selected;

    public PaymentOption(int type) {
        setType(type);
        selected = false;
    }

    /**
     * Label and icon are replaced on every call, so changing the type later keeps all three fields
     * in step.
     */
    public void setType(int type) {
        this.type = type;

        if(type == 0){
            label = ResourceUtils.getString(R.string.payment_wx);
            iconRes = R.drawable.payment_wx_icon;
        }else{
            label = ResourceUtils.getString(R.string.payment_ali);
            iconRes = R.drawable.payment_ali_icon;
        }
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public int getIconRes() {
        return iconRes;
    }
}
