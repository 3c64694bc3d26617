// Stand-in for jdsjlzx LRecyclerView's OnLoadMoreListener (obfuscated name kept).
package f.q.a.g;

public interface e_2 {
    void a();
}
