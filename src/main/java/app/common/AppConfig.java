/*
 * Rewrites server URLs and keeps the chat API key in Prefs; url() is static, while the key
 * accessors need an instance such as AA's.
 */
package app.common;

/**
 * The app's settings. Every server URL goes through url(): the system property app.server
 * (for example http://127.0.0.1:8080) replaces the scheme and host that the code names.
 */
public class AppConfig {
    public static String url(String url) {
        String server = System.getProperty("app.server");
        // Without the property the url is returned unchanged; otherwise only the leading scheme
        // and host are replaced, so the path is kept.
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    public static String getUpdateUrl() {
        return url("https://codebot.buuoj.cn/app/release.json");
    }

    public String getApiKey() {
        // Returns an empty string when no key has been saved.
        return Prefs.getString("sp_api_key", "");
    }

    public void setApiKey(String apiKey) {
        Prefs.put("sp_api_key", apiKey);
    }
}
