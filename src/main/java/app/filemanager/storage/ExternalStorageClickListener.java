package app.filemanager.storage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.files.AppUtils;

/**
 * Opens the external root. On first use it asks the user to pick a document tree instead.
 */
public class ExternalStorageClickListener implements View.OnClickListener {
    public final FileBrowserFragment verticalLayout;

    public ExternalStorageClickListener(FileBrowserFragment verticalLayout) {
        this.verticalLayout = verticalLayout;
    }

    @Override
    public void onClick(View v) {
        if (!AppUtils.lastName.equals("")) {
            AppUtils.prefs = verticalLayout.activity.getSharedPreferences("GalleryAppPreferences", Context.MODE_PRIVATE);
            String storageSdCard = AppUtils.prefs.getString("externalSDPath", "");
            // When no "externalSDPath" has been saved, request code 111 goes to the fragment's
            // onActivityResult. If no app can pick a tree, nothing opens.
            if (storageSdCard.equals("")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    verticalLayout.startActivityForResult(intent, 111);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                verticalLayout.setHasOptionsMenu(true);
                FileBrowserFragment.transferDone = false;
                int sessionCount = 0;
                // This always resets the session depth to 1.
                sessionCount++;
                AppUtils.sessionCount = sessionCount;
                FileBrowserFragment.fileAdapter.selectionMode = false;
                FileBrowserFragment.loadPath(verticalLayout.activity, AppUtils.lastName);
                verticalLayout.showFileList();
                // These flags must match the go_SDCard case in PopupMenuItemListener.
                verticalLayout.externalAllowed = false;
                verticalLayout.internalAllowed = true;
                verticalLayout.useDocumentTree = true;
                verticalLayout.internalActive = false;
            }
        } else {
            // With no path yet, the path is reloaded and the click is repeated.
            AppUtils.lastName = FileBrowserFragment.storageStore.getStoragePath("ExternalStorage");
            FileBrowserFragment.externalLayout.performClick();
        }
    }
}
