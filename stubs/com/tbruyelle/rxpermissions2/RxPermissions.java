// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2; not served by any registry, and the
// app calls its request chain by one-letter names). No permission dialog can be shown here, so a
// request reports the current grant state of each permission (ContextCompat.checkSelfPermission).
// requestEach(..).a(count) groups the states into lists of at most count; .a(subscriber) hands
// each list to the subscriber's onNext on the main thread.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

public class RxPermissions {
    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    private Activity host() {
        return activity != null ? activity : fragment.getActivity();
    }

    private Context context() {
        Activity a = host();
        if (a == null) {
            throw new IllegalStateException("RxPermissions: the fragment is not attached");
        }
        return a;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** One state for each permission, in the order given. */
    public Request requestEach(String... permissions) {
        List<Permission> states = new ArrayList<>();
        if (permissions != null) {
            Activity a = host();
            for (String name : permissions) {
                boolean granted = isGranted(name);
                boolean rationale = !granted && a != null
                        && ActivityCompat.shouldShowRequestPermissionRationale(a, name);
                states.add(new Permission(name, granted, rationale));
            }
        }
        return new Request(states);
    }

    /** The states of one request, waiting to be grouped. */
    public static final class Request {
        private final List<Permission> states;

        Request(List<Permission> states) {
            this.states = states;
        }

        /** Groups the states into lists of at most count (the last list may be shorter). */
        public Batches a(int count) {
            if (count <= 0) {
                throw new IllegalArgumentException("count must be > 0: " + count);
            }
            List<List<Permission>> lists = new ArrayList<>();
            for (int i = 0; i < states.size(); i += count) {
                lists.add(Collections.unmodifiableList(
                        new ArrayList<>(states.subList(i, Math.min(states.size(), i + count)))));
            }
            return new Batches(lists);
        }
    }

    /** Grouped states, handed to a subscriber. */
    public static final class Batches {
        private final List<List<Permission>> lists;

        Batches(List<List<Permission>> lists) {
            this.lists = lists;
        }

        public void a(final ErrorHandleSubscriber<List<Permission>> subscriber) {
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    for (List<Permission> list : lists) {
                        subscriber.onNext(list);
                    }
                } catch (RuntimeException e) {
                    Log.w("RxPermissions", "onNext failed", e);
                    subscriber.onError(e);
                    return;
                }
                subscriber.onComplete();
            });
        }
    }
}
