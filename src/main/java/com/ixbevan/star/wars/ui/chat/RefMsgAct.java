/*
 * Builds its view in code as a single padded TextView and fills it from MessageDb with the stored
 * content for the id in the intent.
 */
package com.ixbevan.star.wars.ui.chat;

import android.os.Bundle;
import android.widget.TextView;

import com.extstars.android.ui.BaseEnjoyActivity;

import app.common.MessageItem;

/** Shows the quoted message whose id comes as app_chat_msg_id. */
public class RefMsgAct extends BaseEnjoyActivity {
    @Override
    public void initView(Bundle bundle) {
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        setContentView(text);
        // A missing extra reads as 0, which no saved row has, so get returns null and the view
        // stays empty instead of failing.
        MessageItem item = new MessageDb(this).get(getIntent().getLongExtra("app_chat_msg_id", 0));
        if (item != null) {
            text.setText(item.info.content);
        }
    }
}
