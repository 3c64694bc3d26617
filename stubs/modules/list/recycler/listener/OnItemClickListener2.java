// Stand-in for jdsjlzx OnItemClickListener under the name the real-time float view imports.
package modules.list.recycler.listener;

import f.q.a.g.c_2;

public interface OnItemClickListener2 extends c_2 {
}
