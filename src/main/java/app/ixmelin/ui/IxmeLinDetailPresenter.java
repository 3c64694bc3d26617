/*
 * Loads the voice items of one anchor page by page from a network endpoint, merges each page into
 * detailList and marks items found in IxmeLinFavorites as favorites. nextPage and lastPage move
 * the page number and set one-shot flags that request consumes. advancing lets a failed request
 * roll the page back, and refresh makes the next result replace the list instead of extending it.
 * An empty page sets lastPageReached, after which request only reports completion. Separate calls
 * check and send the anchor's appreciation state and report an integer result code through
 * FinishWithResultListener.
 */
package app.ixmelin.ui;

import android.content.Context;

import androidx.annotation.Nullable;

import com.mivivel.base.BaseItem;
import com.mivivel.business.ixrilio.anchor.IxmeLinAnchorItem;
import com.mivivel.business.ixrilio.detail.IxmeLinDetailItem;
import com.mivivel.business.ixrilio.detail.IxmeLinDetailListItem;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.net.NetWork;

import app.account.AccountHelper;
import app.base.FinishCallbacks;
import ixrilio.IxmeLinFavorites;
import app.base.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IxmeLinDetailPresenter implements FinishCallbacks {
    private IxmeLinAnchorItem anchor;
    private IxmeLinDetailListItem detailList;
    /**
     * Page index sent as pi; it starts at 0 and changes only through nextPage, lastPage and the
     * rollback in onFailed.
     */
    private int page = 0;
    /**
     * Set when the server returns an empty page; nothing in this class clears it.
     */
    private boolean lastPageReached = false;
    private boolean refresh = false;
    private boolean advancing = false;

    public IxmeLinDetailPresenter(Context context, IxmeLinAnchorItem anchor) {
        this.anchor = anchor;
    }

    public int getPage() {
        return this.page;
    }

    /**
     * True when an anchor with the same id is among the saved favorite anchors.
     */
    public boolean isAnchorSaved() {
        ArrayList<IxmeLinAnchorItem> favoriteList = IxmeLinFavorites.getFavoriteAnchors();
        if (favoriteList != null && favoriteList.size() > 0) {
            for (IxmeLinAnchorItem item : favoriteList) {
                if (item.id == this.anchor.id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only ever sets isFavorite to true, and it runs over the whole loaded list after each merge,
     * not just over the new page.
     */
    private void markFavorites() {
        ArrayList<IxmeLinDetailItem> favoriteList = IxmeLinFavorites.getFavoriteVoicePackages();
        if (favoriteList != null && favoriteList.size() > 0) {
            for (IxmeLinDetailItem vpItem : favoriteList) {
                for (IxmeLinDetailItem detailItem : this.detailList.list) {
                    if (vpItem.id == detailItem.id) {
                        detailItem.isFavorite = true;
                    }
                }
            }
        }
    }

    /**
     * Asks the server for the anchor's live value; every path ends in exactly one onFinish call,
     * with 0 on network or parse failure.
     */
    public void isAppreciate(final FinishWithResultListener resultListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("cid", anchor.id);
        NetWork.requestWithToken("https://api.service.example/voice/live", JsonUtils.toJson(param), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem result) {
                try {
                    JSONObject object = new JSONObject(result.getData());
                    // Reports the server's live value. If parsing fails, 0 is reported.
                    int isLive = object.getInt("live");
                    resultListener.onFinish(isLive,"");
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultListener.onFinish(0, "");
                }
            }

            @Override
            public void onFailed(Exception e) {
                resultListener.onFinish(0, "");
            }
        });
    }

    public void lastPage(FinishListener finishListener) {
        // The page never goes below 1 here. Otherwise this only reports completion. The
        // previous page replaces the list.
        if (this.page > 1) {
            this.page--;
            this.refresh = true;
            request(finishListener);
        } else {
            finishListener.onFinish();
        }
    }

    /**
     * advancing lets request undo this increment if the call fails.
     */
    public void nextPage(FinishListener finishListener) {
        this.page += 1;
        this.advancing = true;
        request(finishListener);
    }

    /**
     * Sends the appreciation action, then on success re-reads the state through isAppreciate so
     * the listener gets the server's new value; a server error or network failure reports 2 with
     * the server's message or a default text.
     */
    public void onAppreciate(final FinishWithResultListener resultListener) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("type", 1);
        param.put("event_data", anchor.id);
        NetWork.requestWithToken("https://api.service.example/user/behavior", JsonUtils.toJson(param), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem result) {
                if (result.getError() == 0) {
                    isAppreciate(resultListener);
                } else {
                    String message = result.getMessage().isEmpty() ? "操作失败" : result.getMessage();
                    resultListener.onFinish(2,message);
                }
            }

            @Override
            public void onFailed(Exception e) {
                resultListener.onFinish(2, "操作失败");
            }
        });
    }

    public void request(@Nullable final FinishListener finishListener) {
        // The flag is copied and then cleared, so only the request started right after nextPage
        // rolls the page back on failure.
        final boolean advanced = this.advancing;
        this.advancing = false;
        // Without an anchor the listener is not called at all.
        if (this.anchor == null) {
            return;
        }

        if (this.lastPageReached) {
            if (finishListener != null) {
                finishListener.onFinish();
            }
            return;
        }

        Map<String, Object> param = new HashMap<>();
        // lid is 0 before the first page is loaded, and afterwards it is the value from the last
        // merged response.
        param.put("lid", this.detailList != null ? this.detailList.lid : 0);
        param.put("cid", this.anchor.id);
        param.put("pi", this.page);
        NetWork.requestWithToken("https://api.service.example/voice/package", JsonUtils.toJson(param), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem result) {
                IxmeLinDetailListItem listItem = JsonUtils.fromJson(result.getData(), IxmeLinDetailListItem.class);
                // refresh is read when the response arrives and is cleared whatever the result.
                boolean replace = refresh;
                refresh = false;
                if (listItem.list != null) {
                    if (listItem.list.size() > 0) {
                        // Replace when nothing is loaded yet or when lastPage asked for it;
                        // otherwise append. Example: with 20 items loaded, a page of 20 more makes
                        // the list 40 long and it takes the new lid.
                        if (detailList == null || detailList.list.size() <= 0 || replace) {
                            detailList = listItem;
                        } else {
                            detailList.list.addAll(listItem.list);
                            detailList.lid = listItem.lid;
                        }
                        // Serials are recomputed over the whole list before favorites are marked.
                        detailList.updateSerial();
                        markFavorites();
                    } else {
                        // An empty page marks the end; a null list changes nothing.
                        lastPageReached = true;
                    }
                }
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }

            @Override
            public void onFailed(Exception e) {
                // Only an increment made by nextPage is undone; a decrement made by lastPage is
                // kept.
                if (advanced) {
                    page--;
                }
                // A failure whose message is "401" logs the account out before completion is
                // reported.
                if (e.getMessage().equals(String.valueOf(401))) {
                    AccountHelper.logout(null);
                }
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }
        });
    }

    /**
     * Returns the live loaded list, not a copy, or null before the first successful page.
     */
    public ArrayList<IxmeLinDetailItem> getDetailItems() {
        if (this.detailList == null) {
            return null;
        }
        return this.detailList.list;
    }
}
