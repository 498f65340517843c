/*
 * Moves Rx work and results between threads.
 */
package app.common;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RxUtils {
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        // Builds a scheduler that posts each delivery to a main-looper Handler, so downstream
        // callbacks run on the UI thread.
        return upstream -> upstream.observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post));
    }

    public static <T> Disposable runAsync(BackgroundTask<T> task) {
        // doInBackground runs on an IO thread; a null result becomes an error, because RxJava 2
        // allows no null items.
        return Observable.fromCallable(task::doInBackground).subscribeOn(Schedulers.io())
                .compose(applySchedulers()).subscribe(task::onResult, task::onError);
    }
}
