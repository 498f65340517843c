/*
 * Lifecycle base that subclasses fill by overriding initView, initData and getPageTitle.
 */
package com.extstars.android.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of every screen: shows getPageTitle() as the title, then onInit runs initView and initData.
 * Subscriptions added with addSubscription are disposed with the screen.
 */
public class BaseEnjoyActivity extends AppCompatActivity {
    public Context context;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before onInit, so subclasses can use context in initView and initData.
        context = this;
        // The default getPageTitle returns the current title, so screens that don't override it
        // keep their label.
        setTitle(getPageTitle());
        onInit(savedInstanceState);
    }

    public void onInit(Bundle savedInstanceState) {
        // initView runs first, so the views exist before initData fills them.
        initView(savedInstanceState);
        initData(savedInstanceState);
    }

    public void initView(Bundle bundle) {
    }

    public void initData(Bundle bundle) {
    }

    public String getPageTitle() {
        return String.valueOf(getTitle());
    }

    public void addSubscription(Disposable disposable) {
        disposables.add(disposable);
    }

    public void reload() {
        // recreate destroys this instance, which disposes its subscriptions, and builds a new one
        // through onCreate.
        recreate();
    }

    @Override
    protected void onDestroy() {
        // Disposing before super stops pending callbacks from reaching a screen being destroyed;
        // anything added later is disposed at once.
        disposables.dispose();
        super.onDestroy();
    }
}
