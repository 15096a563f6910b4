package app.ui.listener;

import android.util.Log;

import com.meldavia.filemanager.activity.AllDocActivity;

/**
 * Ad callback for the documents screen; on failure it only logs the error code.
 */
public class DocAdListener extends c.d.b.b.a.b_2 {

    public final AllDocActivity activity;

    public DocAdListener(AllDocActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int errorCode) {
        Log.e("TAG~~~", "Filed to load Native Ad : " + errorCode);
    }
}
