/*
 * Forwards any click, whatever view it came from, to the static showPathMenu with the fragment
 * given at construction.
 */
package app.filemanager.storage;

import android.view.View;

/**
 * Opens the fragment's path menu and reloads nothing itself.
 */
public class PathMenuListener implements View.OnClickListener {
    public final FileBrowserFragment fragment;

    public PathMenuListener(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        FileBrowserFragment.showPathMenu(fragment);
    }
}
