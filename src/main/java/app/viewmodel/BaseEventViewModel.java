/*
 * AndroidViewModel that holds the shared EventBus singleton. postEvent publishes an EaseEvent on
 * the live event channel named by the event's own event field, so observers of that name receive
 * it.
 */
package app.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.hyphenate.easeui.model.EaseEvent;

import app.common.livedata.EventBus;

public class BaseEventViewModel extends AndroidViewModel {

    public EventBus eventBus;

    public BaseEventViewModel(@NonNull Application application) {
        super(application);
        eventBus = EventBus.getInstance();
    }

    public void postEvent(EaseEvent easeEvent) {
        eventBus.getLiveEvent(easeEvent.event).postValue(easeEvent);
    }

    public EventBus getEventBus() {
        return eventBus;
    }
}
