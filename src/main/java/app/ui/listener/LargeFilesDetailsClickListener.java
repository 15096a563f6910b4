/*
 * Replaces an open menu dialog with a bottom sheet showing the name, absolute path, size and
 * last-modified time of the first selected large file. The path comes from the activity adapter's
 * selection, and the size comes from LargeFilesActivity and is formatted by AppUtils. The time
 * string is built field by field from a Calendar. The sheet cannot be closed by back press or an
 * outside touch; its OK view closes it through LargeFilesDismissListener.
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
import com.meldavia.filemanager.activity.LargeFilesActivity;

import app.files.AppUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public class LargeFilesDetailsClickListener implements View.OnClickListener {

    public final LargeFilesActivity activity;
    public final Dialog dialog;

    public LargeFilesDetailsClickListener(LargeFilesActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Closes the menu dialog held in the field; the local named dialog below shadows that
        // field and refers to the new sheet instead.
        dialog.dismiss();

        // Only the first selected item is described, and an empty selection makes get(0) throw
        // IndexOutOfBoundsException.
        final String file_path = activity.filesAdapter.selectedItems.get(0).path;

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

        // Calendar.MONTH is zero-based, so index 2 becomes 3 and is padded to "03"; the day, hour
        // and minute below get the same leading zero when under 10.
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

        // HOUR runs 0..11; 0 is shown as 12, so 12:30 in the afternoon prints as 12:30 PM.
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

        String createdDate = date_str + "/" + month_str + "/" + cal.get(Calendar.YEAR) + " " + hr_str + ":" + min_str + " " + ampm;

        tv_name.setText(file.getName());
        tv_path.setText(file.getAbsolutePath());
        // The size is measured by LargeFilesActivity.getFileSize and turned into text by
        // AppUtils.formatFileSize. The created-on view receives the last-modified time.
        long bytes = LargeFilesActivity.getFileSize(file);

        tv_size.setText(AppUtils.formatFileSize(bytes));
        tv_created_on.setText(createdDate);
        TextView tvOK = (TextView) view.findViewById(R.id.tvOk);
        // The OK view gets the sheet, not the earlier menu dialog, so tapping it dismisses the
        // sheet.
        tvOK.setOnClickListener(new LargeFilesDismissListener(activity, dialog));

        dialog.create();
        dialog.show();
        // Set after show(); the sheet fills the screen, and its window background is transparent.
        Objects.requireNonNull(dialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
