/*
 * Handles a password change screen that checks the old and new password fields locally and, when
 * they pass, shows a success toast and closes. initView binds the layout and routes the confirm
 * button to onClick, which calls validatePasswords.
 */
package com.ixbevan.star.wars.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.ixbevan.star.chat.gpt.R;
import com.extstars.android.ui.BaseEnjoyActivity;

import app.common.ActPswChangeBinding;
import app.common.Toasts;

public class PswChangeAct extends BaseEnjoyActivity implements View.OnClickListener {

    public ActPswChangeBinding binding;

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_sure) {
            if(validatePasswords()) {
                Toasts.showRes(this, R.string.psw_change_success);
                finish();
            }
        }
    }

    @Override
    public void initView(Bundle bundle) {
        binding = DataBindingUtil.setContentView(this, R.layout.act_psw_change);
        binding.tvSure.setOnClickListener(this);
    }

    /**
     * Checks in order: old password non-empty, old at least 6 characters, new non-empty, new at
     * least 6, and the two different. The first failure shows its toast and returns false. Input
     * is trimmed first, so "  abc  " counts as 3 characters and fails.
     */
    public final boolean validatePasswords() {
        String usedPsw = binding.etOldPsw.getText().toString().trim();
        if(TextUtils.isEmpty(usedPsw)) {
            Toasts.showRes(this, R.string.used_psw_can_not_null);
            return false;
        }
        if(usedPsw.length() < 6) {
            Toasts.showRes(this, R.string.psw_length_is_not_right);
            return false;
        }
        String newPsw = binding.etNewPsw.getText().toString().trim();
        if(TextUtils.isEmpty(newPsw)) {
            Toasts.showRes(this, R.string.new_psw_can_not_null);
            return false;
        }
        if(newPsw.length() < 6) {
            Toasts.showRes(this, R.string.psw_length_is_not_right);
            return false;
        }
        if(usedPsw.equals(newPsw)) {
            Toasts.showRes(this, R.string.used_new_psw_can_not_same);
            return false;
        }
        return true;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.psw_change);
    }
}
