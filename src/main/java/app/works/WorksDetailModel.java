/*
 * Fetches the list of works in one authenticated request with the JSON body {"LastId":0} and
 * parses the response data into WorksItem objects stored in works. The listener is called after
 * both success and failure, so callers read getWorks inside onFinish. getWorks returns null until
 * a parse succeeds. A failure whose message equals "401" calls AccountHelper.logout(null) before
 * the listener runs.
 */
package app.works;

import com.mivivel.base.BaseItem;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.net.NetWork;

import app.base.FinishCallbacks;
import app.account.AccountHelper;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorksDetailModel implements FinishCallbacks {
    public List<WorksItem> works;

    public void requestWorksDetail(final FinishListener finishListener) {
        Map<String,Object> params = new HashMap<>();
        params.put("LastId",0);
        NetWork.requestWithToken("https://api.service.example/voice/homemade/ixrilio-view-cost", JSON.toJSONString(params), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem data) {
                List<WorksItem> worksItems = JSON.parseArray(data.getData(), WorksItem.class);
                // A null parse result keeps the previous list rather than clearing it.
                if (worksItems != null) {
                    works = worksItems;
                }
                if (finishListener != null) finishListener.onFinish();
            }

            @Override
            public void onFailed(Exception e) {
                if (e.getMessage().equals(String.valueOf(401)))AccountHelper.logout(null);
                if (finishListener != null) finishListener.onFinish();
            }
        });
    }

    public List<WorksItem> getWorks() {
        if (works != null) {
            return works;
        } else {
            return null;
        }
    }
}
