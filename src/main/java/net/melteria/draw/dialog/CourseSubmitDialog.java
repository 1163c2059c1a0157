/*
 * A full-screen dialog that slides a panel up from the bottom and offers two submit actions, each
 * reporting the state of a switch to a listener. onCreateView builds the animations, binds the
 * views, attaches the click listeners and then starts the enter animation, in that order, because
 * showDialog uses both bgView and enterAnimation. Tapping the backdrop or the exit view plays a
 * slide-down animation and dismisses the dialog once it ends, while the two submit areas dismiss
 * at once. An argument flag decides whether the switch row is shown, and when it is hidden the
 * listener always receives false.
 */
package net.melteria.draw.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import net.melteria.draw.R;
import net.melteria.draw.fragments.BaseDialogFragment;
import net.melteria.draw.utils.ScreenUtils;

import app.state.AppState;

import theme.ThemeUtils;
import theme.DrawableFactory;

import app.crypto.StringCipher;

public class CourseSubmitDialog extends BaseDialogFragment implements View.OnClickListener {

    private View rootView;
    private View bgView;
    private View bgSingleView;
    private View strokeView;
    private View localDraftView;
    private View strokeView2;
    private View bgSwitch;
    private SwitchCompat switchView;
    private View exitView;

    private OnSubmitListener listener;

    /**
     * Both callbacks receive the switch state ANDed with switch visibility, never the raw checked
     * state.
     */
    public interface OnSubmitListener {
        void onSingleSubmit(boolean isOpen);

        void onLocalDraftSubmit(boolean isOpen);
    }

    public CourseSubmitDialog() {

    }

    private TranslateAnimation enterAnimation;
    private TranslateAnimation exitAnimation;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A transparent window background means only the inflated layout is drawn, not the
        // dialog's default frame.
        View view = inflater.inflate(R.layout.layout_course_submit_dailog, container, false);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // initAnimations and bindViews must run before showDialog, which starts enterAnimation on
        // bgView, and bindViews must run before setClickListeners, which uses the bound fields.
        initAnimations();
        bindViews(view);
        setClickListeners();
        showDialog();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing the window to the screen dimensions held in AppState lets rootView cover the
        // whole screen, so a tap outside the panel reaches onClick.
        getDialog().getWindow().setLayout(getDialogWidth(), getDialogHeight());
    }

    @Override
    protected int getDialogWidth() {
        return AppState.screenWidth;
    }

    @Override
    protected int getDialogHeight() {
        return AppState.screenHeight;
    }


    private void setClickListeners() {
        rootView.setOnClickListener(this);
        bgSingleView.setOnClickListener(this);
        exitView.setOnClickListener(this);
        localDraftView.setOnClickListener(this);
    }

    private void bindViews(View view) {
        rootView = view.findViewById(R.id.rootView);
        bgView = view.findViewById(R.id.bg_view);
        bgSingleView = view.findViewById(R.id.bg_single_view);
        strokeView = view.findViewById(R.id.stroke_view);
        // The outline is drawn with an 8 dp corner radius, a 0.67 dp stroke and a colour read from
        // the all_line_gray theme attribute; strokeView2 below gets the same drawable.
        strokeView.setBackground(DrawableFactory.strokedRoundDrawable(ScreenUtils.dpToPx(8), 0, ScreenUtils.dpToPx(0.67f), ThemeUtils.resolveContextAttr(getContext(),R.attr.all_line_gray).data));
        localDraftView = view.findViewById(R.id.bg_local_draft_view);
        strokeView2 = view.findViewById(R.id.stroke_view2);
        strokeView2.setBackground(DrawableFactory.strokedRoundDrawable(ScreenUtils.dpToPx(8), 0, ScreenUtils.dpToPx(0.67f), ThemeUtils.resolveContextAttr(getContext(),R.attr.all_line_gray).data));
        bgSwitch = view.findViewById(R.id.bg_switch);
        switchView = (SwitchCompat) view.findViewById(R.id.switchView);
        exitView = view.findViewById(R.id.exit);
    }

    private void initAnimations() {
        // With RELATIVE_TO_SELF, Y moves from 1.0 to 0, so the panel starts one full own-height
        // below its place and slides up over 200 ms.
        enterAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0F,
                Animation.RELATIVE_TO_SELF, 0);
        enterAnimation.setDuration(200);

        // This is the reverse of the enter animation: the panel slides down by its own height.
        exitAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0F);
        exitAnimation.setDuration(200);
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the panel and dismissing only after the animation ends lets the
                // slide-down be seen before the window closes.
                bgView.setVisibility(View.GONE);
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Defaults to true, so the switch row shows when no arguments are set at all.
     */
    private boolean switchVisible = true;

    private void showDialog() {
        if (getArguments() != null) {
            // Bundle.getBoolean returns false when the key is absent, so arguments without this
            // key hide the switch row.
            switchVisible = getArguments().getBoolean(StringCipher.decrypt("AwkBEzIHCB0NHA=="));
        }
        bgView.setVisibility(View.VISIBLE);
        // Any running animation is cleared first so the new one starts from its own beginning.
        bgView.clearAnimation();
        bgView.startAnimation(enterAnimation);
        bgSwitch.setVisibility(switchVisible ? View.VISIBLE : View.GONE);
    }

    public void setListener(OnSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The backdrop and the exit view share this case through fall-through.
            case R.id.rootView:
            case R.id.exit: {
                bgView.clearAnimation();
                // Here dismiss is deferred to exitAnimation's onAnimationEnd.
                bgView.startAnimation(exitAnimation);
                return;
            }
            case R.id.bg_single_view: {
                if (listener != null) {
                    // If the row is hidden, the result is false even when the switch itself is
                    // checked.
                    boolean isChecked = switchView.isChecked() && switchVisible;
                    listener.onSingleSubmit(isChecked);
                }
                // A submit dismisses immediately, with no exit animation, and does so even when no
                // listener is set.
                dismiss();
                return;
            }
            case R.id.bg_local_draft_view: {
                if (listener != null) {
                    boolean isChecked = switchView.isChecked() && switchVisible;
                    listener.onLocalDraftSubmit(isChecked);
                }
                dismiss();
                return;
            }
        }
    }
}
