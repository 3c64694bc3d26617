// Stand-in for jdsjlzx LRecyclerView's OnRefreshListener (obfuscated name kept).
package f.q.a.g;

public interface g_2 {
    void onRefresh();
}
