/*
 * Shows a picture dialog whose content row fires the caller's click listener. show() inflates the
 * layout, attaches the listener, builds a rounded-corner AlertDialog with no background dim, and
 * stores it in the field that dismiss() and setDismissListener() use. The dialog exists only after
 * show(), so setDismissListener() must be called after it, while dismiss() does nothing if show()
 * never ran.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import net.melteria.draw.R;

public class AlbumPictureDialog {

    private Activity activity;
    private AlertDialog dialog;

    public AlbumPictureDialog(@NonNull Activity activity) {
        this.activity = activity;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener onDismissListener){
        dialog.setOnDismissListener(onDismissListener);
    }

    public void show(View.OnClickListener clickListener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_album_picture, null);
        LinearLayout rLinearLayout = view.findViewById(R.id.rLinearLayout);
        rLinearLayout.setOnClickListener(clickListener);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogThemeRoundCorner);
        // Each show() builds a new dialog and replaces the field, so dismiss() and
        // setDismissListener() reach only the most recent one.
        dialog = builder.setView(view).create();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(0.0f);
        }

        dialog.show();
    }

}
