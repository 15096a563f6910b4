/*
 * Builds and shows the rename dialog for the first selected item. It fills in the current name,
 * pre-selects the part before the extension, and forces the keyboard open. It stores the dialog in
 * fragment.dialog, which the confirm and cancel listeners later close. The confirm button gets the
 * item's parent, file and old path, and a colour watcher greys it out while the name is empty.
 */
package app.filemanager.storage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meldavia.filemanager.R;

import app.common.CommonHelper;

import java.io.File;

public class RenameDialogListener implements View.OnClickListener {
    public final FileBrowserFragment fragment;
    public final Dialog dialog;

    public RenameDialogListener(FileBrowserFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        String path = FileBrowserFragment.fileAdapter.selectedFiles.get(0).getPath();

        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
        View dialogView = LayoutInflater.from(fragment.activity).inflate(R.layout.dialog_rename, null, false);
        EditText nameInput = (EditText) dialogView.findViewById(R.id.new_name);
        Button renameButton = (Button) dialogView.findViewById(R.id.btnRename);
        Button cancelButton = (Button) dialogView.findViewById(R.id.btnCancel);
        TextView labelView = (TextView) dialogView.findViewById(R.id.tvRenameLable);

        File file = new File(path);
        nameInput.setText(file.getName());
        String parent = file.getParent();
        // Folders get their whole name selected, because a dot in a folder name marks no
        // extension.
        if (file.isDirectory()) {
            nameInput.setSelection(0, nameInput.getText().length());
        } else if (!file.isDirectory()) {
            int dotIndex = file.getName().lastIndexOf(".");
            // For "photo.jpg" dotIndex is 5 and the extension "jpg" is 3 long, so characters 0 to
            // 9-4=5 are selected, giving "photo". A name with no dot, or one that starts with a
            // dot such as ".nomedia", is selected in full.
            if (dotIndex > 0) {
                // Select the name without its extension
                int extensionLength = file.getName().substring(dotIndex + 1, file.getName().length()).length();
                nameInput.setSelection(0, nameInput.getText().length() - (extensionLength + 1));
            } else {
                nameInput.setSelection(0, nameInput.getText().length());
            }
        }
        nameInput.requestFocus();
        // SHOW_FORCED keeps the keyboard up until the confirm or cancel listener toggles it again.
        fragment.inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        nameInput.addTextChangedListener(new ButtonColorWatcher(fragment, renameButton));
        labelView.setText(fragment.getResources().getString(R.string.rename_lable));
        builder.setView(dialogView);
        builder.setCancelable(false);
        renameButton.setOnClickListener(new RenameConfirmListener(fragment, nameInput, parent, file, path));
        cancelButton.setOnClickListener(new RenameCancelListener(fragment));
        // The dialog is stored on the fragment before any button can be pressed, since both
        // listeners dismiss it through fragment.dialog.
        fragment.dialog = builder.create();
        fragment.dialog.show();
        fragment.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fragment.dialog.getWindow().setGravity(Gravity.CENTER);
        CommonHelper.styleWindow(0, fragment.dialog.getWindow());
        // The selection action bar is hidden while the rename dialog is open.
        FileBrowserFragment.actionsLayout.setVisibility(View.GONE);
    }
}
