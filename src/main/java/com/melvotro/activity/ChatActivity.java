/*
 * Shows the locally stored chat history with one peer and sends plain text messages to that peer
 * through the chat client. onCreate reads the peer id and title from the intent and binds the
 * views. initView then wires the adapter and buttons before loadData fills the list. Each send
 * goes through the chat manager and then reloads the whole conversation, so the list is refreshed
 * from the store rather than appended to.
 */
package com.melvotro.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.melvotro.R;
import com.melvotro.onekit.ACTIVITY;
import com.melvotro.onekit.String_;
import com.melvotro.uc.MyNavigationBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description : 与商家聊天 (extras "userId" = the seller's chat id, "nickName" = the title)
 */
public class ChatActivity extends ACTIVITY {

    private MyNavigationBar chatNavigationbar;
    private ListView chatList;
    private EditText chatInput;
    private String userId;
    private String nickName;
    /**
     * The adapter reads this field on every call, so loadData can replace the list object and
     * needs only notifyDataSetChanged afterwards.
     */
    private List<EMMessage> messages = new ArrayList<>();

    BaseAdapter chatAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ChatActivity.this).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            EMMessage message = messages.get(position);
            // 自己发的显示"我"，否则显示对方昵称
            String who = userId.equals(message.getTo()) ? "我" : nickName;
            // A new formatter is made per row; the message time in milliseconds is shown as
            // month-day hour:minute in the device time zone.
            String time = new SimpleDateFormat("MM-dd HH:mm").format(new Date(message.getTime()));
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(who + "  " + time);
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(message.getText());
            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        userId = getIntent().getStringExtra("userId");
        nickName = getIntent().getStringExtra("nickName");
        chatNavigationbar = (MyNavigationBar) findViewById(R.id.chat_navigationbar);
        chatList = (ListView) findViewById(R.id.chat_list);
        chatInput = (EditText) findViewById(R.id.chat_input);
        initView();
        loadData();
    }

    private void initView() {
        chatNavigationbar.getTitleBarTitle().setText(nickName);
        chatNavigationbar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the back image button in the navigation bar closes the screen; other clicks
                // on the bar are ignored.
                if (v instanceof ImageButton) {
                    finish();
                }
            }
        });
        chatList.setAdapter(chatAdapter);
        ((Button) findViewById(R.id.chat_send)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
    }

    private void loadData() {
        messages = EMClient.getInstance().chatManager().getConversation(userId);
        chatAdapter.notifyDataSetChanged();
    }

    private void sendMessage() {
        String text = chatInput.getText().toString().trim();
        // Input made only of whitespace trims to empty and is not sent.
        if (String_.isEmpty(text)) {
            return;
        }
        EMClient.getInstance().chatManager().sendTextMessage(userId, text);
        // The field is cleared only after the send call, and loadData then shows the new message
        // from the store.
        chatInput.setText("");
        loadData();
    }
}
