/*
 * Keeps one shared instance that holds a MutableLiveData per string key, so components that post
 * to and observe the same key are linked.
 */
package app.common.livedata;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's one event bus: one LiveData channel per key, whichever of get()/getInstance() and
 * with()/getLiveEvent() a caller uses.
 */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();
    private final Map<String, MutableLiveData<Object>> channels = new HashMap<>();

    public static EventBus get() {
        return INSTANCE;
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized, so two threads asking for a new key get the same channel; channels are created
     * on first use and never removed.
     */
    public synchronized MutableLiveData<Object> with(String key) {
        MutableLiveData<Object> channel = channels.get(key);
        if (channel == null) {
            channel = new MutableLiveData<>();
            channels.put(key, channel);
        }
        return channel;
    }

    @SuppressWarnings("unchecked")
    public <T> MutableLiveData<T> with(String key, Class<T> type) {
        // The type is not checked against values already posted, so a mismatch surfaces only where
        // a value is read.
        return (MutableLiveData<T>) (MutableLiveData<?>) with(key);
    }

    public MutableLiveData<Object> getLiveEvent(String key) {
        return with(key);
    }
}
