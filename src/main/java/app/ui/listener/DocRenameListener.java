/*
 * Replaces the options dialog with a rename dialog for the first selected document of
 * AllDocActivity.docsAdapter. The name field is filled, partly selected and focused with the
 * keyboard forced open; a DocRenameTextWatcher is given the rename button, and
 * RenameDocClickListener gets the field, parent folder, file and original path. The built dialog
 * is kept in activity.alertDialog.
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
import com.meldavia.filemanager.activity.AllDocActivity;

import java.io.File;

import app.common.CommonHelper;

public class DocRenameListener implements View.OnClickListener {

    public final AllDocActivity activity;
    public final Dialog dialog;

    public DocRenameListener(AllDocActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // Needs at least one selected item; otherwise get(0) throws.
        String filePath = AllDocActivity.docsAdapter.selectedItems.get(0).path;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        @SuppressLint("InflateParams")
        View dialogView = inflater.inflate(R.layout.dialog_rename, null, false);

        final EditText etNewName = dialogView.findViewById(R.id.new_name);
        final Button btnRename = dialogView.findViewById(R.id.btnRename);
        final Button btnCancel = dialogView.findViewById(R.id.btnCancel);
        final TextView tvRenameLable = dialogView.findViewById(R.id.tvRenameLable);

        final File file = new File(filePath);
        etNewName.setText(file.getName());
        // Parent directory passed on to RenameDocClickListener; it is null when the path has no
        // parent part.
        String path = file.getParent();
        // select the name without its extension
        etNewName.setSelection(0, file.getName().lastIndexOf('.') > 0 ? file.getName().lastIndexOf('.') : file.getName().length());
        etNewName.requestFocus();
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        activity.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        etNewName.addTextChangedListener(new DocRenameTextWatcher(activity, btnRename));
        tvRenameLable.setText(activity.getResources().getString(R.string.rename_lable));
        dialogBuilder.setView(dialogView);
        // Back presses and taps outside do not close the dialog.
        dialogBuilder.setCancelable(false);
        btnRename.setOnClickListener(new RenameDocClickListener(activity, etNewName, path, file, filePath));
        btnCancel.setOnClickListener(new DocCancelRenameListener(activity));
        activity.alertDialog = dialogBuilder.create();
        activity.alertDialog.show();
        // Width and gravity are set after show() so the dialog spans the screen width and sits
        // centered.
        activity.alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        activity.alertDialog.getWindow().setGravity(Gravity.CENTER);

        CommonHelper.styleWindow(Color.TRANSPARENT, activity.alertDialog.getWindow());
    }

}
