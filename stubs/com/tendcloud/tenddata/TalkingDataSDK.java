// Stand-in for the TalkingData analytics SDK: events are recorded in memory (a static list that
// tests can read); nothing is sent anywhere.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TalkingDataSDK {
    private static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());
    private static volatile String appId;
    private static volatile String channel;
    private static volatile String custom;

    private TalkingDataSDK() {
    }

    public static void init(Context context, String appId, String channel, String custom) {
        TalkingDataSDK.appId = appId;
        TalkingDataSDK.channel = channel;
        TalkingDataSDK.custom = custom;
    }

    public static void onEvent(Context context, String eventId, double value, Map<String, Object> params) {
        EVENTS.add(new Event(eventId, value, params));
    }

    public static boolean isInitialized() {
        return appId != null;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getCustom() {
        return custom;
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
        public final double value;
        /** Never null; empty when the event had no parameters. */
        public final Map<String, Object> params;

        Event(String eventId, double value, Map<String, Object> params) {
            this.eventId = eventId;
            this.value = value;
            this.params = params == null ? Collections.<String, Object>emptyMap()
                    : Collections.unmodifiableMap(new HashMap<>(params));
        }

        @Override
        public String toString() {
            return eventId + " " + value + " " + params;
        }
    }
}
