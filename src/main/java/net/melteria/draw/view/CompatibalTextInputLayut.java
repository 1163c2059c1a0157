/*
 * Wraps one text field in a FrameLayout and forwards common EditText calls to whichever field was
 * inflated. onFinishInflate picks the layout: when RomDetector reports type 2, or when inflating
 * the Material TextInputLayout version throws, it inflates the plain EditText layout instead. The
 * field references stay null until onFinishInflate runs, so the setters are meant for use after
 * inflation. Setters prefer the Material fields and fall back to the plain EditText; setError
 * shows a toast when there is no TextInputLayout, and setErrorEnabled then does nothing.
 */
package net.melteria.draw.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.melteria.draw.R;
import net.melteria.draw.utils.ToastHelper;

import app.display.RomDetector;

/**
 * TextInputLayout 兼容版。
 * <p>
 * 在特定ROM上或加载TextInputLayout失败时，使用原生{@link EditText}
 * <p>
 * 该ViewGroup只封装了{@link EditText}常用的功能。如有需要，可添加对应的方法。
 */

public class CompatibalTextInputLayut extends FrameLayout {

    public CompatibalTextInputLayut(@NonNull Context context) {
        super(context);
    }

    public CompatibalTextInputLayut(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatibalTextInputLayut(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CompatibalTextInputLayut(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Set on the Material path of onFinishInflate; editText is set on the fallback path.
     */
    TextInputLayout textInputLayout;
    TextInputEditText textInputEditText;
    EditText editText;

    /**
     * Returns the Material edit text when present, otherwise the plain one, which is null before
     * onFinishInflate has run.
     */
    public EditText getEditText(){
        return textInputEditText!=null?textInputEditText:editText;
    }

    /**
     * 1 after the Material layout is added, 2 after the plain EditText layout, and 0 until
     * onFinishInflate runs.
     */
    int layoutType;

    /**
     * CutPasteId is suppressed because both branches look up the same R.id.editText in different
     * inflated layouts.
     */
    @SuppressLint("CutPasteId")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (RomDetector.getRomType() == 2) {
            //该ROM上改用普通的EditText
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflated with a null parent, so the XML root's layout params are dropped and addView
            // gives the view this FrameLayout's default match-parent params.
            View view2 = inflater.inflate(R.layout.text_input_layout_1, null);
            editText = view2.findViewById(R.id.editText);
            addView(view2);
            layoutType = 2;
        } else {
            // Inflating the Material layout can throw, for example when the theme lacks what
            // TextInputLayout needs; the catch repeats the plain-EditText branch so a failure
            // still leaves a field to type in.
            try {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View view = inflater.inflate(R.layout.text_input_layout, null);
                textInputLayout = view.findViewById(R.id.inputLayout);
                textInputEditText = view.findViewById(R.id.editText);
                addView(view);
                layoutType = 1;
            } catch (Exception e) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View view2 = inflater.inflate(R.layout.text_input_layout_1, null);
                editText = view2.findViewById(R.id.editText);
                addView(view2);
                layoutType = 2;
            }
        }
    }

    public void setEms(int ems) {
        if (textInputEditText != null) {
            textInputEditText.setEms(ems);
        } else {
            editText.setEms(ems);
        }
    }

    /**
     * On the fallback path an empty or null error shows nothing, so passing null to clear an
     * error, as TextInputLayout allows, is simply ignored there.
     */
    public void setError(String error) {
        if (textInputLayout != null) {
            textInputLayout.setError(error);
        } else {
            //没有TextInputLayout时用Toast提示错误
            if (!TextUtils.isEmpty(error)) {
                ToastHelper.show(error,ToastHelper.ToastType.ERROR);
            }

        }
    }

    public void setErrorEnabled(boolean enabled) {
        if (textInputLayout != null) {
            textInputLayout.setErrorEnabled(enabled);
        }
    }

    /**
     * On the Material path the hint goes on the TextInputLayout, which floats it as a label, not
     * on the inner edit text.
     */
    public void setHint(String hint) {
        if (textInputLayout != null) {
            textInputLayout.setHint(hint);
        } else {
            editText.setHint(hint);
        }
    }

    public void setInputType(int type) {
        if (textInputEditText != null) {
            textInputEditText.setInputType(type);
        } else {
            editText.setInputType(type);
        }
    }

    public void setText(String text) {
        if (textInputEditText != null) {
            textInputEditText.setText(text);
        } else {
            editText.setText(text);
        }
    }

    /**
     * Moves the cursor past the last character, e.g. text "abc" puts it at 3; empty text leaves
     * the selection unchanged.
     */
    public void setSelectionEnd() {
        EditText et = getEditText();

        Editable spanText = et.getText();
        if (!TextUtils.isEmpty(spanText)) {
            if (spanText.toString().length() > 0) et.setSelection(spanText.toString().length());
        }
    }

}
