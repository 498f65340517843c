/*
 * Work for RxUtils.runAsync: doInBackground runs on an IO thread, then onResult or onError runs on
 * the main thread.
 */
package app.common;

public interface BackgroundTask<T> {
    T doInBackground();

    void onError(Throwable e);

    void onResult(T result);
}
