/*
 * Shows a full-screen bottom sheet with the name, path, size and last-modified time of the
 * favorite at the given index of the supplied list. The entry is cast to String, so the list must
 * hold path strings and position must be in range. The time text is built from Calendar fields as
 * day/month/year hour:minute AM or PM, while the size comes from FavoriteActivity.getFolderSize
 * formatted by AppUtils.formatFileSize. OK is wired to a FavoriteDialogDismissListener holding the
 * sheet.
 */
package app.ui.listener;

import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.meldavia.filemanager.R;
import com.meldavia.filemanager.activity.FavoriteActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.files.AppUtils;
import app.common.CommonHelper;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class FavoriteDetailsListener implements View.OnClickListener {

    /**
     * Raw list read by index; the entry is cast to String only when clicked.
     */
    public final ArrayList list;
    public final FavoriteActivity activity;
    public final Dialog dialog;
    public final int position;

    public FavoriteDetailsListener(FavoriteActivity activity, Dialog dialog, ArrayList list, int position) {
        this.activity = activity;
        this.dialog = dialog;
        this.list = list;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The index is fixed when the listener is built; if the list has shrunk since, get throws.
        String absolutePath = (String) list.get(position);
        BottomSheetDialog d = new BottomSheetDialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_details, null);
        d.setContentView(view);
        d.setCancelable(false);

        TextView mName = view.findViewById(R.id.tvName);
        TextView mPath = view.findViewById(R.id.tvPath);
        TextView mSize = view.findViewById(R.id.tvSize);
        TextView mCreation = view.findViewById(R.id.tvCreatedOn);

        File file = new File(absolutePath);
        // A missing file gives lastModified 0, which shows the epoch in the default time zone.
        Date lastModDate = new Date(file.lastModified());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(lastModDate);

        String time;
        if (calendar.get(Calendar.AM_PM) == 0)
            time = "AM";
        else
            time = "PM";

        // MONTH counts from 0, hence the +1; March gives 3, which like any value below 10 goes
        // through CommonHelper.prefix with "0".
        int month = calendar.get(Calendar.MONTH) + 1;
        String mo;
        if (month < 10)
            mo = CommonHelper.prefix("0", month);
        else
            mo = String.valueOf(month);

        int dd = calendar.get(Calendar.DATE);
        String da;
        if (dd < 10)
            da = CommonHelper.prefix("0", dd);
        else
            da = String.valueOf(dd);

        // HOUR is 0–11, so 2 PM gives "02"; 0 is shown as 12 for noon and midnight.
        int hh = calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR);
        String ho;
        if (hh < 10)
            ho = CommonHelper.prefix("0", hh);
        else
            ho = String.valueOf(hh);

        int mm = calendar.get(Calendar.MINUTE);
        String mi;
        if (mm < 10)
            mi = CommonHelper.prefix("0", mm);
        else
            mi = String.valueOf(mm);
        String createdAt = CommonHelper.concatFour(new StringBuilder().append(da).append("/").append(mo).append("/")
                .append(calendar.get(Calendar.YEAR)).append(" ").append(ho), ":", mi, " ", time);

        mName.setText(file.getName());
        mPath.setText(file.getAbsolutePath());
        mSize.setText(AppUtils.formatFileSize(FavoriteActivity.getFolderSize(file)));
        mCreation.setText(createdAt);
        view.findViewById(R.id.tvOk).setOnClickListener(new FavoriteDialogDismissListener(activity, d));
        // Unlike the document details, create() is called on every API level before show().
        d.create();
        d.show();
        // Resized after show() so the sheet fills the screen.
        d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        CommonHelper.styleWindow(Color.TRANSPARENT, d.getWindow());
    }

}
