/*
 * Fetches two lists of TradeHistoryItem with the stored token, one from the cost endpoint and one
 * from the extract-record endpoint, and keeps each in a public field. Each request sends LastId 0.
 * On success or failure it calls the given FinishListener, and the caller then reads the list
 * through the matching getter. A getter returns null until a reply for its list has parsed to a
 * non-null list.
 */
package app.dub.benefit;

import com.mivivel.base.BaseItem;
import com.mivivel.business.dub.benefit.TradeHistoryItem;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.net.NetWork;

import app.account.AccountHelper;
import app.base.FinishCallbacks;
import app.base.json.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BenefitRepository implements FinishCallbacks {

    public List<TradeHistoryItem> benefitList;
    public List<TradeHistoryItem> cashOutList;

    public void requestBenefit(FinishListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("LastId", 0);
        NetWork.requestWithToken("https://api.example/voice/homemade/ixrilio-cost", JsonUtils.toJson(params), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem result) {
                List<TradeHistoryItem> items = JsonUtils.parseList(result.getData(), TradeHistoryItem.class);
                // A null parse leaves the list held before in place rather than clearing it.
                if (items != null) {
                    benefitList = items;
                }
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onFailed(Exception e) {
                // A failure whose message is the text "401" logs the account out. The listener is
                // still notified afterwards, so callers must expect the list to stay unchanged.
                if (e.getMessage().equals(String.valueOf(401))) {
                    AccountHelper.logout(null);
                }
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    public void requestCashOut(FinishListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("LastId", 0);
        NetWork.requestWithToken("https://api.example/voice/extract-record", JsonUtils.toJson(params), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem result) {
                List<TradeHistoryItem> items = JsonUtils.parseList(result.getData(), TradeHistoryItem.class);
                if (items != null) {
                    cashOutList = items;
                }
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onFailed(Exception e) {
                if (e.getMessage().equals(String.valueOf(401))) {
                    AccountHelper.logout(null);
                }
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    /**
     * Returns the field as it stands; the null check does not change the result.
     */
    public List<TradeHistoryItem> getBenefitList() {
        if (benefitList != null) {
            return benefitList;
        }
        return null;
    }

    public List<TradeHistoryItem> getCashOutList() {
        if (cashOutList != null) {
            return cashOutList;
        }
        return null;
    }
}
