/*
 * Handles the browser's navigation popup: moving up one folder, or jumping to the internal or
 * external root. It reads the shown path from FileBrowserFragment.pathView and the roots from
 * AppUtils.sortOrder and AppUtils.lastName. It also keeps AppUtils.sessionCount in step: jumping
 * to a root sets it to 1, and each step up subtracts 1.
 */
package app.filemanager.storage;

import android.view.MenuItem;
import android.widget.PopupMenu;

import app.files.AppUtils;

import com.meldavia.filemanager.R;

public class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final FileBrowserFragment browserFragment;

    public PopupMenuItemListener(FileBrowserFragment browserFragment) {
        this.browserFragment = browserFragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.go_up:
                String current = FileBrowserFragment.pathView.getText().toString();
                // Each mode refuses to climb above its own root; for example, when pathView
                // already shows the sortOrder path, nothing loads and sessionCount is unchanged.
                // The shown handlers always give internalActive and useDocumentTree opposite
                // values, so at most one of these blocks acts.
                if (browserFragment.internalActive) {
                    if (!current.equals(AppUtils.sortOrder)) {
                        String parent = FileBrowserFragment.parentPath();
                        AppUtils.sessionCount--;
                        FileBrowserFragment.loadPath(browserFragment.activity, parent);
                    }
                }
                if (browserFragment.useDocumentTree) {
                    if (!current.equals(AppUtils.lastName)) {
                        String parent = FileBrowserFragment.parentPath();
                        AppUtils.sessionCount--;
                        FileBrowserFragment.loadPath(browserFragment.activity, parent);
                    }
                }
                break;
            case R.id.go_internal:
                AppUtils.sessionCount = 1;
                FileBrowserFragment.loadPath(browserFragment.activity, AppUtils.sortOrder);
                browserFragment.internalAllowed = false;
                browserFragment.externalAllowed = true;
                browserFragment.internalActive = true;
                browserFragment.useDocumentTree = false;

                break;
            case R.id.go_SDCard:
                AppUtils.sessionCount = 1;
                FileBrowserFragment.loadPath(browserFragment.activity, AppUtils.lastName);
                browserFragment.externalAllowed = false;
                browserFragment.internalAllowed = true;
                browserFragment.useDocumentTree = true;
                browserFragment.internalActive = false;
                break;
        }
        // Always true, so every item, including unlisted ids, is reported as handled.
        return true;
    }
}
