/*
 * Recolours a button as the user edits text: each edit re-checks the whole text, so the button
 * shows the primary colour while any text is present and grey once the field is empty.
 */
package app.filemanager.storage;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.meldavia.filemanager.R;

public class ButtonColorWatcher implements TextWatcher {
    public final FileBrowserFragment fragment;
    public final Button button;

    public ButtonColorWatcher(FileBrowserFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Only the final length counts, not which characters changed; a paste, typing or a
        // deletion that leaves at least one character all give the primary colour.
        if (editable.length() > 0) {
            button.setTextColor(fragment.getResources().getColor(R.color.colorPrimary));
        } else {
            button.setTextColor(fragment.getResources().getColor(R.color.colorGrey));
        }
    }
}
