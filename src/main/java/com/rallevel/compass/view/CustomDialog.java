/*
 * A dialog built from the dialog_custom layout with the commentCustomDialog style. Builder holds
 * the title, message and the text and listener of two buttons until create(). create() fills the
 * views, wires each button or hides it, and returns the dialog without showing it. A button click
 * first calls its listener with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, then dismisses.
 */
package com.rallevel.compass.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallevel.compass.R;

/**
 * 自定义提示框，由Builder设置标题、内容和两个按钮；按钮先回调监听者，再关闭弹框。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Setters return the builder so calls can be chained; the fields are only read when create()
     * runs.
     */
    public static class Builder {
        public Context context;
        public String title;
        public String message;
        public String positiveText;
        public String negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Resolves the string resource through the builder's context, then behaves like the String
         * overload.
         */
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(textId), listener);
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context, R.style.commentCustomDialog);
            // The layout is inflated without a parent and becomes the dialog's content view below.
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
            ((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
            ((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
            initButton(dialog, (Button) layout.findViewById(R.id.dialog_positive),
                    positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            initButton(dialog, (Button) layout.findViewById(R.id.dialog_negative),
                    negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        private void initButton(final CustomDialog dialog, Button button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // A button whose text was never set is hidden, so a dialog with only a positive button
            // shows just one button.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener is allowed; the click then only dismisses the dialog.
                    if (listener != null)
                        listener.onClick(dialog, which);
                    // Dismissing after the listener means the listener still sees the dialog while
                    // it is showing.
                    dialog.dismiss();
                }
            });
        }
    }
}
