// Stand-in for androidx.databinding's DataBinderMapper: maps a layout id to its binding class.
// The app hand-writes its own as <app package>.DataBinderMapperImpl.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    /**
     * Unlike the library, no DataBindingComponent argument is passed.
     */
    public abstract ViewDataBinding getDataBinder(View view, int layoutId);
}
