/*
 * Handles the result of the nickname check started by CreatorSaveClickListener: an error becomes
 * an error toast, while success writes the typed name onto the pending brush, refreshes
 * SelectPenView, saves the brush through DraftDao, updates the matching default brush and closes
 * the dialog.
 */
package net.melteria.draw.view;

import net.melteria.draw.paint.model.BrushModel;
import net.melteria.draw.utils.ToastHelper;

import app.database.DraftDao;

import app.callback.OutcomeListener;

import resource.BrushManager;

class CreatorSaveCallback implements OutcomeListener {
    final String creator;
    final CreatorSaveClickListener clickListener;

    CreatorSaveCallback(CreatorSaveClickListener listener, String creatorName) {
        clickListener = listener;
        creator = creatorName;
    }

    @Override
    public void onError(String msg) {
        ToastHelper.showError(msg);
    }

    @Override
    public void onSuccess() {
        clickListener.brush.setCreator(creator);
        clickListener.selectPenView.bindCreatorName(clickListener.brush);
        DraftDao.getInstance().saveBrush(clickListener.brush, null, 1);

        BrushModel.Brush.Builder bb = BrushManager.getInstance().findDefaultBrush(clickListener.brush.getPkgId(),
                clickListener.brush.getId());
        // findDefaultBrush can return null when no default brush matches this package and id, and
        // then only the saved copy gets the name.
        if (bb != null) {
            bb.setCreator(creator);
        }

        // The dialog may be null here, so it is dismissed only when present.
        if (clickListener.selectPenView.dialog != null) {
            clickListener.selectPenView.dialog.dismiss();
        }
    }
}
