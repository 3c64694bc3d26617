/*
 * A singleton that logs into IM under the account's user id and reports the result on the main
 * thread. With no account id it posts error 401. Otherwise it calls the IM login, touches the
 * ChatManager singleton, and posts success with the target id, or its own id when the target is
 * null. The success post follows the login call directly and doesn't wait on any result from it.
 */
package com.app.chat.im;

import android.os.Handler;
import android.os.Looper;

import com.app.chat.im.listener.LoginListener;
import com.hyphenate.chat.EMClient;

import app.account.AccountHelper;
import app.common.manager.ChatManager;

/** Logs into the IM as the app's account; a target login answers with the peer's id. */
public class ChatClient {
    private static final ChatClient INSTANCE = new ChatClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public void login(String target, LoginListener listener) {
        String self = AccountHelper.getUserId();
        if (self == null || self.isEmpty()) {
            main.post(() -> listener.onError(401, "not logged in"));
            return;
        }
        EMClient.getInstance().login(self);
        ChatManager.getInstance();
        main.post(() -> listener.onSuccess(0, target == null ? self : target));
    }

    public String getCurrentUserId() {
        String user = EMClient.getInstance().getCurrentUser();
        // When no user is logged in, this returns an empty string instead of null.
        return user == null ? "" : user;
    }
}
