/*
 * Wraps a stepper dialog around a SeekBar whose positions run from 0 to max, with a text label
 * that shows the position counted from 1. The constructor stores the starting values and builds
 * the view and the AlertDialog at once. The arrow buttons and outside callers both go through
 * setProgress(), which keeps the field, the bar and the label in step. Callers attach a change
 * listener to react to new values, then call show().
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import net.melteria.draw.R;

import app.crypto.StringCipher;

public class SeekBarDialog {

    private Context context;
    private AlertDialog dialog;
    private TextView progressText;
    private SeekBar seekBar;
    private int progress;
    private int max;

    public SeekBarDialog(Context context, int progress, int max) {
        this.context = context;
        this.progress = progress;
        this.max = max;
        createDialog();
    }

    private void createDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_seek, null);
        progressText = view.findViewById(R.id.tv_progress);

        ImageView ivLeft = view.findViewById(R.id.iv_left);
        ImageView ivRight = view.findViewById(R.id.iv_right);

        seekBar = view.findViewById(R.id.seekBar);
        // setMax runs before setProgress so that a starting value above the bar's default maximum
        // of 100 is not clamped.
        seekBar.setMax(max); // max index
        seekBar.setProgress(progress);

        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int passProgress = seekBar.getProgress();
                passProgress -= 1;
                // Clamps at 0, so tapping left at the first position leaves it there.
                if (passProgress < 0) {
                    passProgress = 0;
                }
                progress = passProgress;
                setProgress(progress);
            }
        });

        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int passProgress = seekBar.getProgress();
                passProgress += 1;
                // Clamps at max, so the arrows never step outside the bar's range.
                if (passProgress > max) {
                    passProgress = max;
                }
                progress = passProgress;
                setProgress(progress);
            }
        });

        setProgress(progress);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogThemeRoundCorner);
        dialog = builder.setView(view).create();

        // A dim amount of 0 keeps the screen behind the dialog undimmed.
        dialog.getWindow().setDimAmount(0.0f);
    }

    public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        seekBar.setProgress(progress);
        // The label counts from 1: with progress 0 and max 9 it reads 1, the decrypted separator,
        // then 10. Dragging the bar updates this text only if the attached listener calls
        // setProgress().
        progressText.setText(progress + 1 + StringCipher.decrypt("UE5O") + (max + 1));
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
