/*
 * Replaces the menu dialog with a bottom sheet that shows the first selected track's name,
 * absolute path, size and last-modified time. The path comes from the static music adapter's
 * selection. The time string is built field by field from a Calendar, and the size is scaled to B,
 * KB, MB or GB inside this method. The sheet ignores back press and outside touches; its OK view
 * closes it through MusicDialogDismissListener.
 */
package app.ui.listener;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.meldavia.filemanager.R;
import com.meldavia.filemanager.activity.AllMusicActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class MusicDetailsClickListener implements View.OnClickListener {

    public final AllMusicActivity activity;
    public final Dialog dialog;

    public MusicDetailsClickListener(AllMusicActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismisses the menu dialog from the field; the local dialog declared below shadows it and
        // names the new sheet.
        dialog.dismiss();
        // get(0) requires a non-empty selection; otherwise IndexOutOfBoundsException is thrown.
        final String file_path = AllMusicActivity.musicAdapter.selectedItems.get(0).path;

        final BottomSheetDialog dialog = new BottomSheetDialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_details, null);
        dialog.setContentView(view);
        dialog.setCancelable(false);

        TextView tv_name = (TextView) view.findViewById(R.id.tvName);
        TextView tv_path = (TextView) view.findViewById(R.id.tvPath);
        TextView tv_size = (TextView) view.findViewById(R.id.tvSize);
        TextView tv_created_on = (TextView) view.findViewById(R.id.tvCreatedOn);

        File file = new File(file_path);
        Date lastModDate = new Date(file.lastModified());

        // Format the last-modified time as dd/MM/yyyy hh:mm AM/PM
        Calendar cal = Calendar.getInstance();
        cal.setTime(lastModDate);
        boolean f = cal.get(Calendar.AM_PM) == Calendar.AM;
        String ampm = f ? "AM" : "PM";

        // MONTH is zero-based: index 9 becomes 10 and needs no padding, while index 0 becomes
        // "01".
        int month = cal.get(Calendar.MONTH) + 1;
        String month_str;
        if (month < 10) {
            month_str = 0 + "" + month;
        } else
            month_str = month + "";

        int date = cal.get(Calendar.DATE);
        String date_str;
        if (date < 10) {
            date_str = 0 + "" + date;
        } else
            date_str = date + "";

        // HOUR runs 0..11; 0 is shown as 12, so 12:05 in the afternoon prints as 12:05 PM.
        int hr = cal.get(Calendar.HOUR) == 0 ? 12 : cal.get(Calendar.HOUR);
        String hr_str;
        if (hr < 10) {
            hr_str = 0 + "" + hr;
        } else
            hr_str = hr + "";

        int min = cal.get(Calendar.MINUTE);
        String min_str;
        if (min < 10) {
            min_str = 0 + "" + min;
        } else
            min_str = min + "";

        String createdDate =
                date_str
                        + "/"
                        + month_str
                        + "/"
                        + cal.get(Calendar.YEAR)
                        + " "
                        + hr_str
                        + ":"
                        + min_str
                        + " "
                        + ampm;

        tv_name.setText(file.getName());
        tv_path.setText(file.getAbsolutePath());
        // Held as a double so the divisions below keep their fraction.
        double bytes = file.length();

        // Scale the size to the largest fitting unit
        String sizeUnit = "B";
        double scaledSize = bytes;
        // Each step divides by 1024 only while the value is still at least 1024. For example,
        // 1572864 bytes gives 1536 KB, then 1.5 MB, shown as "1.50 MB". GB is the largest unit, so
        // 2 TB prints as "2048.00 GB".
        if (scaledSize >= 1024) {
            sizeUnit = "KB";
            scaledSize = scaledSize / 1024;
            if (scaledSize >= 1024) {
                sizeUnit = "MB";
                scaledSize = scaledSize / 1024;
                if (scaledSize >= 1024) {
                    sizeUnit = "GB";
                    scaledSize = scaledSize / 1024;
                }
            }
        }

        // Only a zero-byte file reaches this with 0, and it already has the unit B, so it shows
        // "0.00 B".
        if (scaledSize == 0) {
            sizeUnit = "B";
        }

        // String.format uses the default locale, so the decimal separator can be a comma.
        tv_size.setText(String.format("%.2f", scaledSize) + " " + sizeUnit);

        tv_created_on.setText(createdDate);
        TextView tvOK = (TextView) view.findViewById(R.id.tvOk);
        // The OK view receives the sheet, so tapping it dismisses the sheet rather than the menu
        // dialog.
        tvOK.setOnClickListener(new MusicDialogDismissListener(activity, dialog));

        dialog.show();
        // The window fills the screen and its background is transparent; both are
        // applied after show().
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
