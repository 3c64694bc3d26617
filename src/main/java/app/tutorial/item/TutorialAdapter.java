/*
 * List adapter that fills each row from a TutorialItem: the title resource is resolved to text,
 * and the image resource goes to the content image view through setBackgroundRes.
 */
package app.tutorial.item;

import com.brinovel.zyb.R;

import app.base.SimpleListAdapter;
import app.resource.ResourceUtils;

public class TutorialAdapter extends SimpleListAdapter<TutorialItem> {

    public TutorialAdapter(int layoutID) {
        super(layoutID);
    }

    @Override
    public void bindView(ListItemHolder holder, TutorialItem item) {
        // text
        holder.setText(R.id.tv_item_tutorial_title, ResourceUtils.getString(item.getTitleRes()));
        holder.setBackgroundRes(R.id.iv_item_tutorial_content_image, item.getImageRes());
    }
}
