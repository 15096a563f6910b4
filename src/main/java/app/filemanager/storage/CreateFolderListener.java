package app.filemanager.storage;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import app.common.CommonHelper;
import app.files.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Checks the typed folder name, creates the folder under the browser's current path, closes the
 * create dialog and reloads the parent listing. After a one-second delay it scrolls the list to
 * the new folder. The name has to pass a letters, digits and underscore check before anything on
 * disk is touched.
 */
public class CreateFolderListener implements View.OnClickListener {
    public final FileBrowserFragment fragment;
    public final EditText nameInput;

    public CreateFolderListener(FileBrowserFragment fragment, EditText nameInput) {
        this.fragment = fragment;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(View v) {
        final String folderName = nameInput.getText().toString();

        // Folder names may only contain letters, digits and underscores
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9_]+$");
        // A name such as "my_docs" passes; "my docs" or "a-b" fails, the field shows an error, and
        // the dialog stays open.
        boolean valid = false;
        if (nameInput.getText().toString().isEmpty()) {
            nameInput.setError("Folder name should not be blank");
        } else if (pattern.matcher(nameInput.getText().toString()).matches()) {
            valid = true;
        } else {
            nameInput.setError("Folder name should contain digits, characters and underscore.");
        }

        if (!valid)
            return;

        File folder = new File(CommonHelper.concat(new StringBuilder().append(FileBrowserFragment.currentPath()), File.separator, folderName));

        // mkdirs also creates any missing parents; an existing folder of the same name is reused
        // without error.
        if (!folder.exists())
            folder.mkdirs();

        fragment.createFolderDialog.dismiss();

        // The listing is read before the reload, and the hidden-files preference decides whether
        // dot entries count; an empty result skips both the reload and the scroll.
        final ArrayList<File> items = FileBrowserFragment.fileLoader.listFiles(folder.getParent(), AppUtils.getBoolean(fragment.activity, "isHiddenShowing"));

        if (items.size() > 0) {
            try {
                FileBrowserFragment.loadPath(fragment.activity, folder.getParent());
                // Scroll to the new folder once the list has been reloaded
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // indexOf compares File objects by path, so the position comes from the
                        // earlier listing; -1 means the folder was not listed and no scroll
                        // happens.
                        int pos = items.indexOf(folder);
                        if (pos != -1)
                            FileBrowserFragment.recyclerView.smoothScrollToPosition(pos);
                    }
                }, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
