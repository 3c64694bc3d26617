/*
 * Binds IxreVikItem rows for a list built from the given data and layout id, showing the name and
 * showing the detail icon only when hasDetail is set.
 */
package app.ixrevik.ui;

import android.view.View;

import com.brinovel.zyb.R;

import app.base.SimpleListAdapter;
import app.floatwindow.IxreVikItem;

import java.util.ArrayList;

public class IxreVikDataAdapter extends SimpleListAdapter<IxreVikItem>
{

    public IxreVikDataAdapter(ArrayList<IxreVikItem> data, int layoutId) {
        super(data, layoutId);
    }


    @Override
    public void bindView(ListItemHolder holder, IxreVikItem item) {
        holder.setText(R.id.tv_float_voice_name,item.name);
        // Both branches set visibility, so a reused row never keeps the icon from an earlier item.
        if (item.hasDetail)
        {
            holder.setVisibility(R.id.iv_float_detail,View.VISIBLE);
        }
        else
        {
            holder.setVisibility(R.id.iv_float_detail,View.GONE);
        }
    }


}
