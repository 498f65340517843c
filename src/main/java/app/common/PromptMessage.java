/*
 * A configured prompt entry: a role and its text in desc.
 */
package app.common;

public class PromptMessage {
    public String role;
    public String desc;
}
