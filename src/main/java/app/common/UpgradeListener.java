/*
 * Receives AppUpdater's result on the main thread: whether a newer build exists, or an error text.
 */
package app.common;

public interface UpgradeListener {
    void onUpgradeResult(boolean hasNew, ReleaseInfo info);

    void showErrorMessage(String message);
}
