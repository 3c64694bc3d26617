/*
 * Taps the fourth topic in the tutorial list and checks that the detail screen starts and shows
 * the ic_using_tutorial_detail_07 image.
 */
package com.mivivel.business.usingtutorial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.brinovel.zyb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UsingTutorialActivityTest {

    @Test
    public void topicOpensItsDetail() {
        UsingTutorialActivity activity = Robolectric.buildActivity(UsingTutorialActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_using_tutorial);
        // performItemClick with no view, position 3 and id 3 calls the list's item click listener
        // for the fourth row.
        list.performItemClick(null, 3, 3);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UsingTutorialDetailActivity.class.getName(), next.getComponent().getClassName());
        UsingTutorialDetailActivity detail = Robolectric.buildActivity(UsingTutorialDetailActivity.class, next).setup().get();
        ImageView image = detail.findViewById(R.id.iv_using_tutorial_detail);
        // getCreatedFromResId reports which resource the drawable was loaded from.
        assertEquals(R.drawable.ic_using_tutorial_detail_07, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
