/*
 * Closes the rename dialog without renaming. It toggles the soft keyboard that the rename dialog
 * forced open, then dismisses the shared fragment.dialog.
 */
package app.filemanager.storage;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * fragment.dialog must already hold the rename dialog before a click, or the dismiss call has
 * nothing to close.
 */
public class RenameCancelListener implements View.OnClickListener {
    public final FileBrowserFragment fragment;

    public RenameCancelListener(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        fragment.dialog.dismiss();
    }
}
