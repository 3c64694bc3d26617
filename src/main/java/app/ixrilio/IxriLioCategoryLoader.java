/*
 * Fetches the category list from the backend and hands the category titles and records to a
 * registered listener. request posts lid, cid and pi as JSON and stores the parsed list only when
 * there is one. It rebuilds the cached names before notifying. The FinishListener is told when
 * each request ends, whether it succeeded or failed.
 */
package app.ixrilio;

import android.content.Context;

import com.mivivel.base.BaseItem;
import com.mivivel.business.ixrilio.IxriLioCategoryListItem;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.net.NetWork;

import app.base.ActionCallback;
import app.base.FinishCallbacks;
import app.account.AccountHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.alibaba.fastjson.JSON;

public class IxriLioCategoryLoader implements FinishCallbacks {

    /**
     * Sent as pi. Nothing in this class changes it, so it stays 0.
     */
    private int page = 0;
    private CategoryListener listener;

    public interface CategoryListener {
        void onLoaded(List<String> names, ArrayList<IxmeLinCategory> categories);
    }

    private IxriLioCategoryListItem category;
    private List<String> names;

    public IxriLioCategoryLoader(Context context) {
    }


    public void request(FinishListener finishListener) {

        Map<String, Object> map = new HashMap<>();
        // lid comes from the last stored list and is 0 until one arrives.
        map.put("lid", category != null ? category.lid : 0);
        map.put("cid", 0);
        map.put("pi", page);

        NetWork.requestWithToken("https://backend.example/voice/category", JSON.toJSONString(map), new TaskCallback<BaseItem>() {

            @Override
            public void onSuccess(BaseItem baseItem) {

                IxriLioCategoryListItem cls = JSON.parseObject(baseItem.getData(), IxriLioCategoryListItem.class);
                // A response without a list keeps the previous category, which is still delivered
                // below if one exists.
                if (cls != null && cls.list != null) {
                    category = cls;
                    names = null;
                }

                if (listener != null && category != null) {
                    // Names are built again whenever a new list is stored, and are handed over
                    // together with the stored categories.
                    initNames();
                    listener.onLoaded(names, category.list);
                }

                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }

            @Override
            public void onFailed(Exception e) {
                // A failure whose message is 401 logs the account out before the finish listener
                // runs.
                if (e.getMessage().equals(String.valueOf(401))) {
                    AccountHelper.logout((ActionCallback) null);
                }

                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }
        });
    }

    public void setListListener(CategoryListener listener) {
        this.listener = listener;
    }

    public ArrayList<IxmeLinCategory> getItems() {
        if (category != null && category.list != null) {
            return category.list;
        }

        // With nothing stored yet, a request is started with an empty finish listener and null is
        // returned at once; the list reaches callers only through the CategoryListener.
        request(() -> {
        });
        return null;
    }

    public void initNames() {
        // Needs category to be set. Null entries are skipped, so names can be shorter than the
        // list: [A, null, B] gives two titles for three categories.
        if (names == null) {
            names = new ArrayList<>();
            for (int i = 0; i < category.list.size(); i++) {
                IxmeLinCategory cls = category.list.get(i);
                if (cls != null) {
                    names.add(cls.title);
                }
            }
        }
    }
}
