// Stand-in for androidx.databinding's DataBindingUtil (not served here): sets an activity's layout
// and returns the binding that the app's DataBinderMapperImpl makes for it.
package androidx.databinding;

import android.app.Activity;
import android.view.ViewGroup;

public class DataBindingUtil {
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        try {
            // The library uses the generated androidx.databinding.DataBinderMapperImpl; this stub
            // loads one from the activity's package.
            DataBinderMapper mapper = (DataBinderMapper) Class.forName(activity.getPackageName() + ".DataBinderMapperImpl")
                    .getDeclaredConstructor().newInstance();
            return (T) mapper.getDataBinder(content.getChildAt(0), layoutId);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
