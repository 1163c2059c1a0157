/*
 * An AlertDialog assembled by a fluent Builder around one inflated layout with a title, a message,
 * an optional checkbox, a content area and up to three buttons: cancel, middle and sure. The
 * Builder constructor inflates the layout and hides the optional parts. Setters fill in texts,
 * store listeners or callbacks and raise has* flags. create() then shows the flagged buttons,
 * picks dividers by button count, wires click handlers, applies margins and colors, and installs
 * the layout. show() skips showing when the dialog's Activity is finishing or destroyed, and
 * onStart caps the window width.
 */
package net.melteria.draw.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;

import net.melteria.draw.R;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ThemeHelper;

import util.common.DensityUtil;

import app.state.AppState;

import theme.ThemeUtils;

public class CommonDialog extends AlertDialog {

    /**
     * Both getters search the dialog's own view tree by id instead of keeping the Builder's
     * references.
     */
    public TextView getMsgTextView() {
        return findViewById(R.id.msg_tv);
    }

    public TextView getSureTextView() {
        return findViewById(R.id.tv_sure);
    }

    private int layoutMode;

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getWindow() != null) {
            // Width is the smaller of the dimension resource and 11/12 of AppState.screenWidth. A
            // 1080px screen gives 1080 * 11 / 12 = 990, so a 900px dimension would win.
            // Multiplying before dividing keeps integer precision.
            int maxWidth = Math.min(ResourceHelper.getDimensionPixelSize(R.dimen.common_dialog_width), AppState.screenWidth * 11 / 12);
            getWindow().setLayout(maxWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void show() {
        //处理窗口泄露的异常，这里只处理Activity context的弹窗
        Context context = getContext();
        // Unwraps ContextWrapper layers until an Activity or a plain, non-wrapper context is
        // reached.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // A dropped call leaves the dialog unshown with no error. Contexts that are not Activities
        // are shown without the check.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                super.show();
            }
        } else {
            super.show();
        }
    }

    /**
     * Instances come only from Builder, always with the round-corner theme.
     */
    private CommonDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * Alternative to View.OnClickListener for the buttons; it receives the dialog instead of the
     * clicked view.
     */
    public interface DialogCallback {
        void onResult(Dialog dialog);
    }

    /**
     * Each Builder creates one CommonDialog and one content view in its constructor. Button
     * visibility, dividers, margins and colors are settled from its state when create() runs.
     */
    public static class Builder {

        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private boolean contentPadded = true;
        /**
         * true uses the theme's item_text_color for the button text, false uses the accent color.
         */
        private boolean themeCancelColor = true;
        private boolean themeSureColor = true;

        /**
         * Raised by the set*Button methods; create() makes each flagged button visible.
         */
        private boolean hasCancel = false;
        private boolean hasSure = false;
        private boolean hasMiddle = false;

        private int layoutMode = 0;

        private Context context;

        private TextView titleTextView;
        private TextView msgTextView;
        private TextView cancelTextView;
        private TextView sureTextView;
        private CheckBox checkBox;
        private TextView middleTextView;

        /**
         * A button may have both a listener and a callback set; the listener wins and the callback
         * is then never called.
         */
        private View.OnClickListener sureListener;
        private View.OnClickListener cancelListener;
        private View.OnClickListener middleListener;
        private DialogCallback sureCallback;
        private DialogCallback cancelCallback;
        private DialogCallback middleCallback;
        private View customView;
        private Runnable checkRunnable;
        /**
         * When false, the sure button runs its handler without closing the dialog. Cancel and
         * middle always close it.
         */
        private boolean dismissOnSure = true;

        private CommonDialog dialog;
        private View contentView;
        private LinearLayout contentLayout;
        private RelativeLayout msgLayout;
        private View msgParent;
        private View btnLayout;
        private View divider;
        private View divider1;
        private View divider2;

        /**
         * Inflates with a null parent; the view gets a parent only when create() passes it to
         * setView. The title, checkbox, buttons and two dividers start GONE, so only what the
         * setters turn on appears.
         */
        public Builder(Context context) {
            this.context = context;
            dialog = new CommonDialog(context, R.style.DialogThemeRoundCorner);
            LayoutInflater inflater = LayoutInflater.from(context);
            contentView = inflater.inflate(R.layout.dialog_coin_lack, null, false);
            msgTextView = contentView.findViewById(R.id.msg_tv);
            // Lets a long message scroll inside the text view.
            msgTextView.setMovementMethod(new ScrollingMovementMethod());
            cancelTextView = contentView.findViewById(R.id.tv_cancel);
            cancelTextView.setVisibility(View.GONE);
            sureTextView = contentView.findViewById(R.id.tv_sure);
            sureTextView.setVisibility(View.GONE);

            middleTextView = contentView.findViewById(R.id.tv_middle);
            middleTextView.setVisibility(View.GONE);

            msgLayout = contentView.findViewById(R.id.msg_layout);
            divider = contentView.findViewById(R.id.divider);
            divider.setVisibility(View.GONE);
            divider1 = contentView.findViewById(R.id.divider1);
            divider1.setVisibility(View.GONE);
            // view_divider_1 stays visible by default and is hidden only when no button is shown.
            divider2 = contentView.findViewById(R.id.view_divider_1);

            btnLayout = contentView.findViewById(R.id.btn_layout);

            msgParent = contentView.findViewById(R.id.msg_parent);

            titleTextView = contentView.findViewById(R.id.dialog_title_view);
            titleTextView.setVisibility(View.GONE);

            checkBox = contentView.findViewById(R.id.checkbox);
            checkBox.setVisibility(View.GONE);

            contentLayout = contentView.findViewById(R.id.dialog_content);
        }

        /**
         * Dismisses before notifying, so the handler sees a closed dialog. dismissOnSure does not
         * apply here.
         */
        private void handleCancel(View view) {
            dialog.dismiss();
            if (cancelListener != null) {
                cancelListener.onClick(view);
            } else if (cancelCallback != null) {
                cancelCallback.onResult(dialog);
            }
        }

        public CommonDialog create() {
            int button = 0;

            if (hasCancel) {
                cancelTextView.setVisibility(View.VISIBLE);
                button++;
            }

            if (hasSure) {
                sureTextView.setVisibility(View.VISIBLE);
                button++;
            }

            if (hasMiddle) {
                middleTextView.setVisibility(View.VISIBLE);
                button++;
            }

            // With three buttons both dividers show. With two, divider shows if cancel is one of
            // them (cancel+sure or cancel+middle); otherwise, for sure+middle, divider1 shows.
            // With one, none shows. With zero, the button row and the line above it are removed.
            if (button == 3) {
                divider.setVisibility(View.VISIBLE);
                divider1.setVisibility(View.VISIBLE);
            } else if (button == 2) {
                if (hasCancel) {
                    divider.setVisibility(View.VISIBLE);
                } else if (hasSure) {
                    divider1.setVisibility(View.VISIBLE);
                }
            } else if (button == 0) {
                btnLayout.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
            }

            // Handlers are attached to all three buttons, even hidden ones. Listener and callback
            // fields are read at click time, not here.
            cancelTextView.setOnClickListener(this::handleCancel);
            sureTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order of steps: dismiss if enabled, then the checkbox runnable only if one
                    // exists and the box is ticked, then the listener or else the callback.
                    if (dismissOnSure) {
                        dialog.dismiss();
                    }
                    if (checkRunnable != null && checkBox.isChecked()) {
                        checkRunnable.run();
                    }
                    if (sureListener != null) {
                        sureListener.onClick(v);
                    } else if (sureCallback != null) {
                        sureCallback.onResult(dialog);
                    }
                }
            });

            middleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same order as the sure button, except that the dialog always closes.
                    dialog.dismiss();
                    if (checkRunnable != null && checkBox.isChecked()) {
                        checkRunnable.run();
                    }
                    if (middleListener != null) {
                        middleListener.onClick(v);
                    } else if (middleCallback != null) {
                        middleCallback.onResult(dialog);
                    }
                }
            });

            // A custom view replaces the title and message, which are hidden even if set. The view
            // is appended after dialog_content's existing children.
            if (customView != null) {
                titleTextView.setVisibility(View.GONE);
                msgLayout.setVisibility(View.GONE);
                msgParent.setVisibility(View.GONE);
                contentLayout.addView(customView);
            }

            dialog.setView(contentView);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setLayoutMode(layoutMode);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            // Padded content keeps the layout's margins unless the checkbox shows, in which case
            // it uses 25/27/25/12dp. Unpadded content has all margins removed.
            if (contentPadded) {
                if (checkBox.getVisibility() == View.VISIBLE) {
                    layoutParams.setMargins(DensityUtil.dpToPx(25), DensityUtil.dpToPx(27), DensityUtil.dpToPx(25), DensityUtil.dpToPx(12));
                }
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }
            int cancelColor;
            if (themeCancelColor) {
                cancelColor = ThemeUtils.resolveContextAttr(context, R.attr.item_text_color).data;
            } else {
                cancelColor = ThemeHelper.getAccentColor(context);
            }

            int sureColor;
            if (themeSureColor) {
                sureColor = ThemeUtils.resolveContextAttr(context, R.attr.item_text_color).data;
            } else {
                sureColor = ThemeHelper.getAccentColor(context);
            }

            sureTextView.setTextColor(sureColor);
            cancelTextView.setTextColor(cancelColor);
            // The middle button shares the cancel color.
            middleTextView.setTextColor(cancelColor);

            return dialog;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }


        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setThemeCancelColor(boolean themeCancelColor) {
            this.themeCancelColor = themeCancelColor;
            return this;
        }

        public Builder setCheckbox(int hintId, Runnable runnable) {
            return setCheckbox(ResourceHelper.getString(hintId), runnable);
        }

        /**
         * The runnable runs on a sure or middle tap only while the box is ticked. Cancel never
         * runs it.
         */
        public Builder setCheckbox(String msg, Runnable runnable) {
            checkBox.setText(msg);
            checkBox.setVisibility(View.VISIBLE);
            this.checkRunnable = runnable;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(ResourceHelper.getString(messageId));
        }

        public Builder setThemeSureColor(boolean themeSureColor) {
            this.themeSureColor = themeSureColor;
            return this;
        }

        /**
         * Shows the plain message area and hides the custom message container. Whichever of
         * setMessage or setMessageView is called last decides which one is visible.
         */
        public Builder setMessage(@NonNull CharSequence message) {
            msgTextView.setText(message);
            msgParent.setVisibility(View.VISIBLE);
            msgLayout.setVisibility(View.GONE);
            return this;
        }

        public Builder setMiddleButton(@NonNull String text, DialogCallback callback) {
            middleTextView.setText(text);
            this.middleCallback = callback;
            hasMiddle = true;
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            msgTextView.setGravity(gravity);
            return this;
        }

        public Builder setMessage(@NonNull String message) {
            msgTextView.setText(message);
            msgParent.setVisibility(View.VISIBLE);
            msgLayout.setVisibility(View.GONE);
            return this;
        }

        public Builder setMiddleButton(int textId, View.OnClickListener listener) {
            String msg = ResourceHelper.getString(textId);
            return setMiddleButton(msg, listener);
        }


        public Builder setMiddleButton(@NonNull String text, View.OnClickListener listener) {
            middleTextView.setText(text);
            this.middleListener = listener;
            hasMiddle = true;
            return this;
        }

        public Builder setCancelButton(int textId, View.OnClickListener listener) {
            String msg = ResourceHelper.getString(textId);
            return setCancelButton(msg, listener);
        }

        /**
         * Replaces any earlier message view with one that fills the width.
         */
        public Builder setMessageView(View view) {
            msgLayout.setVisibility(View.VISIBLE);
            msgParent.setVisibility(View.GONE);

            msgLayout.removeAllViews();
            msgLayout.addView(view, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            return this;
        }

        public Builder setCancelButton(@NonNull String text, View.OnClickListener listener) {
            cancelTextView.setText(text);
            this.cancelListener = listener;
            hasCancel = true;
            return this;
        }


        public CommonDialog.Builder setSureButton(int textId, View.OnClickListener listener) {
            String tips = ResourceHelper.getString(textId);
            return setSureButton(tips, listener);
        }


        public Builder setCancelButton(@NonNull String text, DialogCallback callback) {
            cancelTextView.setText(text);
            this.cancelCallback = callback;
            hasCancel = true;
            return this;
        }


        /**
         * dismissOnSure is Builder-wide, so a later setAutoDismiss call overrides this value.
         */
        public CommonDialog.Builder setSureButton(int textId, boolean dismissOnSure, View.OnClickListener listener) {
            this.dismissOnSure = dismissOnSure;
            String tips = ResourceHelper.getString(textId);
            return setSureButton(tips, listener);
        }

        public Builder setSureButton(@NonNull String text, View.OnClickListener listener) {
            sureTextView.setText(text);
            this.sureListener = listener;
            hasSure = true;
            return this;
        }

        /** false: the sure button leaves the dialog open, its listener closes it. */
        public Builder setAutoDismiss(boolean autoDismiss) {
            this.dismissOnSure = autoDismiss;
            return this;
        }

        /**
         * Makes the title visible; create() hides it again if a custom view is set.
         */
        public Builder setTitle(@NonNull String title) {
            titleTextView.setText(title);
            titleTextView.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setSureButton(@NonNull String text, DialogCallback callback) {
            sureTextView.setText(text);
            this.sureCallback = callback;
            hasSure = true;
            return this;
        }

        public Builder setLayoutMode(int layoutMode) {
            this.layoutMode = layoutMode;
            return this;
        }

        public Builder setTitle(int title) {
            return setTitle(ResourceHelper.getString(title));
        }


        public Builder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        /**
         * false makes create() clear every margin of the content area.
         */
        public Builder setContentPadded(boolean state) {
            this.contentPadded = state;
            return this;
        }

    }


}
