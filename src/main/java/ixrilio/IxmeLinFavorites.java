/*
 * Keeps favorites and agreed orders as JSON strings in a string set inside private
 * SharedPreferences files. Anchors go under file favoriteAnchor with key fas. Voice package
 * details go under favoriteIxriLio with key fds. Orders go under agreeOrder with key aosk, and any
 * key other than fas or fds is read as ApplyOrderItem. saveItem appends one entry, numbering it
 * one above the current count. removeItem rewrites the whole set without the matching id and
 * renumbers the rest. loadItems parses the set and sorts by serial, which restores saving order
 * because a set keeps none.
 */
package ixrilio;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivivel.MainApplication;
import com.mivivel.base.BaseItem;
import com.mivivel.business.dub.customized.wantcustoized.ApplyOrderItem;
import com.mivivel.business.ixrilio.anchor.IxmeLinAnchorItem;
import com.mivivel.business.ixrilio.detail.IxmeLinDetailItem;

import app.base.json.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * 声音包的收藏内容，存放在该类中
 */

public class IxmeLinFavorites {

    /**
     * The key picks the item type in saveItem, loadItems and removeItem. "fas" means
     * IxmeLinAnchorItem.
     */
    public static void saveFavoriteAnchor(IxmeLinAnchorItem anchor) {
        saveItem(anchor, "favoriteAnchor", "fas");
    }

    public static ArrayList<IxmeLinAnchorItem> getFavoriteAnchors() {
        // Gives null, not an empty list, when no anchor was ever saved, because loadItems returns
        // null for a key that was never written.
        return (ArrayList<IxmeLinAnchorItem>) loadItems("favoriteAnchor", "fas");
    }

    public static ArrayList<IxmeLinDetailItem> getFavoriteVoicePackages() {
        return (ArrayList<IxmeLinDetailItem>) loadItems("favoriteIxriLio", "fds");
    }

    public static void saveFavoriteIxriLio(IxmeLinDetailItem ixriLioDetail) {
        saveItem(ixriLioDetail, "favoriteIxriLio", "fds");
    }

    /**
     * The item must be of the class the key selects, or the cast below throws ClassCastException.
     * Saving the same item twice stores two entries, since each gets a new serial and so a
     * different JSON string.
     */
    public static void saveItem(BaseItem item, String name, String key) {
        SharedPreferences sp = MainApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        Set<String> set = sp.getStringSet(key, null);
        // getStringSet returns null when the key has never been written, so the first save starts
        // a new set.
        if (set == null) set = new HashSet<>();
        String json = "";
        if (key.equals("fas")) {
            ((IxmeLinAnchorItem) item).serial = set.size() + 1;
            IxmeLinAnchorItem anchor = (IxmeLinAnchorItem) item;
            json = JsonUtils.toJson(anchor);
        } else if (key.equals("fds")) {
            IxmeLinDetailItem source = (IxmeLinDetailItem) item;
            // Detail items are copied before numbering, so the caller's object keeps its serial
            // and only the copy is stored.
            IxmeLinDetailItem ixriLioDetail = new IxmeLinDetailItem(source.serial, source.id, source.title, source.url, source.isFavorite, source.playTime);
            ixriLioDetail.serial = set.size() + 1;
            json = JsonUtils.toJson(ixriLioDetail);
        } else {
            ApplyOrderItem order = (ApplyOrderItem) item;
            // Orders are copied in the same way, leaving the caller's serial untouched.
            ApplyOrderItem newOrder = new ApplyOrderItem(order.id, order.userId, order.orderVpName, order.voiceItems);
            newOrder.serial = set.size() + 1;
            json = JsonUtils.toJson(newOrder);
        }
        System.out.println(json);
        set.add(json);
        // 先清空再写入，保证修改过的同一个集合能被重新保存
        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet(key, null);
        editor.apply();
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a loadItems call right after already sees the new set.
        editor.putStringSet(key, set);
        editor.apply();
    }

    public static void removeFavoriteAnchor(IxmeLinAnchorItem item) {
        removeItem(item, "favoriteAnchor", "fas");
    }

    public static void removeFavoriteIxriLio(IxmeLinDetailItem item) {
        removeItem(item, "favoriteIxriLio", "fds");
    }

    /**
     * Every stored entry whose id equals the item's id is dropped, not just the first one. The
     * file is left unchanged when nothing was ever saved under the key.
     */
    public static void removeItem(BaseItem item, String name, String key) {
        SharedPreferences sp = MainApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);

        // Starts empty rather than from the stored set, so only the kept entries are written back.
        Set<String> set = new HashSet<>();
        String json = "";
        ArrayList<? extends BaseItem> A = new ArrayList<>();
        if (key.equals("fas")) { // key 是"fas"
            // loadItems returns entries sorted by serial, so the renumbering below keeps their
            // order. With serials 1, 2, 3 and the middle one removed, the first stays 1 and the
            // third becomes 2.
            A = loadItems(name, key);
            IxmeLinAnchorItem target = (IxmeLinAnchorItem) item;
            if (A == null) return;
            for (IxmeLinAnchorItem anchor : (ArrayList<IxmeLinAnchorItem>) A) {
                if (anchor.id != target.id) { //只有当item的id不等于查找的target的id时才add，查找时相等的id不会被加入新集合，最终只剩余的id会被加入新的set中。
                    anchor.serial = set.size() + 1; // serial 总是计算当前 size。
                    System.out.println("serial: " + anchor.serial + " title: " + anchor.title);
                    json = JsonUtils.toJson(anchor);
                    set.add(json);
                }
            }
        } else if (key.equals("fds")) {
            A = loadItems(name, key);
            IxmeLinDetailItem target = (IxmeLinDetailItem) item;
            if (A == null) return;
            for (IxmeLinDetailItem detailItem : (ArrayList<IxmeLinDetailItem>) A) {
                if (detailItem.id != target.id) {
                    detailItem.serial = set.size() + 1;
                    System.out.println("serial: " + detailItem.serial + " title: " + detailItem.title);
                    json = JsonUtils.toJson(detailItem);
                    set.add(json);
                }
            }
        } else {
            A = loadItems(name, key);
            ApplyOrderItem target = (ApplyOrderItem) item;
            if (A == null) return;
            for (ApplyOrderItem order : (ArrayList<ApplyOrderItem>) A) {
                if (order.id != target.id) {
                    order.serial = set.size() + 1;
                    System.out.println("serial: " + order.serial + " title: " + order.orderVpName);
                    json = JsonUtils.toJson(order);
                    set.add(json);
                }
            }
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet(key, null);
        editor.apply();
        editor.putStringSet(key, set);
        // commit writes synchronously, unlike the apply calls in saveItem, so the removal is on
        // disk when this method returns.
        editor.commit();
    }

    /**
     * Parses every JSON string under the key into the class the key selects and returns the list
     * in ascending serial order. Gives null when the key was never written. Gives an empty list
     * when removeItem has stored an empty set after the last entry was removed.
     */
    public static ArrayList<? extends BaseItem> loadItems(String name, String key) {
        ArrayList<IxmeLinAnchorItem> collect = null;
        if (key.equals("fas")) {
            ArrayList<IxmeLinAnchorItem> list = new ArrayList<>();
            SharedPreferences sp = MainApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
            Set<String> set = sp.getStringSet(key, null);
            if (set == null) return null;
            for (String json : set) {
                IxmeLinAnchorItem anchor = JsonUtils.fromJson(json, IxmeLinAnchorItem.class);
                list.add(anchor);
            }
            // Equal serials compare as 0, so their relative order is whatever order the set's
            // iteration produced.
            Collections.sort(list, new Comparator<IxmeLinAnchorItem>() {

                @Override
                public int compare(IxmeLinAnchorItem o1, IxmeLinAnchorItem o2) {
                    if (o1.serial < o2.serial) return -1;
                    else if (o1.serial == o2.serial) return 0;
                    return 1;
                }
            });
            // Unlike the other branches, this one stores its list in collect and returns it at the
            // end of the method; the result is the same sorted list.
            collect = list;
        } else if (key.equals("fds")) {
            ArrayList<IxmeLinDetailItem> list = new ArrayList<>();
            SharedPreferences sp = MainApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
            Set<String> set = sp.getStringSet(key, null);
            if (set == null) return null;
            for (String json : set) {
                IxmeLinDetailItem detailItem = JsonUtils.fromJson(json, IxmeLinDetailItem.class);
                list.add(detailItem);
            }
            Collections.sort(list, new Comparator<IxmeLinDetailItem>() {

                @Override
                public int compare(IxmeLinDetailItem o1, IxmeLinDetailItem o2) {
                    if (o1.serial < o2.serial) return -1;
                    else if (o1.serial == o2.serial) return 0;
                    return 1;
                }
            });
            return list;
        } else {
            ArrayList<ApplyOrderItem> list = new ArrayList<>();
            SharedPreferences sp = MainApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
            Set<String> set = sp.getStringSet(key, null);
            if (set == null) return null;
            for (String json : set) {
                ApplyOrderItem order = JsonUtils.fromJson(json, ApplyOrderItem.class);
                list.add(order);
            }
            Collections.sort(list, new Comparator<ApplyOrderItem>() {

                @Override
                public int compare(ApplyOrderItem o1, ApplyOrderItem o2) {
                    if (o1.serial < o2.serial) return -1;
                    else if (o1.serial == o2.serial) return 0;
                    return 1;
                }
            });
            return list;
        }
        return collect;
    }


    public static ArrayList<ApplyOrderItem> getAgreeOrders() {
        return (ArrayList<ApplyOrderItem>) loadItems("agreeOrder", "aosk");
    }

    public static void saveAgreeOrder(ApplyOrderItem item) {
        saveItem(item, "agreeOrder", "aosk");
    }

    /**
     * Reloads and parses the whole agreed-order set on each call. Matches by id only, and returns
     * false when nothing was ever saved.
     */
    public static boolean containsAgreeOrder(ApplyOrderItem item) {
        ArrayList<ApplyOrderItem> agreeOrders = getAgreeOrders();
        if (agreeOrders != null && agreeOrders.size() > 0) {
            for (int i = 0; i < agreeOrders.size(); i++) {
                if (agreeOrders.get(i).id == item.id) return true;
            }
        }
        return false;
    }
}
