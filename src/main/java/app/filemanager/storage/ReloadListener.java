package app.filemanager.storage;

import android.view.View;

/**
 * Opens the fragment's path menu and reloads nothing itself.
 */
public class ReloadListener implements View.OnClickListener {
    public final InternalStorageFragment fragment;

    public ReloadListener(InternalStorageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        InternalStorageFragment.showPathMenu(fragment);
    }
}
