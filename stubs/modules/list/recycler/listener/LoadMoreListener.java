// Stand-in for jdsjlzx OnLoadMoreListener under the name the real-time float view imports.
package modules.list.recycler.listener;

import f.q.a.g.e_2;

public interface LoadMoreListener extends e_2 {
    void onLoadMore();

    @Override
    default void a() {
        onLoadMore();
    }
}
