/*
 * Hand-written data binding for the password-change layout: the constructor looks up the two
 * password fields and the confirm button by id once.
 */
package app.common;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.ixbevan.star.chat.gpt.R;

public class ActPswChangeBinding extends ViewDataBinding {
    public final EditText etOldPsw;
    public final EditText etNewPsw;
    public final TextView tvSure;

    /**
     * root must be the inflated password-change layout; findViewById leaves a field null when its
     * id is absent.
     */
    public ActPswChangeBinding(View root) {
        super(root);
        etOldPsw = root.findViewById(R.id.et_old_psw);
        etNewPsw = root.findViewById(R.id.et_new_psw);
        tvSure = root.findViewById(R.id.tv_sure);
    }
}
