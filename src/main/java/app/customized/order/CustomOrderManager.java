/*
 * Holds the client-side state of the custom voice order flow and fills it from token-authenticated
 * JSON requests. Each request method builds a parameter map, posts it, parses the response data
 * with fastjson into one of the public fields, and then calls the caller's FinishListener on
 * success and on failure alike. Callers therefore read the fields after onFinish instead of
 * receiving a result. A failure whose message is "401" also logs the account out. Creating an
 * order stores the voice list and the returned resource, then the upload chain walks that list
 * using pageIndex. Saved orders live separately in SharedPreferences as a set of JSON strings
 * numbered by serial.
 */
package app.customized.order;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.blankj.utilcode.util.ToastUtils;
import com.brinovel.zyb.R;
import com.mivivel.MainApplication;
import com.mivivel.base.BaseItem;
import com.mivivel.business.dub.DubOrderItem;
import com.mivivel.business.dub.DubResourceItem;
import com.mivivel.business.dub.MadeVoiceItem;
import com.mivivel.business.dub.customized.wantcustoized.ApplyOrderItem;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.net.NetWork;

import app.base.FinishCallbacks;
import app.account.AccountHelper;
import app.http.request.model.HttpParams;
import app.ui.personalresult.PersonalResultItem;
import app.util.ToastHelper;

import java.io.File;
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
import app.resource.ResourceUtils;
import app.base.json.JsonUtils;
import com.blankj.utilcode.util.UriUtils;

/**
 * One instance carries the results of all the requests below in public fields. Most successes
 * replace their field only when parsing gives a result, so a field keeps its previous value after
 * a failed call or a null parse.
 */
public class CustomOrderManager implements FinishCallbacks {

    /**
     * Called from publishVoice when the server answers with error code 3, right after the
     * already-completed toast.
     */
    public interface OrderListener {
        void onOrderCompleted();
    }

    /**
     * Set through setListener; it may stay null and is checked before each use.
     */
    public OrderListener listener;

    public void setListener(OrderListener listener) {
        this.listener = listener;
    }

    /**
     * 1-based position in voiceItems of the upload in progress. createOrder sets it to 1 and each
     * successful upload adds one.
     */
    public int pageIndex = 1;

    /**
     * Voice list last passed to buildVoiceParams. syncResourceIds writes server ids into its
     * items, and uploadFile reads the next item's id and sourceUrl from it.
     */
    public List<MadeVoiceItem> voiceItems;

    /**
     * orderVoices is filled by publishVoice; detailVoices is filled by loadOrderVoices.
     */
    public List<MadeVoiceItem> orderVoices;
    public List<MadeVoiceItem> detailVoices;

    /**
     * Starts null, and the first non-empty result list itself becomes this field; later pages are
     * merged by loadPublishList.
     */
    public List<DubOrderItem> publishedOrders;

    /**
     * resource comes from createOrder and drives the upload chain; publishedResource comes from
     * publishOrder.
     */
    public DubResourceItem resource;
    public DubResourceItem publishedResource;

    public List<PersonalResultItem> orderList;

    public List<ApplyOrderItem> applyOrders;

    public String orderTitle;

    public boolean nameConflict=false;

    /**
     * Counts loadNextPage calls; reloadPublishedOrders resets it to 0.
     */
    public int loadedPages=0;

    public String errorMessage="";

    //载入订制列表
    public void loadOrderList(int type,final FinishListener finishListener){
        // LastId is fixed at 0 here with no paging. The type is sent as vpid only when it is
        // non-zero, so type 0 sends no vpid at all.
        Map<String,Object> params=new HashMap<>();
        params.put("LastId",0);
        if(type!=0){
            params.put("vpid",type);
        }
        NetWork.requestWithToken("https://api.example/voice/custommade/order-list", JSON.toJSONString(params), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem baseItem) {
                // A null parse leaves the earlier orderList in place, while an empty list still
                // replaces it.
                List<PersonalResultItem> resultItems=JSON.parseArray(baseItem.getData(),PersonalResultItem.class);
                if(resultItems!=null){
                    orderList=resultItems;
                }
                if(finishListener!=null){
                    finishListener.onFinish();
                }
            }

            @Override
            public void onFailed(Exception e) {

                // A failure whose message equals "401" logs the account out first. The listener
                // still fires, so callers waiting on onFinish are released on failure too.
                if(e.getMessage().equals(String.valueOf(401))){
                    AccountHelper.logout(null);
                }

                if(finishListener!=null){
                    finishListener.onFinish();
                }
            }
        });

    }

    //订制统一下单
    public void unifiedOrder(int vpid, final int type, final FinishListener finishListener){
        // For type 1 the data is a JSON object and orderTitle takes its "body" string; for any
        // other type the raw data string is the title. If type 1 data is not valid JSON or lacks
        // body, orderTitle becomes null. The listener fires either way.
        Map<String,Object> params=new HashMap<>();
        params.put("id",vpid);
        params.put("ty",type);

        NetWork.requestWithToken("https://api.example/user/UnifiedOrderVoice", JSON.toJSONString(params), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem baseItem) {
                try {
                    if(type==1) {
                        JSONObject object = new JSONObject(baseItem.getData());
                        orderTitle = object.getString("body");
                    }else{
                        orderTitle=baseItem.getData();

                    }
                    if(finishListener!=null){
                        finishListener.onFinish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    orderTitle=null;
                    if(finishListener!=null){
                        finishListener.onFinish();
                    }
                }
            }

            @Override
            public void onFailed(Exception e) {
                if(e.getMessage().equals(String.valueOf(401))){
                    AccountHelper.logout(null);
                }

                if(finishListener!=null){
                    finishListener.onFinish();
                }
            }
        });
    }

    //获取录制好的语音
    public void publishVoice(int vpId, final FinishListener finishListener) {
        Map<String,Object> params=new HashMap<>();
        params.put("vpid",vpId);
        NetWork.requestWithToken("https://api.example/voice/custommade/publish-voice", JSON.toJSONString(params), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem baseItem) {

                // Only a non-empty list replaces orderVoices, so an empty answer keeps the voices
                // from an earlier call.
                List<MadeVoiceItem> tempVoices = JSON.parseArray(baseItem.getData(), MadeVoiceItem.class);
                if (tempVoices != null && tempVoices.size() > 0) {
                    orderVoices = tempVoices;
                }

                // Error code 3 is handled after the voices are stored. It shows the
                // already-completed toast and calls onOrderCompleted before the finish listener
                // runs.
                if(baseItem.getError()==3){
                    ToastHelper.showCustomToast(ResourceUtils.getString(R.string.toast_order_already_completed));
                    if(listener!=null){
                        listener.onOrderCompleted();
                    }
                }

                if(finishListener!=null){
                    finishListener.onFinish();
                }
            }

            @Override
            public void onFailed(Exception e) {
                if(e.getMessage().equals(String.valueOf(401))){
                    AccountHelper.logout(null);
                }


                if(finishListener!=null){
                    finishListener.onFinish();
                }
            }
        });
    }



    //载入已发布订单
    public void loadPublishedOrders(int type,final FinishListener finishListener){
        // Loads from LastId 0 without clearing, so with type 1 it appends to what publishedOrders
        // already holds; any other type replaces the list once results arrive.
        loadPublishList(type,0,finishListener);
    }

    //刷新已发布订单
    public void reloadPublishedOrders(int type,final FinishListener finishListener){

        // The page count is reset and the list emptied before fetching from the start, so the
        // fresh results become the whole list. publishedOrders must already be non-null here.
        loadedPages=0;
        publishedOrders.clear();
        loadPublishList(type,0,finishListener);
    }

    //发布订单
    public void publishOrder(final DubOrderItem needDub, final FinishListener finishListener){

        nameConflict=false;
        errorMessage="";
        // Type is always 2 here. Title, Content, Cost and Voice come straight from the
        // DubOrderItem fields as they stand.
        Map<String,Object> params=new HashMap<>();
        params.put("Title",needDub.orderIxriLio);
        params.put("Type",2);
        params.put("Content",needDub.orderRequire);
        params.put("Cost",needDub.orderPrice);
        params.put("Voice",needDub.voiceTitleItems);

        NetWork.requestWithToken("https://api.example/voice/custommade/publish", JSON.toJSONString(params), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem baseItem) {
                // Error 2 is a duplicate name and error 1 carries a server message. Neither one
                // stops the listener, so callers read nameConflict and errorMessage after
                // onFinish. Both are cleared when a publish starts.
                if(baseItem.getError()==2){
                    ToastHelper.refreshToast(ResourceUtils.getString(R.string.toast_same_name));
                    nameConflict=true;
                }
                if(baseItem.getError()==1){
                    errorMessage=baseItem.getMessage();
                }

                // The data is parsed even after error 1 or 2; a null result keeps the previous
                // publishedResource.
                DubResourceItem tempResource=JSON.parseObject(baseItem.getData(),DubResourceItem.class);
                if(tempResource!=null){
                    publishedResource=tempResource;
                }

                if(finishListener!=null){
                    finishListener.onFinish();
                }
            }

            @Override
            public void onFailed(Exception e) {
                if(e.getMessage().equals(String.valueOf(401))){
                    AccountHelper.logout(null);
                }



                if(finishListener!=null){
                    finishListener.onFinish();
                }
            }
        });
    }

    //获取已申请订单
    public void loadApplyOrders(final int vpid, final FinishListener finishListener){
        // Fetches for one vpid from LastId 0. A null parse leaves applyOrders as it was, while an
        // empty list replaces it.
        Map<String,Object> params=new HashMap<>();
        params.put("LastId",0);
        params.put("vpid",vpid);
        NetWork.requestWithToken("https://api.example/voice/custommade/publish-detail", JSON.toJSONString(params), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem baseItem) {

                List<ApplyOrderItem> tempApplyOrders = JSON.parseArray(baseItem.getData(), ApplyOrderItem.class);
                if (tempApplyOrders != null) {
                    applyOrders = tempApplyOrders;
                }

                if(finishListener!=null){
                    finishListener.onFinish();
                }
            }

            @Override
            public void onFailed(Exception e) {
                if(e.getMessage().equals(String.valueOf(401))){
                    AccountHelper.logout(null);
                }


                if(finishListener!=null){
                    finishListener.onFinish();
                }
            }
        });

    }




    /**
     * Uses the vpId of the last loaded order as the LastId cursor, so publishedOrders must hold at
     * least one item. For example, if the last loaded order has vpId 57, the request sends LastId
     * 57.
     */
    public void loadNextPage(int type,FinishListener finishListener){
        loadedPages++;
        loadPublishList(type,publishedOrders.get(publishedOrders.size()-1).vpId,finishListener);
    }

    /**
     * Type 1 also sends Page 10. With nothing loaded yet, the response list becomes
     * publishedOrders. With items already there, type 1 appends the new page while other types
     * clear and refill, so only type 1 accumulates pages. Example: 10 loaded and 10 returned gives
     * 20 for type 1 and 10 for type 2. An empty or null response changes nothing.
     */
    public void loadPublishList(final int type,int lastcount,final FinishListener finishListener){
        Map<String,Object> params=new HashMap<>();
        if(type==1) {
            params.put("Page", 10);
        }
        params.put("LastId",lastcount);
        params.put("Type",type);


        NetWork.requestWithToken("https://api.example/voice/custommade/publish-list", JSON.toJSONString(params), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem baseItem) {

                List<DubOrderItem> tempOrders = JSON.parseArray(baseItem.getData(), DubOrderItem.class);
                if (tempOrders != null && tempOrders.size() > 0) {
                    if(publishedOrders!=null&&publishedOrders.size()>0){
                        if(type!=1){
                            publishedOrders.clear();
                        }
                        publishedOrders.addAll(tempOrders);
                    }else {
                        publishedOrders = tempOrders;
                    }
                }

                if(finishListener!=null){
                    finishListener.onFinish();
                }
            }

            @Override
            public void onFailed(Exception e) {
                if(e.getMessage().equals(String.valueOf(401))){
                    AccountHelper.logout(null);
                }


                if(finishListener!=null){
                    finishListener.onFinish();
                }
            }
        });
    }



    //获取订单语音
    public void loadOrderVoices(final int vpId, final int uid, final FinishListener finishListener){
        // Fetches the voices of one order, chosen by vpid and uid, into detailVoices. An empty
        // list replaces the field, but a null parse does not.
        Map<String,Object> params=new HashMap<>();
        params.put("vpid",vpId);
        params.put("uid",uid);
        NetWork.requestWithToken("https://api.example/voice/custommade/order-detail", JSON.toJSONString(params), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem baseItem) {

                List<MadeVoiceItem> tempVoices = JSON.parseArray(baseItem.getData(), MadeVoiceItem.class);
                if (tempVoices != null) {
                    detailVoices = tempVoices;
                }
                if(finishListener!=null){
                    finishListener.onFinish();
                }
            }

            @Override
            public void onFailed(Exception e) {

                if(e.getMessage().equals(String.valueOf(401))){
                    AccountHelper.logout(null);
                }

                if(finishListener!=null){
                    finishListener.onFinish();
                }

            }
        });
    }

    /**
     * Returns null rather than an empty list when nothing was ever saved, so callers must check
     * for null. Each stored string is parsed back into a DubOrderItem, and the list is sorted by
     * ascending serial because the stored set has no order.
     */
    public ArrayList<DubOrderItem> loadSavedOrders(){
        ArrayList<DubOrderItem> dubOrders=new ArrayList<DubOrderItem>();
        SharedPreferences savedata= MainApplication.getInstance().getSharedPreferences("saveCustomizedOrder", Context.MODE_PRIVATE);
        Set<String> orders=savedata.getStringSet("scosk",null);
        if(orders==null){
            return null;
        }
        for(String order:orders){
            DubOrderItem dubOrderItem= JsonUtils.fromJson(order,DubOrderItem.class);
            dubOrders.add(dubOrderItem);
        }

        Collections.sort(dubOrders, new Comparator<DubOrderItem>() {
            @Override
            public int compare(DubOrderItem lhs, DubOrderItem rhs) {
                if(lhs.serial<rhs.serial){
                    return -1;
                }else if(lhs.serial==rhs.serial){
                    return 0;
                }else{
                    return 1;
                }
            }
        });

        return dubOrders;
    }

    //保存订单
    public void saveOrder(DubOrderItem orderItem){
        SharedPreferences savedata=MainApplication.getInstance().getSharedPreferences("saveCustomizedOrder", Context.MODE_PRIVATE);
        Set<String> orders=savedata.getStringSet("scosk",null);
        // The set returned by SharedPreferences must not be changed, so it is copied first.
        if(orders==null){
            orders=new HashSet<>();
        }else{
            orders=new HashSet<>(orders);
        }
        // The new serial is one more than the number of stored orders. With serials 1 to 3 saved,
        // the new order gets 4; deleteOrder closes gaps so this count stays in step with the
        // serials.
        orderItem.serial=orders.size()+1;

        orders.add(JsonUtils.toJson(orderItem));
        SharedPreferences.Editor editor=savedata.edit();
        //清除原来的
        editor.putStringSet("scosk",null);
        editor.apply();
        //加入新数据
        editor.putStringSet("scosk",orders);
        // The same editor is used twice. Putting null acts as a removal that apply queues, then
        // commit writes the new set synchronously, and that last value is what stays stored.
        editor.commit();
        ToastUtils.showShort("收藏成功");
    }

    //根据vpid查询序列号
    public int findSerial(int vpid){
        // Returns -1 when nothing is saved or no saved order has this vpid; otherwise it returns
        // the serial of the first match in serial order.
        ArrayList<DubOrderItem> dubOrderItems=loadSavedOrders();
        if(dubOrderItems==null||dubOrderItems.size()==0){
            return -1;
        }

        for(DubOrderItem item:dubOrderItems){
            if(item.vpId==vpid){
                return item.serial;
            }
        }
        return -1;
    }

    public void deleteOrder(DubOrderItem needDel){
        // Rebuilds the stored set without the order whose serial equals needDel.serial and moves
        // each later serial down by one. Deleting serial 2 from 1, 2, 3, 4 keeps 1 and stores 3
        // and 4 as 2 and 3. Matching is by serial only. If nothing is saved, nothing is written
        // and no toast shows.
        SharedPreferences savedata=MainApplication.getInstance().getSharedPreferences("saveCustomizedOrder", Context.MODE_PRIVATE);
        Set<String> orders=new HashSet<>();
        ArrayList<DubOrderItem> dubOrders=loadSavedOrders();
        if(dubOrders==null){
            return;
        }
        for(DubOrderItem item:dubOrders){
            if(item.serial==needDel.serial){
                continue;
            }
            if(item.serial>needDel.serial){
                item.serial--;
            }
            orders.add(JsonUtils.toJson(item));
        }

        SharedPreferences.Editor editor=savedata.edit();
        editor.putStringSet("scosk",null);
        editor.apply();
        editor.putStringSet("scosk",orders);
        editor.commit();
        ToastUtils.showShort(ResourceUtils.getString(R.string.toast_order_deleted));
    }


    //以下set和get

    public List<MadeVoiceItem> getOrderVoices(){
        // Each getter here returns the field itself, or null while it is unset. A caller that
        // changes a returned list therefore changes the manager's state.
        if(orderVoices!=null){
            return orderVoices;
        }
        return null;
    }

    public List<MadeVoiceItem> getDetailVoices(){
        if(detailVoices!=null){
            return detailVoices;
        }
        return null;
    }

    public List<PersonalResultItem> getOrderList(){
        if(orderList!=null){
            return orderList;
        }
        return null;
    }

    public String getOrderTitle(){
        if(orderTitle!=null){
            return orderTitle;
        }
        return null;
    }

    public List<DubOrderItem> getPublishedOrders(){
        if(publishedOrders!=null){
            return publishedOrders;
        }
        return null;
    }

    public DubResourceItem getPublishedResource(){
        if(publishedResource!=null){
            return publishedResource;
        }
        return null;
    }


    public DubResourceItem.ResourceItem getResourceItem(int pageIndex){
        if(resource!=null){
            // Indexes resourceItems from 0, unlike the 1-based pageIndex field that this parameter
            // hides. resource.resourceItems must be non-null and the index in range.
            return resource.resourceItems.get(pageIndex);
        }
        return null;
    }

    public List<DubResourceItem.ResourceItem> getResourceItems(){
        if(resource!=null&&resource.resourceItems!=null){
            return resource.resourceItems;
        }
        return null;
    }

    public void setVoiceItems(List<MadeVoiceItem> voiceItems) {
        this.voiceItems = voiceItems;
    }

    public boolean isNameConflict(){
        return nameConflict;
    }

    public List<ApplyOrderItem> getApplyOrders(){
        if(applyOrders!=null){
            return applyOrders;
        }
        return null;
    }

    //以下http请求

    //创建订单并同步资源id
    public void createOrder(int packageId, List<MadeVoiceItem> fileInfo,
                            final FinishListener finishListener){
        Map<String,Object> params=new HashMap<>();
        // The upload chain that follows starts again at its first voice.
        pageIndex=1;
        params.put("PackageId",packageId);
        // buildVoiceParams also stores fileInfo as voiceItems, which syncResourceIds needs once
        // the response arrives.
        params.put("Voice",buildVoiceParams(fileInfo));
        NetWork.requestWithToken("https://api.example/voice/custommade/create-order", JSON.toJSONString(params), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem baseItem) {
                // On error 0 the returned resource is stored and its ids are copied into
                // voiceItems; any other error shows the server message. The listener fires in
                // every case, so onFinish alone does not tell whether resource was set.
                if(baseItem.getError()==0) {
                    DubResourceItem tempResource = JSON.parseObject(baseItem.getData(), DubResourceItem.class);
                    if (tempResource != null) {
                        resource = tempResource;
                        syncResourceIds();
                    }
                }else{
                    ToastHelper.showCustomToast(baseItem.getMessage());
                }

                if(finishListener!=null){
                    finishListener.onFinish();
                }
            }

            @Override
            public void onFailed(Exception e) {
                if(e.getMessage().equals(String.valueOf(401))){
                    AccountHelper.logout(null);
                }

                if(finishListener!=null){
                    finishListener.onFinish();
                }
            }
        });
    }

    public void syncResourceIds(){
        // For each voice item, finds resource items with the same codeName and copies their id. If
        // several match, the last one wins, and a voice with no match keeps its id. For example, a
        // voice with codeName A and a resource A with id 7 ends with id 7. resource and its
        // resourceItems must be non-null.
        if(voiceItems!=null&&voiceItems.size()>=0){
            for(int i=0;i<voiceItems.size();i++){
                for(int j=0;j<resource.resourceItems.size();j++){
                    if(voiceItems.get(i).codeName.equals(resource.resourceItems.get(j).codeName)){
                        voiceItems.get(i).id=resource.resourceItems.get(j).id;
                    }
                }
            }
        }
    }

    //文件上传
    public void uploadFile(final int fileId, final int vpId, final int codeOrWave,
                           final String fileSource, final FinishListener finishListener){
        HttpParams params=new HttpParams();
        params.put("resid", fileId, new boolean[0]); //参数id
        params.put("vpid", vpId, new boolean[0]); //参数id
        params.put("type", 2, new boolean[0]);//来源定制
        params.put("restype", codeOrWave, new boolean[0]);
        // With codeOrWave 1, fileSource is a URI string turned into a File; any other value treats
        // it as a file path. Chained uploads pass 2, so only the first upload can take the URI
        // form.
        if(codeOrWave==1){
            params.put("file", UriUtils.uri2File(Uri.parse(fileSource)));
        } else {
            params.put("file", new File(fileSource));
        }

        // Uploads run one after another: each success bumps pageIndex and sends the next voice, so
        // the listener fires once, after the last upload. With 3 resource items and pageIndex
        // starting at 1, the caller sends voiceItems[0], then successes move pageIndex to 2 and 3
        // (sending voiceItems[1] and voiceItems[2]), and at 4 the chain finishes. createOrder resets
        // pageIndex.
        NetWork.requestFileWithToken("https://api.example/voice/upload", params, new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem baseItem) {
                pageIndex++;
                //递归调用
                List<DubResourceItem.ResourceItem> resourceList=getResourceItems();
                if(baseItem.getData()!=null&&resourceList!=null){
                    if(pageIndex<=resourceList.size()) {
                        // The chain length is bounded by the resource list's size but the items
                        // come from voiceItems, so voiceItems needs at least as many entries as
                        // resourceItems.
                        MadeVoiceItem nextVoiceItem = voiceItems.get(pageIndex - 1);
                        uploadFile(nextVoiceItem.id, vpId, 2, nextVoiceItem.sourceUrl,
                                finishListener);

                    }
                }
                // The listener fires once the chain stops: no data in the response, no resource
                // list, or pageIndex past the last resource. A failed upload also fires it and
                // ends the chain, leaving pageIndex at the item that failed.
                if (finishListener != null&&(baseItem.getData()==null||resourceList==null||pageIndex > getResourceItems().size())) {
                    finishListener.onFinish();
                }
            }

            @Override
            public void onFailed(Exception e) {
                if(e.getMessage().equals(String.valueOf(401))){
                    AccountHelper.logout(null);
                }

                if(finishListener!=null){
                    finishListener.onFinish();
                }
            }
        });
    }

    //更新订单状态
    public void updateOrderStatus(int vpid,int uid,int status,final FinishListener finishListener){
        Map<String,Object> params=new HashMap<>();
        // Sends the new status for the order picked by vpid and uid. The response body is ignored,
        // and the listener fires on success or failure.
        params.put("vpid",vpid);
        params.put("uid",uid);
        params.put("status",status);
        NetWork.requestWithToken("https://api.example/voice/custommade/order-update", JSON.toJSONString(params), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem baseItem) {
                if(finishListener!=null){
                    finishListener.onFinish();
                }
            }

            @Override
            public void onFailed(Exception e) {

                if(e.getMessage().equals(String.valueOf(401))){
                    AccountHelper.logout(null);
                }

                if(finishListener!=null){
                    finishListener.onFinish();
                }

            }
        });
    }


    //记录语音列表，并转换为请求所需的标题、大小、时长参数
    public List<Map<String,Object>> buildVoiceParams(List<MadeVoiceItem> fileInfo){
        // A null list returns null and leaves voiceItems as it was. Otherwise the output holds one
        // map per item in input order, which createOrder sends under Voice.
        if(fileInfo==null){
            return null;
        }

        setVoiceItems(fileInfo);

        List<Map<String,Object>> tempItems=new ArrayList<>();

        for (int i=0;i<fileInfo.size();i++){
            Map<String,Object> item=new HashMap<>();
            item.put("Title",fileInfo.get(i).title);
            item.put("FileSize",fileInfo.get(i).fileSize);
            item.put("PlayTime",fileInfo.get(i).times);
            tempItems.add(item);
        }
        return tempItems;
    }





}
