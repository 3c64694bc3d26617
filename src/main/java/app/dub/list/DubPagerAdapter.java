package app.dub.list;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import app.base.TitledPagerAdapter;

import com.mivivel.business.dub.customized.CustomizedFragment;
import com.mivivel.business.dub.fentatro.FentaTroFragment;

import java.util.ArrayList;

public class DubPagerAdapter extends TitledPagerAdapter {

    /**
     * Page order is fixed: index 0 is FentaTroFragment and index 1 is CustomizedFragment. The
     * titles must follow the same order.
     */
    public DubPagerAdapter(@NonNull FragmentManager fm, String[] titles) {
        super(fm, titles);
        fragmentManager = fm;
        fragments = new ArrayList<>();
        fragments.add(new FentaTroFragment());
        fragments.add(new CustomizedFragment());
        super.setFragments(fragments);
    }
}
