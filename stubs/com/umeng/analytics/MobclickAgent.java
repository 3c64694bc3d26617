// Stand-in for the Umeng analytics SDK: events are recorded in memory (a static list that tests
// can read); nothing is sent anywhere.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MobclickAgent {
    private static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        EVENTS.add(new Event(eventId, null));
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        EVENTS.add(new Event(eventId, params));
    }

    /** A copy of the events recorded so far, oldest first. */
    public static List<Event> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    public static void clearEvents() {
        EVENTS.clear();
    }

    public static final class Event {
        public final String eventId;
        /** Never null; empty when the event had no parameters. */
        public final Map<String, String> params;

        Event(String eventId, Map<String, String> params) {
            this.eventId = eventId;
            this.params = params == null ? Collections.<String, String>emptyMap()
                    : Collections.unmodifiableMap(new HashMap<>(params));
        }

        @Override
        public String toString() {
            return eventId + " " + params;
        }
    }
}
