/*
 * Shows a full-screen bottom sheet with the name, absolute path, size and last-modified time of
 * the first selected document. The path comes from the static AllDocActivity.docsAdapter, so at
 * least one item must be selected or get(0) throws. The time text is assembled from Calendar
 * fields, and the byte count is divided by 1024 up to GB. The sheet's OK view gets a
 * DocDialogDismissListener that is handed the sheet.
 */
package app.ui.listener;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.meldavia.filemanager.R;
import com.meldavia.filemanager.activity.AllDocActivity;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import app.common.CommonHelper;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class DocDetailsListener implements View.OnClickListener {

    public final AllDocActivity activity;
    public final Dialog dialog;

    public DocDetailsListener(AllDocActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // Only the first selected item is shown, even when several are selected.
        String absolutePath = AllDocActivity.docsAdapter.selectedItems.get(0).path;
        BottomSheetDialog d = new BottomSheetDialog(activity);
        View view2 = LayoutInflater.from(activity).inflate(R.layout.dialog_details, null);
        d.setContentView(view2);
        d.setCancelable(false);

        TextView mName = view2.findViewById(R.id.tvName);
        TextView mPath = view2.findViewById(R.id.tvPath);
        TextView mSize = view2.findViewById(R.id.tvSize);
        TextView mCreation = view2.findViewById(R.id.tvCreatedOn);

        // File.lastModified returns 0 for a missing file, so the epoch is shown, read in the
        // device's default time zone.
        File file = new File(absolutePath);
        Date lastModDate = new Date(file.lastModified());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(lastModDate);

        String time;
        if (calendar.get(Calendar.AM_PM) == 0)
            time = "AM";
        else
            time = "PM";

        // Calendar.MONTH counts from 0, so March is 2 and becomes 3 here; 3 then goes through
        // CommonHelper.prefix("0", 3), while 11 becomes "11" through String.valueOf.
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
        // For the 5th of March at 2:07 PM the builder holds da, "/", mo, "/", the year, " " and
        // ho, and concatFour also receives ":", the minutes text, " " and "PM".
        String createdAt = CommonHelper.concatFour(new StringBuilder().append(da).append("/").append(mo).append("/")
                .append(calendar.get(Calendar.YEAR)).append(" ").append(ho), ":", mi, " ", time);

        mName.setText(file.getName());
        mPath.setText(file.getAbsolutePath());
        // Each step divides by 1024 while the value is still at least 1024, stopping at GB; e.g.
        // 1,572,864 bytes become 1536 KB, then 1.5 MB, shown as "1.50 MB".
        double size = file.length();
        String measure = "B";
        if (size >= 1024) {
            size = size / 1024.0;
            measure = "KB";
            if (size >= 1024) {
                size = size / 1024.0;
                measure = "MB";
                if (size >= 1024) {
                    size = size / 1024.0;
                    measure = "GB";
                }
            }
        }
        if (size == 0)
            measure = "B";
        // String.format without a locale uses the default one, so the decimal separator may be a
        // comma.
        mSize.setText(String.format("%.2f", size) + " " + measure);
        mCreation.setText(createdAt);

        view2.findViewById(R.id.tvOk).setOnClickListener(new DocDialogDismissListener(activity, d));
        // create() is called here only below API 23; from API 23 on, show() creates the dialog
        // itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            d.create();

        d.show();
        // The window is resized after show() so the sheet fills the screen.
        d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        CommonHelper.styleWindow(Color.TRANSPARENT, d.getWindow());
    }

}
