// Stand-in for the pin-entry view com.poovam.pinedittextfield.LinePinField: an EditText for a 6-digit code.
// When the sixth digit is typed it calls the text-complete listener; when the listener answers true, the
// field gives up focus and hides the keyboard. No custom XML attributes (plain EditText attributes only).
package com.poovam.pinedittextfield;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

public class LinePinField extends AppCompatEditText {

    private static final int FIELDS = 6;

    public interface OnTextCompleteListener {
        /** Return true to close the keyboard. */
        boolean onTextComplete(String enteredText);
    }

    private OnTextCompleteListener onTextCompleteListener;

    public LinePinField(Context context) {
        this(context, null);
    }

    public LinePinField(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public LinePinField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(FIELDS)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setMaxLines(1);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == FIELDS && onTextCompleteListener != null
                        && onTextCompleteListener.onTextComplete(s.toString())) {
                    clearFocus();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getWindowToken(), 0);
                    }
                }
            }
        });
    }

    public void setOnTextCompleteListener(OnTextCompleteListener listener) {
        this.onTextCompleteListener = listener;
    }
}
