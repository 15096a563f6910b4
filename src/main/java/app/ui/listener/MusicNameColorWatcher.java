/*
 * Colors a button by whether the edited text is empty: after each change, non-empty text gives the
 * primary color and empty text gives grey. The before-change and on-change callbacks do nothing,
 * so only the final text matters.
 */
package app.ui.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.meldavia.filemanager.R;
import com.meldavia.filemanager.activity.AllMusicActivity;

public class MusicNameColorWatcher implements TextWatcher {
    private final AllMusicActivity activity;
    private final Button button;

    public MusicNameColorWatcher(AllMusicActivity activity, Button button) {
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
        if(s.length()>0){
            button.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        }
        else {
            button.setTextColor(activity.getResources().getColor(R.color.colorGrey));
        }
    }
}
