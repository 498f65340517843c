/*
 * Release description parsed from the update JSON.
 */
package app.common;

public class ReleaseInfo {
    public int versionCode;
    public String tagName;
    public String versionName;
    public String changelog;
    public String downloadUrl;
}
