package net.melteria.draw.activities;

import binding.ViewFinder;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.melteria.draw.R;
import net.melteria.draw.view.emptyview.EmptyRecyclerView;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import app.crypto.StringCipher;

public class TopicListActivity_ViewBinding implements Unbinder {
    private TopicListActivity target;

    @UiThread
    public TopicListActivity_ViewBinding(TopicListActivity target, View source) {
        this.target = target;

        target.search_edittext = ViewFinder.findViewAsType(source, R.id.search_edittext, StringCipher.decrypt(""), EditText.class);
        target.swipe_refresh_layout = ViewFinder.findViewAsType(source, R.id.swipe_refresh_layout, StringCipher.decrypt(""), SmartRefreshLayout.class);
        target.view_no_data = ViewFinder.findViewAsType(source, R.id.view_no_data, StringCipher.decrypt(""), NoDataAndErrorDataView.class);
        target.rv_topics = ViewFinder.findViewAsType(source, R.id.rv_topics, StringCipher.decrypt(""), EmptyRecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        TopicListActivity target = this.target;
        if (target == null) throw new IllegalStateException(StringCipher.decrypt(""));
        this.target = null;

        target.search_edittext = null;
        target.swipe_refresh_layout = null;
        target.view_no_data = null;
        target.rv_topics = null;
    }
}
