/*
 * Replaces the menu dialog with a rename dialog for the first selected large file. The field is
 * filled with the current name, the base name is preselected and the keyboard is forced open. The
 * field gets a LargeFileNameColorWatcher bound to the rename button. The rename button hands
 * RenameLargeFileClickListener the field, the parent directory, the file and its path, and the
 * cancel button goes to LargeFilesCancelRenameListener. The dialog is stored in the activity's
 * alertDialog field so other code holding the activity can reach it.
 */
package app.ui.listener;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meldavia.filemanager.R;
import com.meldavia.filemanager.activity.LargeFilesActivity;

import java.io.File;
import java.util.Objects;

public class LargeFilesRenameClickListener implements View.OnClickListener {

    public final LargeFilesActivity activity;
    public final Dialog dialog;

    public LargeFilesRenameClickListener(LargeFilesActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Requires a non-empty selection; get(0) throws IndexOutOfBoundsException otherwise.
        final String file_path = activity.filesAdapter.selectedItems.get(0).path;

        final AlertDialog.Builder alertDialogBuilderUserInput =
                new AlertDialog.Builder(activity);
        View renameView =
                LayoutInflater.from(activity).inflate(R.layout.dialog_rename, null, false);
        final EditText newName = (EditText) renameView.findViewById(R.id.new_name);
        Button rename = (Button) renameView.findViewById(R.id.btnRename);
        Button cancel = (Button) renameView.findViewById(R.id.btnCancel);
        TextView lable = (TextView) renameView.findViewById(R.id.tvRenameLable);

        //get the file for the selected path
        final File currentFile = new File(file_path);

        //set the current name of the file in the text field
        String currentName = currentFile.getName();
        newName.setText(currentName);
        // getParent gives the containing directory, and it returns null for a bare name with no
        // separator.
        final String path = currentFile.getParent();
        //select the name without its extension
        newName.setSelection(0, currentName.lastIndexOf('.') > 0 ? currentName.lastIndexOf('.') : currentName.length());
        //request focus and also show the keyboard for the user to start typing
        newName.requestFocus();
        activity.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        newName.addTextChangedListener(new LargeFileNameColorWatcher(activity, rename));

        lable.setText(activity.getResources().getString(R.string.rename_lable));

        alertDialogBuilderUserInput.setView(renameView);
        // Not cancellable, so back press or an outside touch does not close the dialog.
        alertDialogBuilderUserInput.setCancelable(false);

        rename.setOnClickListener(
                new RenameLargeFileClickListener(
                        activity, newName, path, currentFile, file_path));

        cancel.setOnClickListener(new LargeFilesCancelRenameListener(activity));

        activity.alertDialog = alertDialogBuilderUserInput.create();
        activity.alertDialog.show();

        // Window settings are applied after show(): full width, height fitted to the content,
        // centered, with a transparent background.
        Objects.requireNonNull(activity.alertDialog.getWindow())
                .setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);

        activity.alertDialog.getWindow().setGravity(Gravity.CENTER);

        activity.alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
