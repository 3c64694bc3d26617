/*
 * Builds a two-page fragment pager. The constructor creates one YetUploadFragment and one
 * AlreadyUploadFragment, stores the list and the fragment manager in fields it inherits, and hands
 * the list to TitledPagerAdapter along with the titles.
 */
package app.dub.fentatro;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.mivivel.business.dub.fentatro.AlreadyUploadFragment;
import com.mivivel.business.dub.fentatro.YetUploadFragment;

import java.util.ArrayList;

import app.base.TitledPagerAdapter;

public class FentaTroPagerAdapter extends TitledPagerAdapter {

    public FentaTroPagerAdapter(@NonNull FragmentManager fm, String[] titles) {
        super(fm, titles);

        this.fragmentManager = fm;

        // List order sets page order: YetUploadFragment is page 0 and AlreadyUploadFragment is
        // page 1.
        fragments = new ArrayList<>();
        fragments.add(new YetUploadFragment());
        fragments.add(new AlreadyUploadFragment());

        super.setFragments(fragments);
    }
}
