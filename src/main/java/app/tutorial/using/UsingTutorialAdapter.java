/*
 * List adapter that sets each row's title view from the item's title string resource.
 */
package app.tutorial.using;

import com.brinovel.zyb.R;

import app.base.SimpleListAdapter;
import app.resource.ResourceUtils;

public class UsingTutorialAdapter extends SimpleListAdapter<UsingTutorialItem> {

    public UsingTutorialAdapter(int layoutID) {
        super(layoutID);
    }

    @Override
    public void bindView(ListItemHolder holder, UsingTutorialItem item) {
        // text
        holder.setText(R.id.tv_using_tutorial_Title, ResourceUtils.getString(item.getTitleRes()));
    }
}
