package app.ui.listener;

import android.util.Log;

import c.d.b.b.a.b_2;

import com.meldavia.filemanager.activity.LargeFilesActivity;

public class LargeFilesAdListener extends b_2 {
    private final LargeFilesActivity activity;

    public LargeFilesAdListener(LargeFilesActivity activity) {
        this.activity = activity;
    }
    @Override
    public void a(int i) {
        // Logs the int it receives and does nothing else.
        Log.e("TAG~~~","Filed to load Native Ad : "+i);
    }
}
