// Stand-in for jdsjlzx LRecyclerView's OnItemClickListener (obfuscated name kept).
package f.q.a.g;

import android.view.View;

public interface c_2 {
    void onItemClick(View view, int position);
}
