/*
 * Builds the lottery doll screen on its own, with no backend or sign-in, and checks its title
 * text.
 */
package social;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.brinovel.zyb.R;
import com.mivivel.business.lotterydoll.LotteryDollActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LotteryDollTest {
    @Test
    public void dollPageOpensWithItsTitle() {
        LotteryDollActivity activity = Robolectric.buildActivity(LotteryDollActivity.class).setup().get();
        assertEquals("Lottery doll", ((TextView) activity.findViewById(R.id.tv_lottery_doll)).getText().toString());
    }
}
