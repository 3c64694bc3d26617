/*
 * Holds the state behind the self-made voice package screens and talks to the server for them.
 * Uploaded packages are fetched page by page with a cursor list, and drafts are kept locally as a
 * JSON string set under "ssmsk" in the "saveFentaTro" preferences, ordered by serial. A submission
 * goes through submitFentaTro, which records voiceItems and copies the returned resource ids onto
 * them. uploadVoiceFile then chains file uploads, using uploadIndex to track its position. Callers
 * read results through the getters once a FinishListener fires, and every onFailed logs the
 * account out when the exception message is the 401 status code.
 */
package app.dub.fentatro;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.blankj.utilcode.util.ToastUtils;
import com.brinovel.zyb.R;
import com.mivivel.MainApplication;
import com.mivivel.base.BaseItem;
import com.mivivel.business.dub.DubResourceItem;
import com.mivivel.business.dub.MadeVoiceItem;
import com.mivivel.business.dub.FentaTroItem;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.net.NetWork;

import app.account.AccountHelper;
import app.base.FinishCallbacks;
import app.http.request.model.HttpParams;
import app.util.PrefsStore;
import app.util.ToastHelper;
import app.resource.ResourceUtils;
import com.blankj.utilcode.util.UriUtils;
import app.base.json.JsonUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import com.alibaba.fastjson.JSON;

public class FentaTroVoicePresenter implements FinishCallbacks {

    /**
     * Index into lastIds of the page most recently requested.
     */
    public int page;
    public List<FentaTroItem> fentaTroItems;
    public List<MadeVoiceItem> voiceItems;
    public List<MadeVoiceItem> previewVoiceItems;
    public DubResourceItem dubResource;
    /**
     * Element n is the LastId cursor sent for page n. It is created lazily as [0] by getLastIdAt
     * and grows by one for each non-empty page response.
     */
    public List<Integer> lastIds;
    /**
     * Set once a page comes back empty. requestAlreadyUpload then only notifies the listener until
     * lastPage clears it.
     */
    public boolean noMoreData;
    /**
     * One-based position in voiceItems of the voice being uploaded. Any value above
     * voiceItems.size() means the upload chain has ended.
     */
    public int uploadIndex;
    public String errorMessage;

    public FentaTroVoicePresenter(Context context) {
        page = 0;
        noMoreData = false;
        uploadIndex = 1;
        errorMessage = "";
    }

    public List<MadeVoiceItem> getVoiceItems() {
        if (voiceItems == null) {
            return null;
        }
        return voiceItems;
    }

    public int getPage() {
        return page;
    }

    /**
     * Returns null, not an empty list, when nothing has been saved yet. A string set has no order,
     * so the decoded items are sorted ascending by serial; stored serials 3,1,2 come back as
     * 1,2,3.
     */
    public ArrayList<FentaTroItem> loadFentaTroItems() {
        ArrayList<FentaTroItem> items = new ArrayList<>();
        SharedPreferences sp = MainApplication.getInstance().getSharedPreferences("saveFentaTro", Context.MODE_PRIVATE);
        Set<String> itemsSet = sp.getStringSet("ssmsk", null);
        if (itemsSet == null) return null;
        for (String itemJson : itemsSet) {
            FentaTroItem item;
            item = JsonUtils.fromJson(itemJson, FentaTroItem.class);
            items.add(item);
        }
        Collections.sort(items, new Comparator<FentaTroItem>() {
            @Override
            public int compare(FentaTroItem o1, FentaTroItem o2) {
                if (o1.serial < o2.serial) {
                    return -1;
                } else if (o1.serial == o2.serial) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        return items;
    }

    public List<MadeVoiceItem> getPreviewVoiceItems() {
        if (previewVoiceItems != null) {
            return previewVoiceItems;
        }
        return null;
    }

    /**
     * Copies server ids onto voiceItems by matching codeName. If several resource items share a
     * codeName, the last one wins. Expects dubResource to be set, as submitFentaTro does before
     * calling it.
     */
    public void bindResourceIds() {
        if (voiceItems == null || (voiceItems.size() < 0)) {
            return;
        }
        for (int i = 0; i < voiceItems.size(); i++) {
            for (int j = 0; j < dubResource.resourceItems.size(); j++) {
                if (voiceItems.get(i).codeName.equals(dubResource.resourceItems.get(j).codeName)) {
                    voiceItems.get(i).id = dubResource.resourceItems.get(j).id;
                }
            }
        }
    }

    /**
     * Resets the cursor list, the page, the end flag and the accumulated items, then requests page 0
     * again.
     */
    public void lastPage(final FinishListener listener) {
        lastIds = null;
        page = 0;
        noMoreData = false;
        // Nulled so the first response after the reset replaces the list instead of appending to
        // the old one.
        fentaTroItems = null;
        requestAlreadyUpload(listener);
    }

    /**
     * The page is advanced only once the previous response has added the next page's cursor;
     * otherwise the current page is requested again.
     */
    public void nextPage(final FinishListener listener) {
        // Example: once the page 0 response has made lastIds [0, 57], a cursor exists at index 1,
        // so page becomes 1 and LastId 57 is sent.
        if (getLastIdAt(page + 1) != -1) {
            page++;
        }
        requestAlreadyUpload(listener);
    }

    public void requestAlreadyUpload(final FinishListener listener) {
        if (noMoreData) {
            if (listener != null) {
                listener.onFinish();
            }
            return;
        }
        Map params = new HashMap();

        // getLastIdAt also creates lastIds as [0] on first use, so the first request sends LastId
        // 0. When this page has no cursor yet and a listener was given, nothing is sent.
        int lastId = getLastIdAt(page);
        if (lastId == -1 && listener != null) {
            listener.onFinish();
            return;
        }
        params.put("LastId", lastId);
        // Captured for the staleness check in onSuccess. lastPage swaps in a new lastIds list,
        // which breaks the reference match. A request for page 1 expects lastIds to hold exactly 2
        // cursors; if another response already added a third, this one is dropped.
        final int requestPage = page;
        final List<Integer> requestIds = lastIds;

        String json = JSON.toJSONString(params);
        NetWork.requestWithToken("https://service.example/voice/homemade/ixrilio", json, new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem t) {
                // A response for a reset list or an already loaded page is not applied.
                if (requestIds != lastIds || requestIds.size() != requestPage + 1) {
                    if (listener != null) {
                        listener.onFinish();
                    }
                    return;
                }

                List<FentaTroItem> resItems = JSON.parseArray(t.getData(), FentaTroItem.class);
                if (resItems != null) {
                    if (resItems.size() > 0) {
                        // The cursor for the next page is taken from the first returned item, so a
                        // page whose first item carries lastId 57 makes the next request send 57.
                        lastIds.add(resItems.get(0).lastId);

                        if (fentaTroItems != null && fentaTroItems.size() > 0) {
                            fentaTroItems.addAll(resItems);
                        } else {
                            fentaTroItems = resItems;
                        }
                    } else {
                        // An empty page ends paging. A null parse result changes nothing, and the
                        // listener is still notified.
                        noMoreData = true;
                    }
                }

                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onFailed(Exception e) {
                // Each onFailed in this class compares the message with "401". A match logs out,
                // and the listener is notified either way.
                if (e.getMessage().equals(String.valueOf(HttpURLConnection.HTTP_UNAUTHORIZED))) {
                    AccountHelper.logout(null);
                }
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    /**
     * On success the listener fires only when the error code is 0. A server-side error shows a
     * toast and never notifies the listener.
     */
    public void deleteVoice(final int vid, final FinishListener listener) {
        Map params = new HashMap();
        params.put("vid", vid);
        String json = JSON.toJSONString(params);
        NetWork.requestWithToken("https://service.example/voice/homemade/voice/delete", json, new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem t) {
                if (t.getError() == 0) {
                    if (listener != null) {
                        listener.onFinish();
                    }
                } else {
                    ToastHelper.showCustomToast(ResourceUtils.getString(R.string.toast_delete_error));
                }
            }

            @Override
            public void onFailed(Exception e) {
                if (e.getMessage().equals(String.valueOf(HttpURLConnection.HTTP_UNAUTHORIZED))) {
                    AccountHelper.logout(null);
                }
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    public void loadPackageVoices(int vPackageId, final FinishListener listener) {

        Map params = new HashMap();
        params.put("vpid", vPackageId);
        String json = JSON.toJSONString(params);
        NetWork.requestWithToken("https://service.example/voice/homemade/voice", json, new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem t) {

                // previewVoiceItems is replaced only by a non-empty result, so an empty response
                // leaves the previous preview list in place.
                List<MadeVoiceItem> resItems = JSON.parseArray(t.getData(), MadeVoiceItem.class);
                if (resItems != null) {
                    if (resItems.size() > 0) {
                        previewVoiceItems = resItems;
                    }
                }
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onFailed(Exception e) {
                if (e.getMessage().equals(String.valueOf(HttpURLConnection.HTTP_UNAUTHORIZED))) {
                    AccountHelper.logout(null);
                }
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    /**
     * Rewrites the stored set with the item whose serial matches replaced by the argument. Returns
     * null without writing when nothing is stored. If no serial matches, the set is rewritten
     * unchanged and the argument is still returned.
     */
    public FentaTroItem updateFentaTroItem(FentaTroItem fentaTroItem) {
        SharedPreferences sp = MainApplication.getInstance().getSharedPreferences("saveFentaTro", Context.MODE_PRIVATE);
        Set<String> itemsSet = new HashSet<>();
        ArrayList<FentaTroItem> items = loadFentaTroItems();
        if (items == null) return null;

        for (FentaTroItem item : items) {
            if (item.serial == fentaTroItem.serial) {
                // Reassigning the loop variable only changes which object is serialized below; the
                // loaded list itself is untouched.
                item = fentaTroItem;
            }
            String itemStr = JsonUtils.toJson(item);
            itemsSet.add(itemStr);
        }

        // Clear the stored set first so the new set is written
        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet("ssmsk", null);
        editor.apply();
        editor.putStringSet("ssmsk", itemsSet);
        editor.commit();
        ToastUtils.showShort("保存成功");

        return fentaTroItem;
    }

    public void setVoiceItems(List<MadeVoiceItem> voiceItems) {
        this.voiceItems = voiceItems;
    }

    public void submitFentaTro(int vpId, FentaTroItem fentaTroItem, List<Integer> voiceIds, final FinishListener listener) {
        Map params = new HashMap();
        // A vpId of 0 leaves out "id" from the request.
        if (vpId != 0) {
            params.put("id", vpId);
        }
        params.put("Title", fentaTroItem.title);
        params.put("Type", 1);
        params.put("CategoryId", fentaTroItem.categoryId);
        // buildVoiceMaps also stores the list in voiceItems, which bindResourceIds and the upload
        // chain read later.
        params.put("Voice", buildVoiceMaps(fentaTroItem.voiceItems));

        if (voiceIds != null) {
            params.put("PublishVoice", voiceIds);
        }
        // Cleared per request so getErrorMessage reflects only this submission; the upload chain
        // that follows starts again at its first voice.
        errorMessage = "";
        uploadIndex = 1;
        NetWork.requestWithToken("https://service.example/voice/homemade/create", JSON.toJSONString(params), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem t) {
                // A non-zero error code is shown as a toast and kept in errorMessage. On success,
                // dubResource is replaced only when the parsed data includes resourceItems.
                if (t.getError() != 0) {
                    ToastHelper.showCustomToast(t.getMessage());
                    errorMessage = t.getMessage();
                } else {
                    DubResourceItem resItem = JSON.parseObject(t.getData(), DubResourceItem.class);
                    if (resItem != null && resItem.resourceItems != null) {
                        dubResource = resItem;
                        bindResourceIds();
                    }
                }
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onFailed(Exception e) {
                if (e.getMessage().equals(String.valueOf(HttpURLConnection.HTTP_UNAUTHORIZED))) {
                    AccountHelper.logout(null);
                }
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    public MadeVoiceItem getVoiceItem(int index) {
        // Returns null for a null list or an index past the end, so valid indexes run from 0 to
        // size-1.
        if (voiceItems == null || index > voiceItems.size() - 1) return null;
        return voiceItems.get(index);
    }

    public DubResourceItem getDubResource() {
        return dubResource;
    }

    public FentaTroItem addFentaTroItem(FentaTroItem fentaTroItem) {
        SharedPreferences sp = MainApplication.getInstance().getSharedPreferences("saveFentaTro", Context.MODE_PRIVATE);
        Set<String> itemsSet = sp.getStringSet("ssmsk", null);
        // The set returned by SharedPreferences must not be changed, so it is copied first.
        if (itemsSet == null) {
            itemsSet = new HashSet<>();
        } else {
            itemsSet = new HashSet<>(itemsSet);
        }
        // Serials run 1..n because removeFentaTroItem renumbers them. With 3 items stored, the new
        // item gets 4.
        fentaTroItem.serial = itemsSet.size() + 1;

        // The serial is set before serializing, so the stored JSON and the returned object carry
        // the same serial.
        String itemStr = JsonUtils.toJson(fentaTroItem);
        itemsSet.add(itemStr);

        // Clear the stored set first so the new set is written
        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet("ssmsk", null);
        editor.apply();
        editor.putStringSet("ssmsk", itemsSet);
        editor.commit();
        ToastUtils.showShort("保存成功");

        return fentaTroItem;
    }

    // Uploads one file; each successful upload starts the upload of the next voice item
    public void uploadVoiceFile(final int voiceId, final int vpId, int resType, String sourcePath, final FinishListener listener) {

        // "type" is always 1 here, while "restype" comes from the caller.
        HttpParams params = new HttpParams();
        params.put("resid", voiceId, new boolean[0]);
        params.put("vpid", vpId, new boolean[0]);
        params.put("type", 1, new boolean[0]);
        params.put("restype", resType, new boolean[0]);

        // For restype 1 the path is parsed as a Uri and resolved to a File; otherwise it is used
        // as a plain file path. The decrement offsets the increment in onSuccess. Trace:
        // submitFentaTro sets 1, this call makes it 0, success makes it 1, so item 0 is uploaded
        // next with restype 2.
        if (resType == 1) {
            File file = UriUtils.uri2File(Uri.parse(sourcePath));
            params.put("file", file);
            uploadIndex--;
        } else {
            params.put("file", new File(sourcePath));
        }
        // Cleared on every upload in the chain, so errorMessage only ever holds the last upload's
        // message.
        errorMessage = "";
        NetWork.requestFileWithToken("https://service.example/voice/upload", params, new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem t) {
                uploadIndex++;
                // The chain continues only when data is present and the message is empty. With two
                // voice items, item 0 runs at uploadIndex 1 and item 1 at 2. After item 1 succeeds
                // the index becomes 3, which is past the size, so the chain stops.
                if (t.getData() != null && t.getMessage().isEmpty() && uploadIndex <= getVoiceItems().size()) {
                    MadeVoiceItem nextItem = getVoiceItem(uploadIndex - 1);
                    uploadVoiceFile(nextItem.id, vpId, 2, nextItem.sourceUrl, listener);
                } else {
                    errorMessage = t.getMessage();
                    // Pushing the index past the end stops the chain and lets the check below
                    // notify the listener exactly once.
                    uploadIndex = getVoiceItems().size() + 1;
                }
                // Intermediate successes skip the listener. Only the call that ends the chain
                // reports back.
                if (listener != null && uploadIndex > getVoiceItems().size()) {
                    listener.onFinish();
                }
            }

            @Override
            public void onFailed(Exception e) {
                if (e.getMessage().equals(String.valueOf(HttpURLConnection.HTTP_UNAUTHORIZED))) {
                    AccountHelper.logout(null);
                }
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * On success, the TrackCode from the response is stored in PrefsStore, where
     * activateTrackCallback reads it.
     */
    public void activateTrack(final int trackType, final FinishListener listener) {
        Map params = new HashMap();
        params.put("TrackType", trackType);
        NetWork.requestWithTokenEncode("https://service.example/voice/track/activate", JSON.toJSONString(params), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem t) {
                // With no data the listener is notified without storing a code. A parse failure
                // below still notifies it.
                if (t.getData() == null) {
                    if (listener != null) {
                        listener.onFinish();
                    }
                    return;
                }
                try {
                    JSONObject json = new JSONObject(t.getData());
                    PrefsStore.setFlowTrackCode(json.getString("TrackCode"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onFailed(Exception e) {
                if (e.getMessage().equals(String.valueOf(HttpURLConnection.HTTP_UNAUTHORIZED))) {
                    AccountHelper.logout(null);
                }
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    public void activateTrackCallback(final int trackType, int voiceId, final FinishListener listener) {
        Map params = new HashMap();
        params.put("TrackType", trackType);
        // Sends whatever code activateTrack last stored. The listener fires on any response,
        // without inspecting it.
        params.put("TrackCode", PrefsStore.getFlowTrackCode());
        params.put("VoiceId", voiceId);

        NetWork.requestWithTokenEncode("https://service.example/voice/track/activate-callback", JSON.toJSONString(params), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem t) {
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onFailed(Exception e) {
                if (e.getMessage().equals(String.valueOf(HttpURLConnection.HTTP_UNAUTHORIZED))) {
                    AccountHelper.logout(null);
                }
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    /**
     * Turns each voice into a map with Title, FileSize and PlayTime, where PlayTime comes from
     * times, keeping list order. A null list returns null and leaves voiceItems unchanged.
     */
    public List<Map<String, Object>> buildVoiceMaps(List<MadeVoiceItem> voiceList) {
        if (voiceList == null) {
            return null;
        }

        setVoiceItems(voiceList);

        List<Map<String, Object>> voiceMapList = new ArrayList<>();
        for (int i = 0; i < voiceList.size(); i++) {
            Map<String, Object> voiceMap = new HashMap<>();
            voiceMap.put("Title", voiceList.get(i).title);
            voiceMap.put("FileSize", voiceList.get(i).fileSize);
            voiceMap.put("PlayTime", voiceList.get(i).times);
            voiceMapList.add(voiceMap);
        }
        return voiceMapList;
    }

    public List<FentaTroItem> getFentaTroItems() {
        if (fentaTroItems != null) {
            return fentaTroItems;
        }
        return null;
    }

    /**
     * Drops the item with the same serial and shifts every higher serial down by one, keeping
     * serials contiguous for addFentaTroItem. Removing 2 from serials 1,2,3,4 leaves 1,2,3.
     */
    public void removeFentaTroItem(FentaTroItem fentaTroItem) {
        SharedPreferences sp = MainApplication.getInstance().getSharedPreferences("saveFentaTro", Context.MODE_PRIVATE);
        Set<String> itemsSet = new HashSet<>();
        ArrayList<FentaTroItem> items = loadFentaTroItems();
        if (items == null) return;

        for (FentaTroItem item : items) {
            // Items after the removed serial move down by one, so serials 1,2,3,4 with 2 removed
            // are stored as 1,2,3.
            if (item.serial == fentaTroItem.serial) continue;
            if (item.serial > fentaTroItem.serial) {
                item.serial--;
            }
            String itemStr = JsonUtils.toJson(item);
            itemsSet.add(itemStr);
        }

        // Clear the stored set first so the new set is written
        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet("ssmsk", null);
        editor.apply();
        editor.putStringSet("ssmsk", itemsSet);
        editor.commit();
    }

    // Returns the cursor id for the given page, or -1 if that page has not been reached yet
    public int getLastIdAt(int index) {
        // The cursor for page 0 is always 0. After lastPage nulls the list, this creates a new
        // one, which is what makes responses to older requests fail the reference check in
        // onSuccess.
        if (lastIds == null) {
            lastIds = new ArrayList<>();
            lastIds.add(0);
        }

        if (index > lastIds.size() - 1) {
            return -1;
        }

        return lastIds.get(index);
    }
}
