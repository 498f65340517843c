/*
 * Callbacks for Downloader: byte progress after each chunk, or the failure.
 */
package app.common;

public interface DownloadListener {
    void onDownloadProgress(int current, int total);

    void onDownloadFailed(Exception e);
}
