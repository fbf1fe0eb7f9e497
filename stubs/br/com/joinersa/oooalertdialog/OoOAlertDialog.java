/*
 * Replacement for the OoOAlertDialog library, which no registry here serves: build() shows a
 * platform AlertDialog with the given title, message and two buttons, each calling its listener.
 */
package br.com.joinersa.oooalertdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class OoOAlertDialog {

    public static class Builder {

        private final AlertDialog.Builder builder;

        public Builder(Activity activity) {
            builder = new AlertDialog.Builder(activity);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            builder.setPositiveButton(text, call(listener));
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            builder.setNegativeButton(text, call(listener));
            return this;
        }

        public AlertDialog build() {
            return builder.show();
        }

        private static DialogInterface.OnClickListener call(final OnClickListener listener) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onClick();
                }
            };
        }
    }
}
