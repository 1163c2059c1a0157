package net.melteria.draw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ReplacementTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.crypto.StringCipher;
import net.melteria.draw.R;
import net.melteria.draw.utils.ScreenUtils;

public class VerificationCodeView extends LinearLayout implements TextWatcher, View.OnKeyListener {
    private static final String TYPE_NUMBER = StringCipher.decrypt("");
    private static final String TYPE_TEXT = StringCipher.decrypt("");

    private static final String TYPE_PASSWORD = StringCipher.decrypt("");

    private static final String TYPE_PHONE = StringCipher.decrypt("");

    private static final String TAG = StringCipher.decrypt("");

    private CodeListener listener;

    private int box = 4;

    private int boxWidth = ScreenUtils.dpToPx(48.0F);
    private int boxHeight = ScreenUtils.dpToPx(48.0F);
    private int childHPadding = 5;
    private int childVPadding = 5;

    private String inputType = StringCipher.decrypt("");

    private List<EditText> mEditTextList = new ArrayList<>();

    private int currentPosition = 0;

    public VerificationCodeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray mTypedArray = context.obtainStyledAttributes(attributeSet,
                R.styleable.vericationCodeInput);
        // styleable indices: 0 box, 1 horizontal padding, 2 box height, 3 vertical padding, 4 box width
        box = mTypedArray.getInt(0, 4);
        childHPadding = (int) mTypedArray.getDimension(1, childHPadding);
        childVPadding = (int) mTypedArray.getDimension(3, childVPadding);
        boxWidth = (int) mTypedArray.getDimension(4, boxWidth);
        boxHeight = (int) mTypedArray.getDimension(2, boxHeight);
        initViews();
    }

    private void backFocus() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            EditText editText = (EditText) getChildAt(i);
            if (editText.getText().length() == 1) {
                editText.requestFocus();
                setBg(mEditTextList.get(i), true);
                editText.setSelection(1);
                break;
            }
        }
    }


    private void checkAndCommit() {
        String content = getCodes();
        if (listener != null) {
            if (!TextUtils.isEmpty(content)) {
                listener.onInputComplete(content);
            } else {
                listener.onCodeEmpty();
            }
        }
    }

    private void focus() {
        for (int i = 0, count = this.getChildCount(); i < count; i++) {
            EditText editText = (EditText) this.getChildAt(i);
            final String text = editText.getText().toString();
            if (text.length() < 1) {
                editText.requestFocus();
                break;
            }
        }
    }

    private void initViews() {

        EditText editText;
        LinearLayout.LayoutParams params;
        for (int i = 0; i < box; i++) {
            editText = new EditText(getContext());
            params = new LinearLayout.LayoutParams(
                    boxWidth, boxHeight);

            params.topMargin = childVPadding;
            params.bottomMargin = childVPadding;
            params.leftMargin = childHPadding;
            params.rightMargin = childHPadding;
            params.gravity = Gravity.CENTER;
            editText.setOnKeyListener(this);
            if (i == 0) {
                setBg(editText, true);
            } else {
                setBg(editText, false);
            }

            editText.setTextColor(Color.BLACK);
            editText.setLayoutParams(params);
            editText.setGravity(Gravity.CENTER);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter[] filters = {new InputFilter.LengthFilter(1)};
            editText.setFilters(filters);

            if (TYPE_NUMBER.equals(inputType)) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (TYPE_PASSWORD.equals(inputType)) {
                editText.setTransformationMethod(new PasswordTransformation());
            } else if (TYPE_TEXT.equals(inputType)) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
            } else if (TYPE_PHONE.equals(inputType)) {
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
            }
            editText.setId(i);
            editText.setEms(1);
            editText.addTextChangedListener(this);
            addView(editText, i);
            mEditTextList.add(editText);
        }
    }

    private void setBg(EditText editText, boolean isFocus) {

        if (!isFocus) {
            editText.setBackgroundResource(R.drawable.verification_edit_bg_normal);
        } else if (isFocus) {
            editText.setBackgroundResource(R.drawable.verification_edit_bg_focus);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() == 0) {
            if (listener != null) {
                listener.onCodeEmpty();
            }
        } else {

            focus();
            checkAndCommit();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public String getCodes() {
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < box; i++) {
            String text = ((EditText) getChildAt(i)).getText().toString();
            if (text.length() != 0) {
                content.append(text);
            } else {
                return "";
            }
        }
        return content.toString();
    }

    public void hideSoftInput() {
        EditText editText = null;
        for (EditText iterator : mEditTextList) {
            if (iterator.hasFocus()) {
                editText = iterator;
                break;
            }
        }
        if (editText != null) {
            InputMethodManager inputManager = (InputMethodManager) getContext()
                    .getSystemService(StringCipher.decrypt(""));
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

        EditText editText = (EditText) view;
        if (keyCode == KeyEvent.KEYCODE_DEL) {

            if (editText.getText().length() == 0) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (currentPosition != 0) {
                        currentPosition--;
                        mEditTextList.get(currentPosition).requestFocus();
                        setBg(mEditTextList.get(currentPosition), true);
                        setBg(mEditTextList.get((currentPosition + 1)), false);
                        mEditTextList.get(currentPosition).setText("");
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            child.setVisibility(View.VISIBLE);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int startL = i * (childWidth + childHPadding);
            int startT = childVPadding;
            int startR = startL + childWidth;
            int startB = startT + childHeight;
            child.layout(startL, startT, startR, startB);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int count = getChildCount();
        View child;
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
        if (count > 0) {
            View firstChild = getChildAt(0);
            int width = firstChild.getMeasuredWidth();
            int height = firstChild.getMeasuredHeight() + 2 * childVPadding;
            width += childHPadding;
            width *= box;
            width += childHPadding;
            setMeasuredDimension(
                    resolveSize(width, widthMeasureSpec),
                    resolveSize(height, heightMeasureSpec)
            );
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (start == 0 && count >= 1) {
            if (currentPosition != mEditTextList.size() - 1) {
                currentPosition++;
                mEditTextList.get(currentPosition).requestFocus();
                setBg(mEditTextList.get(currentPosition), true);
                setBg(mEditTextList.get((currentPosition - 1)), false);
            }

        }
    }

    public void resetStatus() {
        for (EditText editText : mEditTextList) {
            editText.setText("");
            setBg(editText, false);
        }
        currentPosition = 0;
        setBg(mEditTextList.get(0), true);
        mEditTextList.get(0).requestFocus();
    }


    @Override
    public void setEnabled(boolean enable) {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            child.setEnabled(enable);
        }
    }

    public void setOnCompleteListener(CodeListener listener) {
        this.listener = listener;
    }

    public void showSoftInput() {
        EditText editText = mEditTextList.get(0);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.findFocus();
        InputMethodManager inputManager = (InputMethodManager) getContext()
                .getSystemService(StringCipher.decrypt(""));
        if (inputManager != null) {
            inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public interface CodeListener {
        void onClose();

        void onCodeEmpty();

        void onInputComplete(String code);
    }

    public class PasswordTransformation extends ReplacementTransformationMethod {
        private final char maskChar = '\u2022';

        @Override
        protected char[] getOriginal() {
            char[] mPwdOriginal = new char[]
                    {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
            return mPwdOriginal;
        }

        @Override
        protected char[] getReplacement() {
            char[] mPwdReplacement = new char[]
                    {maskChar, maskChar, maskChar, maskChar, maskChar, maskChar, maskChar
                            , maskChar, maskChar, maskChar};
            return mPwdReplacement;
        }
    }
}
