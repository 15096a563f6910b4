/*
 * Replaces the options dialog with a rename dialog for the first selected track of the static
 * AllMusicActivity.musicAdapter. The field is filled with the file name, partly selected and
 * focused with the keyboard forced open; a MusicNameColorWatcher gets the rename button, and
 * RenameMusicClickListener gets the field, parent folder, file and original path. The dialog is
 * kept in activity.dialog.
 */
package app.ui.listener;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meldavia.filemanager.R;
import com.meldavia.filemanager.activity.AllMusicActivity;

import java.io.File;

import app.common.CommonHelper;

public class MusicRenameListener implements View.OnClickListener {

    public final AllMusicActivity activity;
    public final Dialog dialog;

    public MusicRenameListener(AllMusicActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Needs at least one selected item; get(0) throws on an empty list.
        String filePath = AllMusicActivity.musicAdapter.selectedItems.get(0).path;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_rename, null, false);

        final EditText etNewName = dialogView.findViewById(R.id.new_name);
        final Button btnRename = (Button) dialogView.findViewById(R.id.btnRename);
        final Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
        final TextView tvRenameLable = dialogView.findViewById(R.id.tvRenameLable);

        final File file = new File(filePath);
        etNewName.setText(file.getName());
        // Parent folder; null when the path has no parent part.
        String path = file.getParent();

        // select the name without its extension
        etNewName.setSelection(0, file.getName().lastIndexOf('.') > 0 ? file.getName().lastIndexOf('.') : file.getName().length());
        etNewName.requestFocus();
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        activity.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        etNewName.addTextChangedListener(new MusicNameColorWatcher(activity, btnRename));
        tvRenameLable.setText(activity.getResources().getString(R.string.rename_lable));
        dialogBuilder.setView(dialogView);
        // Back presses and outside taps do not close the dialog.
        dialogBuilder.setCancelable(false);
        btnRename.setOnClickListener(new RenameMusicClickListener(activity, etNewName, path, file, filePath));
        btnCancel.setOnClickListener(new MusicCancelRenameListener(activity));
        activity.dialog = dialogBuilder.create();
        activity.dialog.show();
        // Applied after show() for full width and centered placement.
        activity.dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        activity.dialog.getWindow().setGravity(Gravity.CENTER);

        CommonHelper.styleWindow(Color.TRANSPARENT, activity.dialog.getWindow());
    }

}
