/*
 * Builds a plain ListView of the entry names in the folder passed to newInstance; folders carry a
 * trailing slash. The listing is read once, when the view is created, and is not refreshed
 * afterwards.
 */
package app.core.ui.space.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Lists the files of the folder it is given (folders first, by name); no folder lists nothing. */
public class FileBrowserFragment extends Fragment {

    private static final String ARG_ROOT = "root";

    public static FileBrowserFragment newInstance(File root) {
        FileBrowserFragment fragment = new FileBrowserFragment();
        Bundle args = new Bundle();
        // File is Serializable, so the folder survives in the arguments when the fragment is
        // recreated.
        args.putSerializable(ARG_ROOT, root);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, listNames()));
        return list;
    }

    private List<String> listNames() {
        List<String> names = new ArrayList<>();
        // requireArguments throws if the fragment was built without newInstance.
        File root = (File) requireArguments().getSerializable(ARG_ROOT);
        // listFiles returns null when root is not a folder or cannot be read, which also gives an
        // empty list.
        File[] files = root == null ? null : root.listFiles();
        if (files == null) {
            return names;
        }
        // Folders sort before files, and names within each group compare case-insensitively; for
        // example: docs/, Music/, a.txt, B.txt.
        Arrays.sort(files, (x, y) -> x.isDirectory() != y.isDirectory() ? (x.isDirectory() ? -1 : 1)
                : x.getName().compareToIgnoreCase(y.getName()));
        for (File f : files) {
            names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
        }
        return names;
    }
}
