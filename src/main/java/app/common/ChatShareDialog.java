/*
 * Shares chat messages as plain text through the system chooser.
 */
package app.common;

import android.content.Context;
import android.content.Intent;

import java.util.List;

public class ChatShareDialog {
    private final Context context;
    private final String nickName;

    public ChatShareDialog(Context context, String nickName) {
        this.context = context;
        this.nickName = nickName;
    }

    public void share(List<MessageItem> items) {
        // With nickname N and items a and b, the text becomes "N:\na\n\nb" once trim removes the
        // trailing blank lines; an empty or null nickname drops the header line.
        StringBuilder text = new StringBuilder(StrUtils.isEmpty(nickName) ? "" : nickName + ":\n");
        for (MessageItem item : items) {
            text.append(item.info.content).append("\n\n");
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text.toString().trim());
        // A null title leaves the chooser's default heading.
        context.startActivity(Intent.createChooser(send, null));
    }
}
