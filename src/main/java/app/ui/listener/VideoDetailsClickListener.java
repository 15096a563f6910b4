/*
 * Opens a video details sheet from an action dialog. The dialog passed in is dismissed, then a
 * full-screen, non-cancelable bottom sheet is inflated from dialog_details and filled from the
 * file on disk for the first selected video. The timestamp is hand-formatted as a 12-hour string,
 * and the size is scaled by powers of 1024. The sheet's OK view closes it through
 * AllVideoDialogDismissListener.
 */
package app.ui.listener;

import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.meldavia.filemanager.R;
import com.meldavia.filemanager.activity.AllVideoActivity;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import app.common.CommonHelper;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Shows a details sheet (name, path, size, last-modified time) for the first entry in the video
 * adapter's selectedItems list.
 */
public class VideoDetailsClickListener implements View.OnClickListener {
    public final AllVideoActivity activity;
    public final Dialog dialog;

    public VideoDetailsClickListener(AllVideoActivity activity, Dialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The action dialog is closed before the sheet is built and shown.
        dialog.dismiss();
        // Needs at least one entry in selectedItems; an empty list throws IndexOutOfBoundsException here.
        String path = activity.adapter.selectedItems.get(0).path;
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);

        View detailsView = LayoutInflater.from(activity).inflate(R.layout.dialog_details, null);
        bottomSheetDialog.setContentView(detailsView);
        bottomSheetDialog.setCancelable(false);

        TextView tvname = detailsView.findViewById(R.id.tvName);
        TextView tvpath = detailsView.findViewById(R.id.tvPath);
        TextView tvsize = detailsView.findViewById(R.id.tvSize);
        TextView tvcreatedOn = detailsView.findViewById(R.id.tvCreatedOn);

        // The details come from the file system at click time, not from the adapter's stored
        // fields.
        File file = new File(path);

        String createdOn;
        // A zero from lastModified means the file is missing or unreadable, and it leads to the
        // placeholder text.
        if (file.lastModified()!=0) {
            Date date = new Date(file.lastModified());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            // A value of 0 means AM and 1 means PM.
            int amPm = calendar.get(Calendar.AM_PM);
            String mAmPm = "";
            if (amPm == 0) {
                mAmPm = "AM";
            } else {
                mAmPm = "PM";
            }

            // The zero-based month is shifted up by one, so December's 11 becomes 12 and January's
            // 0 becomes 1, which is then prefixed.
            int mMonth = calendar.get(Calendar.MONTH) + 1;
            String monthStr = "";
            if (mMonth < 10) {
                monthStr = CommonHelper.prefix("0", mMonth);
            }else{
                monthStr = String.valueOf(mMonth);
            }

            int mDay = calendar.get(Calendar.DATE);
            String dayStr = "";
            if (mDay < 10) {
                dayStr = CommonHelper.prefix("0", mDay);
            }else{
                dayStr = String.valueOf(mDay);
            }

            // Hour 0, for midnight or noon, is displayed as 12. Hours 1 to 9 get a leading "0", so
            // 7 becomes "07".
            int mHour = calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR);
            String hourStr = "";
            if (mHour < 10) {
                hourStr = CommonHelper.prefix("0", mHour);
            }else{
                hourStr = String.valueOf(mHour);
            }

            // Minutes below 10 are prefixed, so 9 becomes "09".
            int mMin = calendar.get(Calendar.MINUTE);
            String minStr = "";
            if (mMin < 10) {
                minStr = CommonHelper.prefix("0", mMin);
            }else{
                minStr = String.valueOf(mMin);
            }

            int mYear = calendar.get(Calendar.YEAR);

            // dd/MM/yyyy hh:mm a
            createdOn = CommonHelper.concatFour(new StringBuilder().append(dayStr).append("/").append(monthStr).append("/").append(mYear)
                    .append(" ").append(hourStr), ":", minStr, " ", mAmPm);
        }else{
            // Shown in place of a date when no timestamp is available.
            createdOn = "--/--/----";
        }
        tvcreatedOn.setText(createdOn);
        tvname.setText(file.getName());
        tvpath.setText(file.getAbsolutePath());
        // Each level divides by 1024 only while the value is still at least 1024. For example,
        // 5242880 bytes becomes 5120 KB and then 5.0 MB, printed as "5.00 MB". Values beyond GB
        // stay in GB.
        double bytes = file.length();
        String sizeUnit = "B";
        if (bytes >= 1024) {
            bytes = (bytes / 1024);
            sizeUnit = "KB";
            if (bytes >= 1024) {
                bytes = (bytes / 1024);
                sizeUnit = "MB";
                if (bytes >= 1024) {
                    bytes = (bytes / 1024);
                    sizeUnit = "GB";
                }
            }
        }
        // This is reached only when the length is 0, where the unit is already B.
        if (bytes == 0.0) {
            sizeUnit = "B";
        }
        // The size is always printed with two decimals, so 100 bytes shows "100.00 B".
        tvsize.setText(String.format("%.2f", bytes)+" "+sizeUnit);

        TextView tvOk = detailsView.findViewById(R.id.tvOk);
        // The sheet is non-cancelable, so this view is what closes it.
        tvOk.setOnClickListener(new AllVideoDialogDismissListener(activity, bottomSheetDialog));

        // show() creates the dialog if needed before displaying it, and the window then exists for
        // the layout change below.
        bottomSheetDialog.show();
        // Set after show(); the sheet's window fills the screen in both directions.
        bottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The same window is handed to CommonHelper.styleWindow with Color.TRANSPARENT once its
        // size is set.
        CommonHelper.styleWindow(Color.TRANSPARENT, bottomSheetDialog.getWindow());

    }
}
