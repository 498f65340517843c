/*
 * Holds one chat message's data in a final Info record.
 */
package app.common;

/** A message in the chat list: the user's question (reqType 1) or, as ReplyItem, an answer. */
public class MessageItem {
    public final Info info = new Info();

    public static class Info {
        public long id;
        public long refMsgId;
        public int reqType;
        /**
         * Starts empty, so streamed chunks can be appended with +=.
         */
        public String content = "";
    }
}
