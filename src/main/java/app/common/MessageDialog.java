/*
 * Builds AlertDialogs with an optional text input, a positive button and a cancel button. The
 * Builder collects settings on an AlertDialog.Builder. show() displays the dialog and then
 * replaces the positive button's click handler, so the input can be checked and the dialog kept
 * open. The callbacks receive the MessageDialog whose dialog field holds the shown AlertDialog.
 */
package app.common;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ixbevan.star.chat.gpt.R;

public class MessageDialog {
    /**
     * Set by show() once the dialog is displayed.
     */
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
        /**
         * The platform's OK text until positiveText changes it.
         */
        private int positiveText = android.R.string.ok;
        private ButtonCallback onPositive;
        private EditText input;
        /**
         * Shortest accepted input length. It stays 0 unless inputRange sets it, and 0 accepts
         * every length.
         */
        private int minLength;
        private int maxLength;
        private boolean allowEmpty;
        private InputCallback onInput;

        public Builder(Context context) {
            this.context = context;
            builder = new AlertDialog.Builder(context);
        }

        public Builder title(int resId) {
            builder.setTitle(resId);
            return this;
        }

        public Builder content(int resId) {
            builder.setMessage(resId);
            return this;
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

        /**
         * Creates the input field, so it must be called before inputRange and input, which use
         * that field.
         */
        public Builder inputType(int type) {
            input = new EditText(context);
            input.setInputType(type);
            builder.setView(input);
            return this;
        }

        public Builder inputRange(int min, int max) {
            minLength = min;
            maxLength = max;
            // Only max is enforced while typing; min is checked when the positive button is
            // pressed.
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, boolean allowEmpty, InputCallback callback) {
            input.setHint(hint);
            input.setText(prefill);
            this.allowEmpty = allowEmpty;
            onInput = callback;
            return this;
        }

        /** The positive button keeps the dialog open while the input is shorter than the range allows. */
        public MessageDialog show() {
            MessageDialog result = new MessageDialog();
            // A null listener still creates the button; setting the real handler after show stops
            // the automatic dismiss.
            result.dialog = builder.setPositiveButton(positiveText, null).setNegativeButton(android.R.string.cancel, null).show();
            result.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                // Without an input callback no length check runs.
                if (onInput != null) {
                    CharSequence text = input.getText();
                    // Example with range 6 to 16: abc shows the length toast and keeps the dialog
                    // open, an empty field passes only when allowEmpty is true, and abcdef passes.
                    if (text.length() < minLength && !(allowEmpty && text.length() == 0)) {
                        Toasts.showText(context, context.getString(R.string.input_length_range, minLength, maxLength));
                        return;
                    }
                    // onInput runs before onPositive, and both run before the dialog is dismissed.
                    onInput.onInput(result, text);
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
