/*
 * Turns DisposableObserver into a success and failure pair: each item goes to onSuccess, an error
 * goes to onFailure, and completion is ignored.
 */
package app.common;

import io.reactivex.observers.DisposableObserver;

public abstract class ApiObserver<T> extends DisposableObserver<T> {
    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable e);

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onComplete() {
    }
}
