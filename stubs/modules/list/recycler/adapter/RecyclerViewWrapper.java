// Stand-in for jdsjlzx LRecyclerViewAdapter under the name the real-time float view imports.
package modules.list.recycler.adapter;

import androidx.recyclerview.widget.RecyclerView;

import f.q.a.i.b;

public class RecyclerViewWrapper extends b {

    public RecyclerViewWrapper(RecyclerView.Adapter adapter) {
        super(adapter);
    }
}
