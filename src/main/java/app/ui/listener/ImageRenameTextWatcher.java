/*
 * Keeps a rename confirm button's colour in step with whether AllImageActivity's name field is
 * empty, so the button's look follows each edit.
 */
package app.ui.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.meldavia.filemanager.R;
import com.meldavia.filemanager.activity.AllImageActivity;

/**
 * Colours the given button primary while the name field holds any text and grey when it is
 * empty. Only afterTextChanged does anything.
 */
public class ImageRenameTextWatcher implements TextWatcher {
    /**
     * Used only to look up the two colour resources in afterTextChanged.
     */
    public final AllImageActivity activity;
    public final Button button;

    public ImageRenameTextWatcher(AllImageActivity activity, Button button){
        this.activity = activity;
        this.button = button;
    }

    /**
     * Left empty, because the colour depends only on the final text, which afterTextChanged
     * receives.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Empty for the same reason: the colour is set only after the edit is applied.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // This runs after every edit, so clearing the field turns the button grey again.
        if (editable.length() > 0) {
            // Any length counts, so a name made only of spaces still turns the button primary.
            button.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        } else {
            button.setTextColor(activity.getResources().getColor(R.color.colorGrey));
        }
    }
}
