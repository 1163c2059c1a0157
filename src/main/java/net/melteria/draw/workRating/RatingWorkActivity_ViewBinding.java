package net.melteria.draw.workRating;

import binding.ViewFinder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.melteria.draw.R;
import net.melteria.draw.view.TopBar;
import net.melteria.draw.view.emptyview.NoDataAndErrorDataView;

import app.crypto.StringCipher;

public class RatingWorkActivity_ViewBinding implements Unbinder {
    private RatingWorkActivity target;
    
    @UiThread
    public RatingWorkActivity_ViewBinding(RatingWorkActivity target, View source) {
        this.target = target;
        
        target.content_layout = ViewFinder.findRequiredView(source, R.id.content_layout, StringCipher.decrypt(""));
        target.noDataAndErrorDataView = ViewFinder.findRequiredViewAsType(source, R.id.nodataView, StringCipher.decrypt(""), NoDataAndErrorDataView.class);
        target.badBtn = ViewFinder.findRequiredView(source, R.id.bad, StringCipher.decrypt(""));
        target.sosoBtn = ViewFinder.findRequiredView(source, R.id.soso, StringCipher.decrypt(""));
        target.excellentBtn = ViewFinder.findRequiredView(source, R.id.excellent, StringCipher.decrypt(""));
        target.perfectBtn = ViewFinder.findRequiredView(source, R.id.perfect, StringCipher.decrypt(""));
        target.topBar = ViewFinder.findRequiredViewAsType(source, R.id.topbar, StringCipher.decrypt(""), TopBar.class);
        target.fuhuoView = ViewFinder.findRequiredView(source, R.id.fuhuo, StringCipher.decrypt(""));
        target.dafenView = ViewFinder.findRequiredView(source, R.id.dafen, StringCipher.decrypt(""));
        target.agreeBtn = ViewFinder.findRequiredView(source, R.id.agree, StringCipher.decrypt(""));
        target.againstView = ViewFinder.findRequiredView(source, R.id.against, StringCipher.decrypt(""));
    }
    
    @CallSuper
    @Override
    public void unbind() {
        RatingWorkActivity target = this.target;
        if (target == null)
            throw new IllegalStateException(StringCipher.decrypt(""));
        this.target = null;
        
        target.content_layout = null;
        target.noDataAndErrorDataView = null;
        target.badBtn = null;
        target.sosoBtn = null;
        target.excellentBtn = null;
        target.perfectBtn = null;
        target.topBar = null;
        target.fuhuoView = null;
        target.dafenView = null;
        target.agreeBtn = null;
        target.againstView = null;
    }
}
