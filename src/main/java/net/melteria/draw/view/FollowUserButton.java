/*
 * Provides a 60×32 dp follow button whose background level tracks the bound user's follow state.
 * setFollowUser stores the user and sets the level. A click goes on only when the context is an
 * Activity and login passes. UserActions then runs the action with confirmation, and on success
 * the new state is posted through EventDispatcher, written back to the user and shown. onClick
 * reads the user without a null check, so setFollowUser must be called before any click.
 */
package net.melteria.draw.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.LevelListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import net.melteria.draw.R;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.utils.ToastHelper;

import util.common.DensityUtil;

import app.event.IntTriple;

import app.collect.LoginGuard;
import app.collect.UserActions;

import app.state.AppState;

import app.event.EventDispatcher;

public class FollowUserButton extends RelativeLayout implements View.OnClickListener {
    public FollowUserButton(Context context) {
        super(context);
        init(context);
    }

    public FollowUserButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FollowUserButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Guards init, which every constructor calls, so the button is added only once.
     */
    private boolean bInit = false;
    private Button followBtn;
    private BaseUser followUser;

    private void init(Context context) {
        if (bInit) {
            return;
        }
        bInit = true;
        // Inflated with no parent, so the root's own layout size is dropped and the 60×32 dp
        // params below set it.
        followBtn = (Button) LayoutInflater.from(context).inflate(R.layout.follow_user_btn, null);
        LayoutParams params = new LayoutParams(DensityUtil.dp2px(60.0F), DensityUtil.dp2px(32.0F));
        addView(followBtn, params);
        followBtn.setOnClickListener(this);
    }

    private void setFollowBtnState() {
        if (followUser != null) {
            // The background must be a LevelListDrawable; the follow state number is used directly
            // as its level.
            LevelListDrawable levelListDrawable = (LevelListDrawable) followBtn.getBackground();
            levelListDrawable.setLevel(followUser.getIsFollow());
            followBtn.setBackgroundDrawable(levelListDrawable);
        }
    }

    @Override
    public void onClick(View view) {
        if (getContext() == null || !(getContext() instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) getContext();
        // A true result from requireLogin ends the click here.
        if (LoginGuard.requireLogin(activity)) {
            return;
        }
        int FollowState = followUser.getIsFollow();
        // States 0 and 3 give 1, and every other state gives 0; this value goes to runWithConfirm
        // and decides the sign that onSuccess returns.
        final int originalFollowState = (FollowState == 0 || FollowState == 3) ? 1 : 0;
        UserActions.runWithConfirm(activity, originalFollowState, AppState.currentUser.getId(), followUser.getId(), new UserActions.ActionCallback() {
            @Override
            public void onError(String message) {
                ToastHelper.show(message, ToastHelper.ToastType.ERROR);
            }

            @Override
            public int onSuccess() {
                // States flip in pairs: 0 and 1 swap, and 2 and 3 swap, so a user at 2 becomes 3.
                // Any other state keeps originalFollowState as the result.
                int result = originalFollowState;
                if (followUser.getIsFollow() == 0) {
                    result = 1;
                } else if (followUser.getIsFollow() == 1) {
                    result = 0;
                } else if (followUser.getIsFollow() == 2) {
                    result = 3;
                } else if (followUser.getIsFollow() == 3) {
                    result = 2;
                }
                // The event carries the user id and the new state, and is posted before the user
                // object is updated.
                EventDispatcher.getInstance().post(new IntTriple(followUser.getId(), result));
                followUser.setIsFollow(result);
                setFollowBtnState();
                // Returns -1 when originalFollowState is 0 and 1 when it is 1.
                return originalFollowState < 1 ? -1 : 1;
            }
        });
    }

    public void setFollowUser(BaseUser user) {
        followUser = user;

        setFollowBtnState();
    }
}
