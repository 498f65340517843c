/*
 * Plain holder filled from JSON responses and read by the settings binding; any field the response
 * omits stays null.
 */
package common.support;

/** The chat URL (its query holds the chat code) and the API key and host. */
public class ApiKeyInfo {
    public String url;
    public String apiKey;
    public String apiHost;
}
