// Stand-in for androidx.viewbinding's ViewBinding (not served here; the cropper's screen needs it).
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
