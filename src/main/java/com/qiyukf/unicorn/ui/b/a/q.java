/*
 * Fills the text bubble from whichever of two attachment kinds the message holds, then passes the
 * string through two helpers in turn before display.
 */
package com.qiyukf.unicorn.ui.b.a;

import android.text.SpannableString;
import android.widget.TextView;

import com.qiyukf.unicorn.api.msg.attachment.MsgAttachment;

/**
 * 富文本消息的ViewHolder
 */
public class q extends com.qiyukf.nim.uikit.session.viewholder.g {

    @Override
    protected final void a(TextView contentTextView) {
        MsgAttachment attachment = e.getAttachment();
        // Stays empty for any other attachment type, so the view shows nothing rather than keeping
        // old text.
        String text = "";
        if (attachment instanceof com.qiyukf.unicorn.e.a.a.a.n) {
            com.qiyukf.unicorn.e.a.a.a.n botAttachment = (com.qiyukf.unicorn.e.a.a.a.n) attachment;
            text = botAttachment.c();
        } else if (attachment instanceof com.qiyukf.unicorn.e.a.a.b.d) {
            text = ((com.qiyukf.unicorn.e.a.a.b.d) attachment).d();
        }

        SpannableString richText
                = com.qiyukf.nim.uikit.session.emoji.e.a(a, text, e.getSessionId());

        contentTextView.setText(com.qiyukf.nim.uikit.session.helper.d.a(a, richText));
    }

}
