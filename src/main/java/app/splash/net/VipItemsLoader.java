/*
 * Fetches the purchasable VIP items with the user's token and caches them in PrefsStore. The
 * "payment" array is saved as a list of strings and the "list" field as its raw JSON text. The
 * listener's onFinish runs only after both are saved.
 */
package app.splash.net;

import com.mivivel.base.BaseItem;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.net.NetWork;

import app.base.FinishCallbacks;
import app.util.PrefsStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipItemsLoader implements FinishCallbacks {

    public void requestPurchaseVipItems(final FinishListener finishListener) {
        String url = "https://api.example/user/RechargeItemSubscribeV2";
        NetWork.requestWithToken(url, "", new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem data) {
                try {
                    JSONObject jsonObject = new JSONObject(data.getData());
                    JSONArray payments = jsonObject.getJSONArray("payment");
                    ArrayList<String> paymentList = new ArrayList<>();
                    for (int i = 0; i < payments.length(); i++) {
                        paymentList.add(payments.getString(i));
                    }
                    // Payments are saved before "list" is read, so a reply missing "list" keeps
                    // the new payments but skips onFinish.
                    PrefsStore.savePayments(paymentList);
                    String purchaseItems = jsonObject.getString("list");
                    PrefsStore.savePurchaseItems(purchaseItems);
                    finishListener.onFinish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Exception e) {

            }
        });
    }
}
