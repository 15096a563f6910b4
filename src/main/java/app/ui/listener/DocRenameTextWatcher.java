/*
 * Recolors a dialog button as the user edits text: the primary color while the field holds at
 * least one character, grey when it is empty. Only afterTextChanged acts; the other two callbacks
 * are empty.
 */
package app.ui.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.meldavia.filemanager.R;
import com.meldavia.filemanager.activity.AllDocActivity;

public class DocRenameTextWatcher implements TextWatcher {

    public final AllDocActivity activity;
    public final Button button;

    public DocRenameTextWatcher(AllDocActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // This watcher changes only the color, not whether the button is enabled.
        if (s.length() > 0) {
            button.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        } else
            button.setTextColor(activity.getResources().getColor(R.color.colorGrey));
    }
}
