/*
 * Builds the chat and download-page URLs, each routed through AppConfig.url so the app.server
 * property can redirect them.
 */
package app.common;

public class ApiUrls {
    /** The chat API's completions URL for "", else the chat server's path. */
    public static String getChatUrl(String path) {
        return AppConfig.url(path.isEmpty() ? "https://api.example/v1/chat/completions" : "https://codebot.buuoj.cn/" + path);
    }

    public static String getDownloadPage() {
        return AppConfig.url("https://codebot.buuoj.cn/download");
    }
}
