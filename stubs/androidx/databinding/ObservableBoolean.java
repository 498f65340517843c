// Stand-in for androidx.databinding's ObservableBoolean (not served here).
package androidx.databinding;

/**
 * Unlike the library class, this stub has no constructor that takes an initial value.
 */
public class ObservableBoolean extends BaseObservable {
    private boolean value;

    public boolean get() {
        return value;
    }

    public void set(boolean value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
