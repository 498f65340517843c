/*
 * Names the dialog button that MessageDialog callbacks report; only the positive one exists.
 */
package app.common;

public enum ButtonAction {
    POSITIVE
}
