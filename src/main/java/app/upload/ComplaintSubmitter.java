/*
 * Sends a complaint about one voice, identified by its id, with the given reason text, and reports
 * the outcome through the supplied Message. result is 1 when the server answers with error 0 and
 * -1 on any other error code or on a failed request, and send is called in every case.
 */
package app.upload;

import com.mivivel.base.BaseItem;
import com.mivivel.base.Message;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.net.NetWork;

import java.util.HashMap;
import java.util.Map;
import com.alibaba.fastjson.JSON;

public class ComplaintSubmitter {

    public void submitComplaint(int Id, String reason, final Message message) {
        Map<String, Object> condition = new HashMap<>();
        condition.put("VoiceId", Id);
        condition.put("Content", reason);

        NetWork.requestWithToken("https://api.example/yinyu/complaint", JSON.toJSONString(condition), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem item) {
                if (item.getError() == 0) {
                    message.result = 1;
                } else {
                    message.result = -1;
                }
                message.send();
            }

            @Override
            public void onFailed(Exception e) {
                message.result = -1;
                message.send();
            }
        });
    }
}
