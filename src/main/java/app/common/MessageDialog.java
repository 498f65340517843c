package app.common;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ixbevan.star.chat.gpt.R;

/** A message or input dialog over AppCompat's AlertDialog, built like a builder dialog. */
public class MessageDialog {
    public AlertDialog dialog;

    public interface ButtonCallback {
        void onClick(MessageDialog dialog, ButtonAction which);
    }

    public interface InputCallback {
        void onInput(MessageDialog dialog, CharSequence input);
    }

    public static class Builder {
        private final Context context;
        private final AlertDialog.Builder builder;
        private int positiveText = android.R.string.ok;
        private ButtonCallback onPositive;
        private EditText input;
        private int minLength;
        private int maxLength;
        private boolean allowEmpty;
        private InputCallback inputCallback;

        public Builder(Context context) {
            this.context = context;
            builder = new AlertDialog.Builder(context);
        }

        public Builder title(int resId) {
            builder.setTitle(resId);
            return this;
        }

        public Builder content(int resId) {
            return content(context.getString(resId));
        }

        public Builder content(CharSequence text) {
            builder.setMessage(text);
            return this;
        }

        public Builder positiveText(int resId) {
            positiveText = resId;
            return this;
        }

        public Builder onPositive(ButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder inputType(int type) {
            input().setInputType(type);
            return this;
        }

        public Builder inputRange(int min, int max) {
            minLength = min;
            maxLength = max;
            input().setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, boolean allowEmpty, InputCallback callback) {
            input().setHint(hint);
            input.setText(prefill);
            this.allowEmpty = allowEmpty;
            inputCallback = callback;
            return this;
        }

        private EditText input() {
            if (input == null) {
                input = new EditText(context);
                builder.setView(input);
            }
            return input;
        }

        public MessageDialog show() {
            MessageDialog result = new MessageDialog();
            result.dialog = builder.setPositiveButton(positiveText, null).setNegativeButton(android.R.string.cancel, null).show();
            result.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                if (inputCallback != null) {
                    CharSequence text = input.getText();
                    if (text.length() == 0 && !allowEmpty || text.length() > 0 && text.length() < minLength) {
                        Toast.makeText(context, context.getString(R.string.input_length_range, minLength, maxLength), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    inputCallback.onInput(result, text);
                }
                if (onPositive != null) {
                    onPositive.onClick(result, ButtonAction.POSITIVE);
                }
                result.dialog.dismiss();
            });
            return result;
        }
    }
}
