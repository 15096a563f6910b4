/*
 * Opens a second file browser in extract mode for the current selection, so the user can choose
 * where the archive goes.
 */
package app.filemanager.storage;

import android.view.View;

import com.meldavia.filemanager.R;

public class OpenExtractListener implements View.OnClickListener {
    public final FileBrowserFragment fragment;

    public OpenExtractListener(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The new browser gets the static selection, the archive chosen for extraction.
        FileBrowserFragment extractBrowser = new FileBrowserFragment("extract", FileBrowserFragment.selection);

        androidx.fragment.app.FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        // The four animations cover entering, exiting and the reverse pair used when the back
        // stack pops.
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        // add() places the new browser over the existing one in frameContainer instead of
        // replacing it, and addToBackStack lets Back remove it.
        transaction.add(R.id.frameContainer, extractBrowser, null);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
