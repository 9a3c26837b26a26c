// Stand-in for material-dialogs (com.afollestad.materialdialogs), served only as an Android archive whose dependencies are not served.
// The dialog is shown through android.app.AlertDialog in its light theme.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MaterialDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    final AlertDialog dialog;

    MaterialDialog(Builder b) {
        AlertDialog.Builder builder = new AlertDialog.Builder(b.context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(b.title).setMessage(b.content);
        if (b.positiveText != null)
            builder.setPositiveButton(b.positiveText, listener(b.onPositive, DialogAction.POSITIVE));
        if (b.negativeText != null)
            builder.setNegativeButton(b.negativeText, listener(b.onNegative, DialogAction.NEGATIVE));
        dialog = builder.create();
    }

    DialogInterface.OnClickListener listener(final SingleButtonCallback callback, final DialogAction action) {
        return (d, which) -> {
            if (callback != null)
                callback.onClick(this, action);
        };
    }

    public static class Builder {
        final Context context;
        CharSequence title, content, positiveText, negativeText;
        SingleButtonCallback onPositive, onNegative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        /**
         * The theme is ignored here, while material-dialogs' theme(Theme) applies the given theme
         * to the dialog.
         */
        public Builder theme(Theme theme) {
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog materialDialog = new MaterialDialog(this);
            materialDialog.dialog.show();
            return materialDialog;
        }
    }
}
