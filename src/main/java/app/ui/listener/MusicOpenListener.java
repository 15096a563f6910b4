package app.ui.listener;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import com.meldavia.filemanager.activity.AllMusicActivity;

import java.io.File;

public class MusicOpenListener implements View.OnClickListener {

    public final AllMusicActivity activity;
    public final Dialog dialog;

    public MusicOpenListener(AllMusicActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Needs at least one entry in selectedNames.
        File file = new File(AllMusicActivity.musicAdapter.selectedNames.get(0));
        Uri path;
        if (Build.VERSION.SDK_INT >= 23) {
            // The authority is the package name plus ".provider" and has to match a FileProvider
            // the app declares.
            path = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        } else {
            path = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The audio type limits the choice to apps that accept audio content.
        intent.setDataAndType(path, "audio/*");
        // Grants the target app read access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

}
