package app.upload.comment.helper;

import androidx.recyclerview.widget.RecyclerView;

/** Holds the comment list while the sheet shows; release stops it and lets go of its adapter. */
public class ListHelper {

    private RecyclerView list;

    public void attach(RecyclerView list) {
        this.list = list;
    }

    public void release() {
        if (list != null) {
            list.stopScroll();
            list.setAdapter(null);
            list = null;
        }
    }
}
