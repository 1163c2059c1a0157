/*
 * Control panel used while placing a photo on the drawing: undo, redo, confirm, cancel, two flip
 * buttons and a full button, plus one spinner for the target and one for the deformation type, all
 * routed to a single PhotoSelectedListener. The wiring happens in onFinishInflate; clicks go
 * through onClick and spinner changes through two stored selection listeners. As a deformation
 * listener it shows undo and redo only when each is available. resetState and the DoneCallback
 * given with a target change return spinners to their first entry while their listener is
 * detached, so the reset raises no selection event.
 */
package net.melteria.draw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import net.melteria.draw.R;
import net.melteria.draw.paint.deformation.deformationType.ImgDeformation;
import net.melteria.draw.paint.model.LayerAction;

public class PlacePhotoView extends RelativeLayout implements View.OnClickListener, ImgDeformation.DeformationListener {

    private PhotoSelectedListener onPhotoSelectedListener;
    private ImageView undo, redo;
    private Spinner spinner_target,spinner_deformation_type;
    private View spinner_targetLayout;
    private AdapterView.OnItemSelectedListener mSelectedListener;
    private AdapterView.OnItemSelectedListener mDeformationListener;
    /**
     * A no-argument Handler binds to the looper of the thread constructing the view;
     * onStatusChange posts its visibility changes through it.
     */
    private Handler uiHandler = new Handler();

    /**
     * Handed out with each target change; calling onDone puts the target spinner back on its first
     * entry.
     */
    public interface DoneCallback {
        void onDone();
    }

    public View getSpinner_targetLayout() {
        return spinner_targetLayout;
    }

    public interface PhotoSelectedListener {

        /**
         * ok is true for confirm and false for cancel; this view passes null for the bitmap.
         */
        void onPhotoResult(boolean ok, Bitmap unused);

        void onTargetChanged(boolean newLayer, DoneCallback doneCallback);

        void onDeformationSelected(LayerAction.PhotoDeformationType type);

        void onRedoClicked();

        void onUndoClicked();

        /**
         * horizontal is true from the horizontal flip button and false from the vertical one.
         */
        void onFlipRequested(boolean horizontal);

        void onFullClicked();
    }

    public PlacePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlacePhotoView(Context context) {
        super(context);
    }

    public PlacePhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        // Each case does nothing when no listener has been set.
        switch (v.getId()) {
            case R.id.undo:
                if (onPhotoSelectedListener != null) {
                    onPhotoSelectedListener.onUndoClicked();
                }
                break;
            case R.id.redo:
                if (onPhotoSelectedListener != null) {
                    onPhotoSelectedListener.onRedoClicked();
                }
                break;
            case R.id.imageView_confirm:
                if (onPhotoSelectedListener != null) {
                    onPhotoSelectedListener.onPhotoResult(true,null);
                }
                break;
            case R.id.imageView_cancel:
                if (onPhotoSelectedListener != null) {
                    onPhotoSelectedListener.onPhotoResult(false, null);
                }
                break;
            case R.id.imageView_flipVert:
                if (onPhotoSelectedListener != null) {
                    onPhotoSelectedListener.onFlipRequested(false);
                }
                break;
            case R.id.imageView_flipHori:
                if (onPhotoSelectedListener != null) {
                    onPhotoSelectedListener.onFlipRequested(true);
                }
                break;
            case R.id.imageView_full:
                if (onPhotoSelectedListener != null) {
                    onPhotoSelectedListener.onFullClicked();
                }
                break;

        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View fullButton = findViewById(R.id.imageView_full);
        View confirmButton = findViewById(R.id.imageView_confirm);
        View cancelButton = findViewById(R.id.imageView_cancel);
        View flipHorizontal = findViewById(R.id.imageView_flipHori);
        View flipVertical = findViewById(R.id.imageView_flipVert);

        spinner_targetLayout = findViewById(R.id.spinner_target_layout);
        spinner_target = findViewById(R.id.spinner_target);
        // Entries come from the copy_target array; the selection listener treats position 1 as a
        // new layer.
        String[] spinnerEntries = getResources().getStringArray(R.array.copy_target);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.item_export_format, spinnerEntries);
        spinnerAdapter.setDropDownViewResource(R.layout.item_maodian);
        spinner_target.setAdapter(spinnerAdapter);
        spinner_target.setSelection(0);
        // A second Handler, bound to the inflating thread's looper, used only by the target
        // DoneCallback.
        Handler handler = new Handler();
        final AdapterView.OnItemSelectedListener[] spinnerListener = new AdapterView.OnItemSelectedListener[1];
        mSelectedListener = spinnerListener[0] = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only position 1 counts as a new layer; every other position gives false.
                boolean newLayer = 1 == position;
                // Kept so the reset below can reattach this same listener after detaching it.
                final AdapterView.OnItemSelectedListener listener = this;
                if (onPhotoSelectedListener != null) {
                    onPhotoSelectedListener.onTargetChanged(newLayer, new DoneCallback() {
                        @Override
                        public void onDone() {
                            // Reset the selection without notifying this listener again
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs later on the handler's looper rather than inside the
                                    // current selection callback.
                                    spinner_target.setOnItemSelectedListener(null);
                                    spinner_target.setSelection(0);
                                    spinner_target.setOnItemSelectedListener(listener);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        spinner_target.setOnItemSelectedListener(spinnerListener[0]);

        View.OnClickListener clickListener = this;
        fullButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        flipHorizontal.setOnClickListener(clickListener);
        flipVertical.setOnClickListener(clickListener);

        spinner_deformation_type = findViewById(R.id.spinner_deformation_type);
        String[] spinnerEntries_deformation_type = getResources().getStringArray(R.array.photo_deformation_type);
        ArrayAdapter<String> spinnerAdapter_deformation_type = new ArrayAdapter<String>(getContext(),
                R.layout.item_export_format, spinnerEntries_deformation_type);
        spinnerAdapter_deformation_type.setDropDownViewResource(R.layout.item_maodian);
        spinner_deformation_type.setAdapter(spinnerAdapter_deformation_type);
        spinner_deformation_type.setSelection(0);
        mDeformationListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (onPhotoSelectedListener != null) {
                    // The spinner position is used directly as the enum ordinal, so the
                    // photo_deformation_type array must list entries in PhotoDeformationType order
                    // and have no more entries than the enum; a larger position throws
                    // ArrayIndexOutOfBoundsException.
                    onPhotoSelectedListener.onDeformationSelected(LayerAction.PhotoDeformationType.values()[position]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        spinner_deformation_type.setOnItemSelectedListener(mDeformationListener);

        // Undo and redo are wired last, to the same onClick as the other buttons.
        undo = findViewById(R.id.undo);
        redo = findViewById(R.id.redo);
        undo.setOnClickListener(this);
        redo.setOnClickListener(this);
    }

    @Override
    public void onStatusChange(final boolean canRedo, final boolean canUndo) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if(getVisibility()==VISIBLE&&undo!=null&&redo!=null){
                    undo.setVisibility(canUndo ? VISIBLE : INVISIBLE);
                    redo.setVisibility(canRedo ? VISIBLE : INVISIBLE);
                }
            }
        });
    }


    /**
     * Both spinners return to their first entry with their listener detached during the change, so
     * callers get no target or deformation callback from the reset; either spinner is skipped
     * before inflation.
     */
    public void resetState() {
        if (spinner_target != null) {
            spinner_target.setOnItemSelectedListener(null);
            spinner_target.setSelection(0);
            spinner_target.setOnItemSelectedListener(mSelectedListener);
        }
        if (spinner_deformation_type != null) {
            spinner_deformation_type.setOnItemSelectedListener(null);
            spinner_deformation_type.setSelection(0);
            spinner_deformation_type.setOnItemSelectedListener(mDeformationListener);
        }
    }

    /**
     * Holds one listener; a later call replaces it, and null stops all callbacks.
     */
    public void setOnPhotoSelectedListener(PhotoSelectedListener listener) {
        onPhotoSelectedListener = listener;
    }
}
