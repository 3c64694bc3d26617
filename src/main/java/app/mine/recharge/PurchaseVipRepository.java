/*
 * Keeps the VIP purchase plans and payment types, starting from values saved in preferences and
 * refreshing them from the server. requestPurchaseVipItems skips the network only when plans exist
 * and a fetch has already succeeded on this instance. Otherwise it parses the response, replaces
 * each list when the server sends a non-empty one, saves both back to preferences and then
 * notifies the listener. The getters read the same fields and return null rather than an empty
 * list.
 */
package app.mine.recharge;

import com.mivivel.base.BaseItem;
import com.mivivel.business.mine.purchasevip.PurchaseVipItem;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.net.NetWork;

import app.base.FinishCallbacks;
import app.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.alibaba.fastjson.JSON;

public class PurchaseVipRepository implements FinishCallbacks {
    /**
     * Set only after a successful parse, so plans restored from preferences still trigger one
     * fetch per instance.
     */
    public boolean loaded = false;
    public ArrayList<PurchaseVipItem> vipItems = (ArrayList<PurchaseVipItem>) PrefsStore.getSavedPurchaseItems();
    public ArrayList<String> payTypes = (ArrayList<String>) PrefsStore.getSavedPayments();

    public ArrayList<PurchaseVipItem> getAvailableVipItems() {

        if (vipItems != null && vipItems.size() > 0) {
            return vipItems;
        }

        return null;
    }

    public void requestPurchaseVipItems(final FinishListener listener) {
        if (vipItems != null && vipItems.size() > 0 && loaded) {
            listener.onFinish();
        } else {
            NetWork.requestWithToken("https://api.example/user/RechargeItemSubscribeV2", "", new TaskCallback<BaseItem>() {
                @Override
                public void onSuccess(BaseItem item) {
                    try {
                        JSONObject jsonObject = new JSONObject(item.getData());
                        JSONArray paymentJsonArray = jsonObject.getJSONArray("payment");
                        if (vipItems == null) {
                            vipItems = new ArrayList<>();
                        }
                        if (payTypes == null) {
                            payTypes = new ArrayList<>();
                        }

                        // An empty payment array keeps the previous pay types instead of clearing
                        // them.
                        if (paymentJsonArray.length() > 0) {
                            payTypes.clear();
                            for (int i = 0; i < paymentJsonArray.length(); i++) {
                                payTypes.add(paymentJsonArray.getString(i));
                            }
                        }


                        List<PurchaseVipItem> vipItemList = JSON.parseArray(jsonObject.getString("list"), PurchaseVipItem.class);


                        if (vipItemList != null && vipItemList.size() > 0) {
                            vipItems.clear();
                            vipItems.addAll(vipItemList);
                        }

                        // The raw list string is saved even when it was empty and the in-memory
                        // plans were kept.
                        PrefsStore.savePurchaseItems(jsonObject.getString("list"));
                        PrefsStore.savePayments(payTypes);

                        // The listener runs before loaded is set; a JSONException skips both, so
                        // the listener is not called.
                        listener.onFinish();
                        loaded = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A network failure leaves the cached lists and loaded unchanged and does not call
                // the listener.
                @Override
                public void onFailed(Exception e) {

                }
            });
        }

    }

    public void requestUserInfo(final FinishListener listener) {
        NetWork.requestUserInfo(listener::onFinish);
    }

    public ArrayList<String> getAvailablePayTypes() {

        if (payTypes != null && payTypes.size() > 0) {
            return payTypes;
        }

        return null;
    }

    public PurchaseVipItem getVipItem(int index) {
        if (vipItems != null && index < vipItems.size()) {
            return vipItems.get(index);
        }

        return null;
    }

    // 36500天即永久会员
    public PurchaseVipItem getLifetimeItem() {
        // Returns the first matching plan in list order, or null when no plan has 36500 days.
        if (vipItems != null) {
            for (PurchaseVipItem item : vipItems) {
                if (item.getDays() == 36500) {
                    return item;
                }
            }
        }
        return null;
    }
}
