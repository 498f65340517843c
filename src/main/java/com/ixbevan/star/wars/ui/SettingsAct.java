/*
 * Settings screen whose whole content view is one button that opens the password change screen.
 */
package com.ixbevan.star.wars.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.extstars.android.ui.BaseEnjoyActivity;
import com.ixbevan.star.chat.gpt.R;

public class SettingsAct extends BaseEnjoyActivity {
    @Override
    public void initView(Bundle bundle) {
        Button password = new Button(this);
        password.setText(R.string.psw_change);
        password.setOnClickListener(v -> startActivity(new Intent(this, PswChangeAct.class)));
        setContentView(password);
    }
}
