// Stand-in for androidx.databinding's Observable (not served here): a value that tells callbacks of changes.
package androidx.databinding;

public interface Observable {
    /**
     * The library's interface also declares removeOnPropertyChangedCallback; this stub has none.
     */
    void addOnPropertyChangedCallback(OnPropertyChangedCallback callback);

    abstract class OnPropertyChangedCallback {
        public abstract void onPropertyChanged(Observable sender, int propertyId);
    }
}
