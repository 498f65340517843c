/*
 * Downloads a URL to a file on an IO thread and reports byte progress and failures on the main
 * thread.
 */
package app.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Request;
import okhttp3.Response;

public class Downloader {
    public static void download(String url, String dir, String name, DownloadListener listener) {
        // Every error, including Throwables that are not Exceptions, reaches onDownloadFailed,
        // wrapped when needed.
        Observable.<int[]>create(emitter -> {
            try (Response response = HttpHelper.execute(new Request.Builder().url(url).build())) {
                // OkHttp reports -1 when the server sends no length, so total can be -1.
                int total = (int) response.body().contentLength();
                // The directory is created first because FileOutputStream needs the parent to
                // exist.
                new File(dir).mkdirs();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(new File(dir, name))) {
                    byte[] buffer = new byte[8192];
                    int current = 0;
                    // The loop ends when read returns -1. Each chunk emits the bytes so far and
                    // the total; a 20,000-byte file yields 8192, 16384, 20000.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        current += n;
                        emitter.onNext(new int[]{current, total});
                    }
                }
                // Completion has no listener callback, so the last progress event is the only sign
                // of success.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).compose(RxUtils.applySchedulers()).subscribe(
                progress -> listener.onDownloadProgress(progress[0], progress[1]),
                e -> listener.onDownloadFailed(e instanceof Exception ? (Exception) e : new Exception(e)));
    }
}
