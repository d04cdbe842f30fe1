/*
 * Shows one message in full, with the title, date and body taken from the MessageItem passed in
 * the intent, and closes at once when none was passed.
 */
package com.pelmedex.offline.ui.message;

import android.os.Bundle;
import android.widget.TextView;

import com.pelmedex.offline.R;
import com.pelmedex.offline.bean.message.MessageItem;
import com.pelmedex.offline.ui.basic.BasicActivity;

/**
 * 消息详情
 */
public class MyMessageInfo extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message comes whole under "msg"; without it there is nothing to show.
        MessageItem item = (MessageItem) getIntent().getSerializableExtra("msg");
        if (item == null) {
            finish();
            return;
        }
        // The layout and title are set only after the check, so a missing message never builds the
        // screen.
        setContentView(R.layout.activity_my_message_info);
        setTitleName(R.string.my_message_info_title);
        setTitleBack();
        ((TextView) findViewById(R.id.tv_msg_info_title)).setText(item.getTitle());
        ((TextView) findViewById(R.id.tv_msg_info_date)).setText(item.getDate());
        ((TextView) findViewById(R.id.tv_msg_info_content)).setText(item.getMessage());
    }

    @Override
    protected void initLogics() {

    }
}
