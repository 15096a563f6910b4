/*
 * Shows a full-screen bottom sheet with the first selected item's name, absolute path, size and
 * last-modified time. The time is built by hand as day/month/year hour:minute with AM or PM. The
 * size is scaled to B, KB, MB or GB with two decimals, and only the sheet's OK button, wired to a
 * dismiss listener, closes it.
 */
package app.filemanager.storage;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldavia.filemanager.R;

import app.common.CommonHelper;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class DetailsDialogListener implements View.OnClickListener {
    public final FileBrowserFragment fragment;
    public final Dialog dialog;

    public DetailsDialogListener(FileBrowserFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Only the first selected file is described, even when several are selected.
        String path = FileBrowserFragment.fileAdapter.selectedFiles.get(0).getPath();

        BottomSheetDialog detailsDialog = new BottomSheetDialog(fragment.activity);
        View dialogView = LayoutInflater.from(fragment.activity).inflate(R.layout.dialog_details, null);
        detailsDialog.setContentView(dialogView);
        // Not cancelable, so a back press or an outside tap leaves it open and only OK closes it.
        detailsDialog.setCancelable(false);
        TextView nameView = (TextView) dialogView.findViewById(R.id.tvName);
        TextView pathView = (TextView) dialogView.findViewById(R.id.tvPath);
        TextView sizeView = (TextView) dialogView.findViewById(R.id.tvSize);
        TextView createdOnView = (TextView) dialogView.findViewById(R.id.tvCreatedOn);

        File file = new File(path);
        // lastModified() is used as the shown "created on" time; a missing file gives 0, the
        // epoch.
        Date date = new Date(file.lastModified());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String amPm = calendar.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM";
        // Calendar months start at 0, so January comes back as 0 and is shown as 01.
        int month = calendar.get(Calendar.MONTH) + 1;
        String monthText = month < 10 ? CommonHelper.prefix("0", month) : String.valueOf(month);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String dayText = day < 10 ? CommonHelper.prefix("0", day) : String.valueOf(day);
        // Calendar.HOUR runs 0–11, so midnight and noon read 0 and are shown as 12; for example, 3
        // PM gives hour 3, then "03" and "PM".
        int hour = calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR);
        // Values under 10 go through CommonHelper.prefix with "0", so each field has two digits.
        String hourText = hour < 10 ? CommonHelper.prefix("0", hour) : String.valueOf(hour);
        int minute = calendar.get(Calendar.MINUTE);
        String minuteText = minute < 10 ? CommonHelper.prefix("0", minute) : String.valueOf(minute);
        String dateText = CommonHelper.concatFour(new StringBuilder().append(dayText).append("/").append(monthText).append("/")
                .append(calendar.get(Calendar.YEAR)).append(" ").append(hourText), ":", minuteText, " ", amPm);

        nameView.setText(file.getName());
        pathView.setText(file.getAbsolutePath());

        // Scale the size down to the largest fitting unit
        double size = FileBrowserFragment.getTotalSize(file);
        String unit;
        // Each step divides by 1024 while the value is at least 1024; 5,242,880 bytes gives 5120
        // KB, then 5.0, which is shown as "5.00 MB". Nothing goes past GB.
        if (size >= 1024.0) {
            size /= 1024.0;
            if (size >= 1024.0) {
                size /= 1024.0;
                if (size >= 1024.0) {
                    size /= 1024.0;
                    unit = "GB";
                } else {
                    unit = "MB";
                }
            } else {
                unit = "KB";
            }
        } else {
            unit = "B";
        }
        String shownUnit = size != 0.0 ? unit : "B";
        // String.format uses the default locale, so the decimal separator can be a comma.
        sizeView.setText(String.format("%.2f", size) + " " + shownUnit);
        createdOnView.setText(dateText);
        ((TextView) dialogView.findViewById(R.id.tvOk)).setOnClickListener(new DialogDismissListener(fragment, detailsDialog));
        detailsDialog.create();
        detailsDialog.show();
        // The layout is set after show(), when the window exists.
        detailsDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        CommonHelper.styleWindow(0, detailsDialog.getWindow());
    }
}
