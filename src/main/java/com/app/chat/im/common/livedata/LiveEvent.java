package com.app.chat.im.common.livedata;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

/** A LiveData fed by one source at a time: setSource replaces the previous source. */
public class LiveEvent<T> extends MediatorLiveData<T> {
    private LiveData<T> source;

    public void setSource(LiveData<T> newSource) {
        if (source != null) {
            removeSource(source);
        }
        source = newSource;
        addSource(newSource, this::setValue);
    }
}
