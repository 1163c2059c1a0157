/*
 * Handles the per-font popup menu in PaintActivity. Add launches a file picker for one file, whose
 * result returns under request code 106. Delete asks for confirmation in a dialog that names the
 * font. The confirm button's FontDeleteConfirmListener then deletes the font using this listener's
 * fontId, fontPath and adapter.
 */
package net.melteria.draw.activities;

import android.content.Intent;
import android.view.Gravity;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.bravinex.filepicker.filepicker.FilePickerActivity;

import net.melteria.draw.R;
import net.melteria.draw.adapters.WordsFontAdapter;
import net.melteria.draw.dialog.CommonDialog;
import net.melteria.draw.model.result.FontsResult;

import picker.FilePickerConfig;

class FontMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final PaintActivity activity;
    final FontsResult.FontResult result;
    final String fontId;
    final String fontPath;
    final WordsFontAdapter adapter;

    FontMenuItemClickListener(PaintActivity activity, FontsResult.FontResult result, String fontId, String fontPath, WordsFontAdapter adapter) {
        this.activity = activity;
        this.result = result;
        this.fontId = fontId;
        this.fontPath = fontPath;
        this.adapter = adapter;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        // Any id other than add_font or delete_font falls through and does nothing.
        if (itemId != R.id.add_font) {
            if (itemId == R.id.delete_font) {
                // The dialog itself deletes nothing, and cancel has a null listener, so only the
                // confirm button acts.
                new CommonDialog.Builder(activity)
                        .setMessage(String.format(activity.getString(R.string.delete_font_hint), result.getName()))
                        .setSureButton(R.string.ok, new FontDeleteConfirmListener(this))
                        .setCancelButton(R.string.cancel, null)
                        .setMessageGravity(Gravity.CENTER)
                        .create()
                        .show();
            }
        } else {
            // The shared FilePickerConfig singleton is set up before FilePickerActivity launches,
            // and setMaxCount(1) asks for a single file.
            FilePickerConfig.getInstance()
                    .setMode()
                    .setMaxCount(1);
            Intent intent = new Intent(activity, FilePickerActivity.class);
            activity.startActivityForResult(intent, 106);
        }
        // Returns true for every item, marking the click as handled even when nothing happened.
        return true;
    }
}
