// Stand-in for androidx.databinding's BaseObservable (not served here): keeps callbacks and notifies them.
package androidx.databinding;

import java.util.ArrayList;
import java.util.List;

public class BaseObservable implements Observable {
    private final List<OnPropertyChangedCallback> callbacks = new ArrayList<>();

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.add(callback);
    }

    public void notifyChange() {
        for (OnPropertyChangedCallback callback : callbacks) {
            // Unlike the library's registry, a callback added twice is notified twice.
            callback.onPropertyChanged(this, 0);
        }
    }
}
