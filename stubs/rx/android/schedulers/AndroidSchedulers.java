/*
 * Stand-in for RxAndroid 1's AndroidSchedulers (io.reactivex:rxandroid, served as an aar only): the
 * scheduler that runs work on Android's main thread.
 */
package rx.android.schedulers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public final class AndroidSchedulers {

    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    });

    private AndroidSchedulers() {
    }

    /**
     * A {@link Scheduler} which posts its work to the main Looper.
     */
    public static Scheduler mainThread() {
        return MAIN_THREAD;
    }
}
