/*
 * Hides FileBrowserFragment's static functionLayout on click and clears functionVisible so the
 * flag matches the view.
 */
package app.filemanager.storage;

import android.view.View;

public class HideBannerClickListener implements View.OnClickListener {
    public HideBannerClickListener(FileBrowserFragment browserFragment) {
    }

    @Override
    public void onClick(View v) {
        FileBrowserFragment.functionLayout.setVisibility(View.GONE);
        FileBrowserFragment.functionVisible = false;
    }
}
