package app.filemanager.storage;

import android.view.View;

import com.meldavia.filemanager.R;

/**
 * Places a new storage fragment in "extract" mode for the current selection into frameContainer,
 * with slide animations.
 */
public class OpenExtractListener implements View.OnClickListener {
    public final InternalStorageFragment fragment;

    public OpenExtractListener(InternalStorageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        InternalStorageFragment internalStorageFragment = new InternalStorageFragment("extract", InternalStorageFragment.selection);

        b.m.a.r mFragmentTransaction = new b.m.a.a_2(fragment.s);
        mFragmentTransaction.a(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        mFragmentTransaction.a(R.id.frameContainer, internalStorageFragment, null, 1);
        mFragmentTransaction.a((String) null);
        mFragmentTransaction.a();
    }
}
