/*
 * Shows the dialog_comment layout with the caller's theme and sends both buttons through one
 * onClick. The dialog then closes after the listener's callback returns.
 */
package com.rallevel.compass;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * 好评弹框：确定和取消都交给监听者处理，然后关闭弹框。
 */
public class CommentDialog extends Dialog implements View.OnClickListener {

    public CommentDialogListener listener;

    public CommentDialog(Context context, int themeResId, CommentDialogListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment);
        findViewById(R.id.comment_positive).setOnClickListener(this);
        findViewById(R.id.comment_negative).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only comment_positive counts as positive; any other view with this listener is treated
        // as negative. listener is used without a null check, so it must be set before a click.
        if (v.getId() == R.id.comment_positive) {
            listener.commentPositiveClick();
        } else {
            listener.commentNegativeClick();
        }
        dismiss();
    }

    public interface CommentDialogListener {
        void commentPositiveClick();

        void commentNegativeClick();
    }
}
