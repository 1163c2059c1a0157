/*
 * Confirm-button handler for deleting a font, using the id, path and adapter of the menu listener
 * that created it. Only when DraftDao reports the rows deleted does it remove the file and the
 * adapter entry.
 */
package net.melteria.draw.activities;

import android.view.View;

import net.melteria.draw.utils.AppPreferences;

import app.util.FileUtils2;

import app.database.DraftDao;

class FontDeleteConfirmListener implements View.OnClickListener {
    final FontMenuItemClickListener menuListener;

    FontDeleteConfirmListener(FontMenuItemClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(View view) {
        if (DraftDao.getInstance().deleteRowsWhere(menuListener.fontId)) {
            FileUtils2.deleteFile(menuListener.fontPath);
            FontMenuItemClickListener o = menuListener;
            o.adapter.removeFont(o.fontId);
            // A null selected id after removal leaves the stored preference unchanged.
            String s = menuListener.adapter.getSelectedId();
            if (s != null) {
                AppPreferences.setStoredIconUrl(s);
            }
        }
    }
}
