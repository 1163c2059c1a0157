/*
 * Shows a block of HTML text handed in at creation, or an empty-state view when that text is
 * empty. newInstance stores the text in the arguments, bindViews looks up the three views, and
 * initData reads the text back and picks which views to show, so the views must be bound before
 * initData runs. Two bus handlers re-render the text view on the main thread: one from the stored
 * argument text, the other from the full content of an idea carried by the event.
 */
package net.melteria.draw.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import net.melteria.draw.R;
import net.melteria.draw.model.result.idea.DrawIdea;
import net.melteria.draw.theme.fragment.BaseFragment;
import net.melteria.draw.utils.are.AreTextView;
import net.melteria.draw.view.emptyview.NO_DATA_TYPE;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import app.event.IdeaHolder;
import event.RefreshFullContentEvent;

import app.crypto.StringCipher;

import theme.ThemeUtils;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class DrawIdeaDetailInfoFragment extends BaseFragment {

    private AreTextView contentView;
    private View lineView;
    private String content;
    private NoDataAndErrorDataView emptyView;

    @Override
    protected void initViews() {
    }

    /**
     * Builds the fragment with the text under an argument key that initData reads back with the
     * same cipher call.
     */
    public static DrawIdeaDetailInfoFragment newInstance(String content) {
        DrawIdeaDetailInfoFragment fragment = new DrawIdeaDetailInfoFragment();
        Bundle b = new Bundle();
        // Null and empty text are both stored as "", so the argument always exists, and initData
        // takes the empty branch for either.
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        b.putString(StringCipher.decrypt("FhQCCCIfDx0LGhU="), content);
        fragment.setArguments(b);
        return fragment;
    }
    @Override
    protected void initData() {
        if (getArguments() != null) {
            content = getArguments().getString(StringCipher.decrypt("FhQCCCIfDx0LGhU="));
            // Empty text hides the divider line and the text view and shows the no-data state on
            // the theme's bg_color background; this colour is read once here, when the branch
            // runs.
            if (TextUtils.isEmpty(content)) {
                lineView.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
                emptyView.showType(NO_DATA_TYPE.NO_DATA);
                emptyView.setBackgroundColor(ThemeUtils.resolveContextAttr(getContext(), R.attr.bg_color).data);
            } else {
                lineView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.VISIBLE);
                // The visibility calls are set in both branches, so each call leaves a consistent
                // state whichever branch ran before.
                contentView.fromHtml(content);
            }
        }
    }

    @Override
    protected void bindViews(View view) {
        lineView = view.findViewById(R.id.lineView);
        contentView = (AreTextView) view.findViewById(R.id.areTextView);
        emptyView = (NoDataAndErrorDataView) view.findViewById(R.id.view_no_data);
    }

    @Override
    protected void onThemeChanged(Resources.Theme theme, int themeMode) {

    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_draw_idea_detail_info, container, false);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFullContent(RefreshFullContentEvent event) {
        // Renders the text stored from the arguments, not the latest idea content, so after
        // updateIdea this event puts the original text back.
        contentView.fromHtml(content);
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateIdea(IdeaHolder holder) {
        // Events with no holder or no idea are ignored, and the view keeps whatever it last
        // rendered.
        if (holder != null && holder.idea != null) {
            DrawIdea idea = holder.idea;
            contentView.fromHtml(idea.getFullContent());
        }
    }
}
