/*
 * Loads pages of anchor items for one category and keeps them in a single growing list. nextPage
 * and lastPage move the page number and call request. On success, request replaces the list or
 * appends to it, and it recomputes each item's lock state. Shared flags carry what each step
 * means: refresh asks for replacement, advancing lets a failed forward step roll the page back,
 * and finished stops further requests.
 */
package app.ixrilio.ui;

import android.content.Context;

import com.mivivel.base.BaseItem;
import com.mivivel.business.ixrilio.anchor.IxmeLinAnchorItem;
import com.mivivel.business.ixrilio.anchor.IxmeLinAnchorListItem;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.net.NetWork;

import app.base.ActionCallback;
import app.base.FinishCallbacks;
import app.account.AccountHelper;
import app.ad.AdFreeManager;
import app.ixrilio.IxmeLinCategory;
import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import com.alibaba.fastjson.JSON;

public class IxmeLinAnchorLoader implements FinishCallbacks {

    private IxmeLinCategory packageCategory;
    private IxmeLinAnchorListItem listItem;
    private int page = 0;
    /**
     * Set once a page comes back empty; after that request only calls the listener.
     */
    private boolean finished = false;
    /**
     * Set by any response, success or failure.
     */
    private boolean loaded = false;
    private boolean refresh = false;
    private boolean advancing = false;


    public IxmeLinAnchorLoader(Context context, IxmeLinCategory category) {

        this.packageCategory = category;
    }

    /**
     * Returns true when items are held, recomputing their lock state, or when no response has come
     * yet. False means a response arrived and nothing is held.
     */
    public boolean tryLoadCache() {
        if (listItem != null && listItem.list.size() > 0) {
            updateLockState(listItem.list);
            return true;
        }
        return !loaded;
    }

    public void lastPage(FinishListener listener) {
        // Never steps below page 1. At page 1 or 0 the listener is just told to finish. The
        // previous page replaces the list.
        if (page > 1) {
            page--;
            refresh = true;
            request(listener);
            return;
        }
        listener.onFinish();
    }

    public void nextPage(FinishListener listener) {
        page++;
        advancing = true;
        request(listener);
    }

    public void request(FinishListener listener) {
        // Captured and cleared at once, so only the request started by nextPage rolls the page
        // back on failure.
        final boolean advanced = advancing;
        advancing = false;

        if (finished) {
            if (listener != null) {
                listener.onFinish();
            }
            return;
        }

        // Without a category, the listener is not called.
        if (packageCategory == null) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        // lid is taken from the list held so far and is 0 before the first page.
        map.put("lid", listItem != null ? listItem.lid : 0);
        map.put("pcid", packageCategory.id);
        map.put("pi", page);

        NetWork.requestWithToken("https://backend.example/voice/category", JSON.toJSONString(map), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem baseItem) {

                loaded = true;
                // An error code of -1 is a failed page: it is asked for again, and the listener
                // is still called.
                if (baseItem.getError() == -1) {
                    LogUtils.d(new Object[]{"==  请求失败 =="});
                    if (advanced) {
                        page--;
                    }
                    if (listener != null) {
                        listener.onFinish();
                    }
                    return;
                }

                IxmeLinAnchorListItem item = JSON.parseObject(baseItem.getData(), IxmeLinAnchorListItem.class);
                // refresh is cleared only after a response without the -1 error, so after an error
                // it still applies to the next successful load.
                boolean replace = refresh;
                refresh = false;

                if (item != null && item.list != null) {
                    if (item.list.size() > 0) {
                        updateLockState(item.list);
                        // Example: page 1 holds 20 items and page 2 brings 20 more. With no
                        // refresh they are appended, giving 40 items and page 2's lid.
                        if (listItem == null || listItem.list.size() == 0 || page == 0 || replace) {
                            listItem = item;
                        } else {
                            listItem.list.addAll(item.list);
                            listItem.lid = item.lid;
                        }
                        listItem.updateSerial();
                    } else {
                        // An empty page marks the end of the list. A null item or list changes
                        // nothing, and the listener is still called.
                        finished = true;
                    }
                }

                if (listener != null) {
                    listener.onFinish();
                }

            }

            @Override
            public void onFailed(Exception e) {
                loaded = true;
                // A failed next page is asked for again by the next load.
                if (advanced) {
                    page--;
                }
                if (e.getMessage().equals(String.valueOf(401))) {
                    AccountHelper.logout((ActionCallback) null);
                }

                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    public ArrayList<IxmeLinAnchorItem> getItems() {

        if (listItem == null) {
            return new ArrayList<>();
        }

        // The live list is returned, so pages appended later show up in it.
        return listItem.list;
    }

    public IxmeLinAnchorItem getItem(int index) {
        // Needs a loaded list and an index inside it.
        return listItem.list.get(index);
    }

    public int getPage() {
        return page;
    }

    private void updateLockState(ArrayList<IxmeLinAnchorItem> list) {
        Set<String> agreements;
        for (IxmeLinAnchorItem anchorItem : list) {

            // With ads off, every item is unlocked. Otherwise an item is unlocked only when its
            // id, as a string, is in the account's agreements, for example id 42 with {"42"}.
            if (!AdFreeManager.getInstance().canShowAd()) {
                anchorItem.isUnlocked = true;
                continue;
            }

            agreements = AccountHelper.getAgreements();
            if (agreements != null && agreements.contains(String.valueOf(anchorItem.id))) {
                anchorItem.isUnlocked = true;
            } else {
                anchorItem.isUnlocked = false;
            }
        }
    }
}
