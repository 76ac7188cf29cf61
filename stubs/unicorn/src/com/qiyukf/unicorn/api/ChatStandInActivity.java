/*
 * Stand-in for the customer-service chat SDK (not served by any registry): only the members the app
 * calls. init answers, options and user info are kept, and the chat screen opens as a plain activity
 * (ChatStandInActivity) that shows the consult source and echoes what the user sends.
 */
package com.qiyukf.unicorn.api;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChatStandInActivity extends Activity {
    static final String EXTRA_TITLE = "chat_title";
    static final String EXTRA_SOURCE = "chat_source";
    static final String EXTRA_PRODUCT = "chat_product";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        root.addView(title);
        TextView source = new TextView(this);
        String product = getIntent().getStringExtra(EXTRA_PRODUCT);
        source.setText(product != null ? product : getIntent().getStringExtra(EXTRA_SOURCE));
        root.addView(source);
        final TextView messages = new TextView(this);
        root.addView(messages);
        final EditText input = new EditText(this);
        root.addView(input);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (!text.isEmpty()) {
                    messages.append(text + "\n");
                    input.setText("");
                }
            }
        });
        root.addView(send);
        setContentView(root);
    }
}
