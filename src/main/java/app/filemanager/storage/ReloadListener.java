package app.filemanager.storage;

import android.view.View;

/**
 * Opens the fragment's path menu and reloads nothing itself.
 */
public class ReloadListener implements View.OnClickListener {
    public final FileBrowserFragment fragment;

    public ReloadListener(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        FileBrowserFragment.showPathMenu(fragment);
    }
}
