/*
 * Builds a dialog that cannot be cancelled, for sending an invite or a color-card share with an
 * optional message. It shows a horizontal row of member avatars, cut down to as many as fit the
 * dialog width, plus a member count. Each constructor calls initView and then setupRecyclerView,
 * and that order is required: initView sets dialogWidth and finds memberList, and both are then
 * used by trimMembers and the adapter setup. Cancel and Send taps go through onClick to the
 * InviteCallback. The dialog stays open until the caller calls dismiss.
 */
package net.melteria.draw.im.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ruffian.library.widget.REditText;
import com.ruffian.library.widget.RFrameLayout;

import java.util.ArrayList;
import java.util.List;

import net.melteria.draw.R;
import net.melteria.draw.im.adapter.InviteToGroupDialogAdapter;
import net.melteria.draw.im.model.PtwGroupDetailInfoModel;
import net.melteria.draw.model.BaseColorModel;
import net.melteria.draw.model.result.user.BaseUser;
import net.melteria.draw.utils.GlideUtil;
import net.melteria.draw.utils.ResourceHelper;
import net.melteria.draw.utils.ScreenUtils;

import util.common.DensityUtil;

import app.state.AppState;

import theme.DrawableFactory;
import theme.ThemeUtils;

import app.crypto.StringCipher;

public class InviteToGroupDialog implements View.OnClickListener {
    private Context context;
    private InviteCallback listener;
    private RecyclerView memberList;
    private InviteToGroupDialogAdapter adapter;
    /**
     * Replaced by the constructor argument, so a null list would fail when initView reads its
     * size. trimMembers may later narrow it to a subList of the caller's list.
     */
    private List<BaseUser> members = new ArrayList<>();
    private TextView totalCountView;
    private TextView shareTitleView;

    private TextView cancelButton;
    private TextView sendButton;

    private REditText messageInput;

    private PtwGroupDetailInfoModel groupModel;
    private BaseColorModel colorModel;

    /**
     * Recomputed in trimMembers from dialogWidth, so the value 3 is never used for trimming.
     */
    private int maxAvatarCount = 3; // 最多显示3个
    /**
     * Replaced in initView when the window exists; otherwise the raw value 300 stays and feeds
     * trimMembers.
     */
    private int dialogWidth = 300;
    private AlertDialog dialog;


    /**
     * The default 2001 selects the group branch in initView, which is the one the group
     * constructor relies on.
     */
    private int shareType = 2001;

    public InviteToGroupDialog(Context context, PtwGroupDetailInfoModel groupModel, List<BaseUser> members, InviteCallback listener) {
        this.context = context;
        this.listener = listener;
        this.members = members;
        this.groupModel = groupModel;
        initView();
        setupRecyclerView();
    }

    /**
     * Leaves groupModel null, so passing 2001 here shows no title from a group model.
     */
    public InviteToGroupDialog(Context context, int shareType, BaseColorModel colorModel, List<BaseUser> members, InviteCallback listener) {
        this.context = context;
        this.listener = listener;
        this.members = members;
        this.shareType = shareType;
        this.colorModel = colorModel;
        initView();
        setupRecyclerView();
    }


    private void trimMembers() {
        // Subtracting a negative amount adds 20dp. For example, if dpToPx maps -20 and 43 to -20
        // and 43, a width of 300 gives (300 + 20) / 43 = 7 avatars, with integer division dropping
        // the remainder.
        maxAvatarCount = (dialogWidth - ScreenUtils.dpToPx(-20.0F)) / ScreenUtils.dpToPx(43.0F);
        if ((members).size() > maxAvatarCount) {
            // subList returns a view backed by the caller's list rather than a separate list.
            members = members.subList(0, maxAvatarCount);
        }
    }

    private void setupRecyclerView() {
        // Scrolling is turned off in both directions, so the trimmed row stays fixed in place.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        // Trimming happens before the adapter is created, so the adapter only sees the avatars
        // that fit. The count text set in initView still shows the untrimmed total.
        trimMembers();
        adapter = new InviteToGroupDialogAdapter(context, members);
        memberList.setLayoutManager(layoutManager);
        memberList.setAdapter(adapter);
        memberList.addItemDecoration(new SpacingDecoration(DensityUtil.dp(8.0F)));
    }


    private void initView() {
        View viewRoot = LayoutInflater.from(context).inflate(R.layout.layout_invite_fans_to_group, null, false);
        // With setCancelable(false), back presses and outside taps do not close the dialog; only
        // dismiss does.
        dialog = new AlertDialog.Builder(context, R.style.DialogThemeRoundCorner).setCancelable(false).setView(viewRoot).create();
        Window window = dialog.getWindow();
        if (window != null) {
            // 设置dialog宽度
            int dialogHorMargin = DensityUtil.dp(37.0F);
            // Takes the smaller of the screen width minus two margins and 300dp. For example, if
            // dp converts at density 3 on a 1080px screen, that is 1080 - 222 = 858 against 900,
            // giving 858.
            dialogWidth = Math.min(AppState.screenWidth - dialogHorMargin * 2, DensityUtil.dp(300.0F));
            dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getDecorView().setPadding(DensityUtil.dp(12.0F), 0, DensityUtil.dp(12.0F), 0);

        }
        memberList = viewRoot.findViewById(R.id.member_recyclerview);
        totalCountView = viewRoot.findViewById(R.id.total_count_tv);
        shareTitleView = viewRoot.findViewById(R.id.share_title);
        messageInput = viewRoot.findViewById(R.id.et_msg);

        cancelButton = viewRoot.findViewById(R.id.tv_cancel);
        sendButton = viewRoot.findViewById(R.id.tv_send);

        RFrameLayout shareIconLayout = viewRoot.findViewById(R.id.icon);
        TextView shareDesView = viewRoot.findViewById(R.id.share_des);
        ImageView shareIconView = viewRoot.findViewById(R.id.share_icon);


        // Formats the member count from the full, untrimmed list into a pattern produced by
        // StringCipher.decrypt.
        totalCountView.setText(String.format(StringCipher.decrypt("Xk9AQVBUBY3Uzg=="), members.size()));

        if (shareType == 2001) {
            if (groupModel != null) {
                shareTitleView.setText(groupModel.getAvatar());
            }
        } else {
            shareTitleView.setText(ResourceHelper.getString(R.string.share_color_card));

            if (colorModel != null) {
                shareDesView.setText(colorModel.getTitle());
            } else {
                // With no color model, the description line is hidden instead of being left blank.
                shareDesView.setVisibility(View.GONE);
            }
            // Color.parseColor throws IllegalArgumentException if the decrypted string is not a
            // colour it can parse.
            shareIconLayout.setBackgroundColor(Color.parseColor( StringCipher.decrypt("UydbIFI2Jw==")));
            try {
                GlideUtil.with(context)
                        .loadResource(R.drawable.ic_share_base_color)
                        .into(shareIconView);
            } catch (GlideUtil.GlideException e) {
                // A failed icon load is only printed, and the dialog still builds.
                e.printStackTrace();
            }
        }

        // The content area gets a rounded outline, one unit wide, in the colour resolved from the
        // theme's dialog_line attribute.
        viewRoot.findViewById(R.id.invite_content_layout).setBackground(DrawableFactory.strokedRoundDrawable(
                DensityUtil.dp(7.0F), 0, 1,
                ThemeUtils.resolveContextAttr(context, R.attr.dialog_line).data));


        cancelButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

    }


    public void dismiss() {
        // The field is cleared after dismissing, so later show calls do nothing and this instance
        // cannot be shown again.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void show() {
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.tv_send:
                if (listener != null) {
                    // Sends the typed text, or an empty string when the editor has no text.
                    listener.onSend(messageInput.getText() != null ? messageInput.getText().toString() : "");
                }
                break;
        }
    }

    /**
     * Adds spacing only on the right of each item, including the last one, and no vertical offset.
     */
    class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacingDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = 0;
            outRect.right = space;
            outRect.bottom = 0;
            outRect.top = 0;
        }
    }

    /**
     * Implemented by the caller. Neither method closes the dialog.
     */
    public interface InviteCallback {
        void onCancel();

        void onSend(String msg);
    }
}
