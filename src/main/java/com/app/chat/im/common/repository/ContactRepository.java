/*
 * Changes and queries the IM client's blacklist synchronously, and returns each outcome in a
 * LiveData that already holds a success Resource.
 */
package com.app.chat.im.common.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.chat.im.common.result.Resource;
import com.hyphenate.chat.EMClient;

/** The IM client's blacklist, wrapped in Resource. */
public class ContactRepository {

    public LiveData<Resource<Boolean>> updateBlackList(String name, boolean add) {
        if (add) {
            EMClient.getInstance().contactManager().addUserToBlackList(name, false);
        } else {
            EMClient.getInstance().contactManager().removeUserFromBlackList(name);
        }
        // The result is success(true) whichever branch ran.
        return new MutableLiveData<>(Resource.success(true));
    }

    /**
     * Shortcut for updateBlackList with add set to false.
     */
    public LiveData<Resource<Boolean>> removeFromBlackList(String name) {
        return updateBlackList(name, false);
    }

    public LiveData<Resource<Boolean>> getBlackList() {
        // The Boolean is true when the blacklist holds at least one user; the names themselves are
        // not returned.
        return new MutableLiveData<>(Resource.success(!EMClient.getInstance().contactManager().getBlackListUsernames().isEmpty()));
    }
}
