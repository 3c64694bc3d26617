/*
 * Routes a Resource to a BaseObserver by its status. Success and error first hide loading, then
 * deliver the data or the error code and message. Any other status reports loading with the
 * partial data.
 */
package app.common.interfaces;

import com.app.chat.im.common.result.Resource;

import app.common.observer.BaseObserver;

/** Hands a Resource to its observer by status. */
public class ResourceParser {
    public <T> void parseResource(Resource<T> response, BaseObserver<T> observer) {
        // A null Resource is ignored without touching the observer.
        if (response == null) {
            return;
        }
        if (response.status == Resource.Status.SUCCESS) {
            observer.hideLoading();
            observer.onSuccess(response.data);
        } else if (response.status == Resource.Status.ERROR) {
            observer.hideLoading();
            observer.onError(response.errorCode, response.message);
        } else {
            observer.onLoading(response.data);
        }
    }
}
