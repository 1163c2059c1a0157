/*
 * Starts the exit sequence. When saveDraft is set, the export task runs only after the draft save
 * reports success; otherwise it runs immediately inside onClick.
 */
package net.melteria.draw.activities;

import android.view.View;

/**
 * 点击退出按钮
 */
class PaintActivity$SaveDraftClickListener2 implements View.OnClickListener {
    PaintActivity activity;
    /**
     * Fixed at construction; decides whether a draft save comes before the exit.
     */
    boolean saveDraft;

    PaintActivity$SaveDraftClickListener2(PaintActivity activity, boolean saveDraft) {
        this.activity = activity;
        this.saveDraft = saveDraft;
    }

    @Override
    public void onClick(View view) {
        Runnable runnable = new PaintActivity$SaveDraftClickListener2$ExportRoomTask(this);
        if (saveDraft) {
            // 保存草稿
            activity.paintView.beginSaveDraft(new PaintActivity$SaveDraftClickListener2$DraftSaveListener(this, runnable), true);
        } else {
            runnable.run();
        }
    }
}
