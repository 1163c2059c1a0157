package net.melteria.draw.view;

import android.view.View;
import android.widget.EditText;

import net.melteria.draw.paint.model.BrushModel;
import net.melteria.draw.utils.NickNameValidator;

/**
 * Click handler for the creator name dialog: it reads the typed name and hands it to the nickname
 * check with the longest name allowed.
 */
class CreatorSaveClickListener implements View.OnClickListener {
    final SelectPenView selectPenView;
    final EditText nameInput;
    final int maxLength;
    final BrushModel.Brush.Builder brush;

    CreatorSaveClickListener(SelectPenView view, EditText editText, int maxLength, BrushModel.Brush.Builder pendingSaveBrush) {
        selectPenView = view;
        nameInput = editText;
        this.maxLength = maxLength;
        brush = pendingSaveBrush;
    }

    @Override
    public void onClick(View v) {
        // The text is read at click time, so an empty field is passed on as an empty string and
        // left to the validator to reject.
        String creator = nameInput.getText().toString();
        // A new callback per click captures this exact name, so a later edit cannot change what
        // gets saved.
        CreatorSaveCallback saveCallback = new CreatorSaveCallback(this, creator);
        NickNameValidator.validate(creator, maxLength, saveCallback);
    }
}
