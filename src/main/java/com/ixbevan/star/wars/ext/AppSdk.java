/*
 * Enum singleton that builds a new ChatConfig on each call, so changes made by one caller don't
 * reach the others.
 */
package com.ixbevan.star.wars.ext;

import app.common.ChatConfig;

public enum AppSdk {
    INSTANCE;

    public ChatConfig getDefaultConfig() {
        return new ChatConfig();
    }
}
