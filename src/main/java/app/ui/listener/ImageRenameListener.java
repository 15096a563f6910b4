/*
 * Replaces the options dialog with a rename dialog for the first selected image in the activity's
 * imageAdapter. The name field is filled, partly selected and focused with the keyboard forced
 * open, while an ImageRenameTextWatcher is given the rename button and RenameImageClickListener
 * the field, parent folder, file and path. The dialog is stored in activity.alertDialog, which
 * ImageCancelRenameListener dismisses after hiding the keyboard.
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
import com.meldavia.filemanager.activity.AllImageActivity;

import java.io.File;

import app.common.CommonHelper;

public class ImageRenameListener implements View.OnClickListener {

    public final AllImageActivity activity;
    public final Dialog dialog;

    public ImageRenameListener(AllImageActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // Reads an adapter held on the activity instance, not a static one; needs at least one
        // selected item or get(0) throws.
        String filePath = activity.imageAdapter.selectedItems.get(0).path;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_rename, null, false);

        final EditText etNewName = (EditText) dialogView.findViewById(R.id.new_name);
        final Button btnRename = (Button) dialogView.findViewById(R.id.btnRename);
        final Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
        final TextView tvRenameLable = (TextView) dialogView.findViewById(R.id.tvRenameLable);

        final File file = new File(filePath);
        etNewName.setText(file.getName());
        // Parent folder for RenameImageClickListener; null when the path has no parent part.
        String path = file.getParent();

        // select the name without its extension
        etNewName.setSelection(0, file.getName().lastIndexOf('.') > 0 ? file.getName().lastIndexOf('.') : file.getName().length());
        etNewName.requestFocus();
        // SHOW_FORCED means the keyboard stays up until something hides it explicitly.
        activity.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        etNewName.addTextChangedListener(new ImageRenameTextWatcher(activity, btnRename));
        tvRenameLable.setText(activity.getResources().getString(R.string.rename_lable));
        dialogBuilder.setView(dialogView);
        // Only the buttons close the dialog. ImageCancelRenameListener also hides the
        // keyboard forced open above.
        dialogBuilder.setCancelable(false);
        btnRename.setOnClickListener(new RenameImageClickListener(activity, etNewName, path, file, filePath));
        btnCancel.setOnClickListener(new ImageCancelRenameListener(activity));
        // Kept on the activity so ImageCancelRenameListener can reach and dismiss it.
        activity.alertDialog = dialogBuilder.create();
        activity.alertDialog.show();
        // Width and gravity applied after show() to make the dialog full width and centered.
        activity.alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        activity.alertDialog.getWindow().setGravity(Gravity.CENTER);

        CommonHelper.styleWindow(Color.TRANSPARENT, activity.alertDialog.getWindow());
    }

}
