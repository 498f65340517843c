/*
 * Maps layout ids to hand-written binding classes, and each binding finds its views inside the
 * given root.
 */
package com.ixbevan.star.chat.gpt;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import app.common.ActPswChangeBinding;
import common.support.ActChatSettingsBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(View view, int layoutId) {
        if (layoutId == R.layout.act_chat_settings) {
            return new ActChatSettingsBinding(view);
        }
        if (layoutId == R.layout.act_psw_change) {
            return new ActPswChangeBinding(view);
        }
        // Any other layout has no binding and gets null.
        return null;
    }
}
