package app.filemanager.storage;

import android.view.View;

import com.meldavia.filemanager.R;

/**
 * Places a new storage fragment in "extract" mode for the current selection into frameContainer,
 * with slide animations.
 */
public class OpenExtractListener implements View.OnClickListener {
    public final FileBrowserFragment fragment;

    public OpenExtractListener(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        FileBrowserFragment internalStorageFragment = new FileBrowserFragment("extract", FileBrowserFragment.selection);

        androidx.fragment.app.FragmentTransaction mFragmentTransaction = fragment.getFragmentManager().beginTransaction();
        mFragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        mFragmentTransaction.add(R.id.frameContainer, internalStorageFragment, null);
        mFragmentTransaction.addToBackStack((String) null);
        mFragmentTransaction.commit();
    }
}
