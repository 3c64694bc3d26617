/*
 * Requests the user's notices with the token and keeps the parsed list for getNews. On every
 * outcome the field is set before listener.onFinish runs, so the listener can read getNews at
 * once. A non-zero error, a parse exception or a failed request all leave the list null.
 */
package app.mine.news;

import com.alibaba.fastjson.JSON;
import com.mivivel.base.BaseItem;
import com.mivivel.business.mine.minenews.MineNewsItem;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.net.NetWork;

import java.util.ArrayList;

import app.base.FinishCallbacks;

/** Loads the user's notices (/voice/notice); getNews() is null when the request or its data failed. */
public class MineNewsRepository {
    private ArrayList<MineNewsItem> news;

    public ArrayList<MineNewsItem> getNews() {
        return news;
    }

    public void requestMineNews(FinishCallbacks.FinishListener listener) {
        NetWork.requestWithToken(NetWork.MINE_NEWS, "{}", new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem item) {
                try {
                    // Error 0 means success; the parsed List is copied into an ArrayList to match
                    // the field's type.
                    news = item.getError() == 0 ? new ArrayList<>(JSON.parseArray(item.getData(), MineNewsItem.class)) : null;
                } catch (Exception e) {
                    news = null;
                }
                listener.onFinish();
            }

            @Override
            public void onFailed(Exception e) {
                news = null;
                listener.onFinish();
            }
        });
    }
}
