/*
 * Marks a message as an answer; it adds no fields.
 */
package app.common;

public class ReplyItem extends MessageItem {
}
