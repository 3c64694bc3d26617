// Stand-in for the small obfuscated promise helper behind app.pkg.cache.SingletonHolder (p.a.i.a,
// jdeferred-like): runAsync runs the work on a worker thread, then(callback) runs on the main thread.
package p.a.i;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class a {
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());

    public interface DoneCallback<T> {
        void onDone(T result);
    }

    public class Promise {
        private boolean done;
        private DoneCallback<Object> callback;

        synchronized void resolve() {
            done = true;
            if (callback != null) {
                DoneCallback<Object> c = callback;
                main.post(() -> c.onDone(null));
            }
        }

        public synchronized Promise then(DoneCallback<Object> callback) {
            this.callback = callback;
            if (done) {
                main.post(() -> callback.onDone(null));
            }
            return this;
        }
    }

    public Promise runAsync(Runnable work) {
        Promise p = new Promise();
        pool.execute(() -> {
            work.run();
            p.resolve();
        });
        return p;
    }
}
