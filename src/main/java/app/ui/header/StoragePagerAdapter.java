/*
 * Provides one pager page per storage root, each a FileBrowserFragment opened at that root. Page 0
 * always has a null root and an empty title. On Android N and later, each storage volume whose
 * directory listing succeeds adds a page titled with its user label. On earlier versions, the
 * external storage directory is added when f_2.a() returns false and it is a directory.
 */
package app.ui.header;

import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mivivel.MainApplication;

import app.core.ui.space.browser.FileBrowserFragment;
import f.e.a.h.e.f_2;
import f.e.a.h.e.m_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StoragePagerAdapter extends FragmentPagerAdapter {

    /**
     * titles and roots are parallel: the same index describes the same page. getCount reads
     * titles, so both must always be added to together.
     */
    private List<String> titles = new ArrayList<>();
    private List<File> roots = new ArrayList<>();

    public StoragePagerAdapter(FragmentManager fm) {
        super(fm);

        // The leading null root is passed unchanged to FileBrowserFragment.newInstance for page 0.
        roots.add(null);
        titles.add("");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StorageManager sm = (StorageManager) MainApplication.getInstance().getSystemService("storage");
            List<StorageVolume> sms = sm.getStorageVolumes();
            for (StorageVolume sv : sms) {
                File file = (File) m_2.a(sv).a("getPathFile").a();
                String label = (String) m_2.a(sv).a("getUserLabel").a();
                // A volume whose path does not list, because listFiles returned null, gets no
                // page.
                if (file.listFiles() != null) {
                    titles.add(label);
                    roots.add(file);
                }
            }
        } else if(!f_2.a()){
            File rootF = Environment.getExternalStorageDirectory();
            if(rootF != null && rootF.isDirectory()){
                titles.add("");
                roots.add(rootF);
            }
        }


    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        return FileBrowserFragment.newInstance(roots.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
