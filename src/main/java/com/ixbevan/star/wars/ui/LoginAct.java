/*
 * Sign-in screen: sends the typed account and password to the login endpoint and, on success,
 * stores the user, asks for a reload and finishes with RESULT_OK.
 */
package com.ixbevan.star.wars.ui;

import android.os.Bundle;
import android.widget.EditText;

import com.extstars.android.ui.BaseEnjoyActivity;
import com.ixbevan.star.chat.gpt.R;
import com.ixbevan.star.wars.AA;

import app.common.AccountService;
import app.common.ApiClient;
import app.common.ApiObserver;
import app.common.RxUtils;
import app.common.Toasts;
import common.support.UserInfoResponse;
import common.support.UserManager;
import io.reactivex.schedulers.Schedulers;

public class LoginAct extends BaseEnjoyActivity {
    @Override
    public void initView(Bundle bundle) {
        setContentView(R.layout.act_login);
        // The account is trimmed, but the password is sent exactly as typed, so its spaces count.
        findViewById(R.id.btn_login).setOnClickListener(v -> login(((EditText) findViewById(R.id.et_account)).getText().toString().trim(),
                ((EditText) findViewById(R.id.et_password)).getText().toString()));
    }

    public void login(String account, String password) {
        // The request runs on an IO thread, its result arrives on the main thread, and the
        // subscription ends with the screen.
        addSubscription(ApiClient.getInstance().create(AccountService.class).login(account, password)
                .subscribeOn(Schedulers.io())
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new ApiObserver<UserInfoResponse>() {
                    @Override
                    public void onFailure(Throwable e) {
                        // Transport errors, such as no network or an unreadable answer, show the
                        // throwable's message.
                        Toasts.showText(LoginAct.this, e.getLocalizedMessage());
                    }

                    @Override
                    public void onSuccess(UserInfoResponse response) {
                        // The server can answer normally yet refuse the login; only code 0 counts,
                        // and otherwise the server's msg is shown.
                        if (response.isSuccess()) {
                            UserManager.updateUser(response);
                            // Sets the one-shot flag that AA.needsReload hands to the next screen
                            // that asks for it.
                            AA.requestReload();
                            // Tells a caller that used startActivityForResult that the login
                            // worked.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toasts.showText(LoginAct.this, response.msg);
                        }
                    }
                }));
    }
}
