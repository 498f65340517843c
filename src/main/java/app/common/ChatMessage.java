/*
 * One role and content pair, used both for sent messages and for streamed deltas.
 */
package app.common;

public class ChatMessage {
    public String role;
    public String content;

    public ChatMessage(String role, String content) {
        this.role = role;
        this.content = content;
    }
}
