/*
 * Holds static app state and helpers. Booleans, strings and string lists go to the private
 * "GalleryAppPreferences" file, with lists stored as Gson JSON that getStringList reads back. Each
 * of these calls refreshes the shared prefs field. Other helpers show and hide one shared progress
 * dialog on the UI thread, convert sp and dp to pixels, check connectivity and installed packages,
 * and format byte counts.
 */
package app.files;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppUtils {
    public static String lastName;
    public static String sortOrder;

    /**
     * VideoAdapter fills this with the stored favorite paths on each bind.
     */
    public static ArrayList<String> recentFiles;
    public static ProgressDialog progressDialog;
    public static SharedPreferences prefs;
    public static boolean bannerShown;
    public static boolean interstitialShown;
    public static int sessionCount;

    static {
        Environment.getExternalStorageDirectory().getPath();
        sessionCount = 0;
        sortOrder = "";
        lastName = "";
        interstitialShown = false;
        bannerShown = false;
        new ArrayList<>();
        new ArrayList<>();
        recentFiles = new ArrayList<>();

    }

    /**
     * Returns three entries in a fixed order: internal, external, then USB storage.
     */
    public static String[] getStorageNames(Activity activity) {
        StorageLocator storageLocator = new StorageLocator(activity);
        return new String[]{storageLocator.getStoragePath("InternalStorage"), storageLocator.getStoragePath("ExternalStorage"), storageLocator.getStoragePath("UsbStorage")};
    }


    public static void saveBoolean(Context context, String str, boolean value) {
        // Mode 0 is MODE_PRIVATE, so only this app can read the file.
        prefs = context.getSharedPreferences("GalleryAppPreferences", 0);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(str, value);
        edit.apply();
    }

    public static boolean getBoolean(Context context, String str) {
        prefs = context.getSharedPreferences("GalleryAppPreferences", 0);
        // A key that was never saved reads as false.
        return prefs.getBoolean(str, false);
    }

    public static void saveStringList(Context context, String str, ArrayList<String> arrayList) {
        prefs = context.getSharedPreferences("GalleryAppPreferences", 0);
        SharedPreferences.Editor edit = prefs.edit();
        try {
            // getStringList parses this JSON back into an ArrayList<String>.
            edit.putString(str, new Gson().toJson(arrayList));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // apply writes to disk asynchronously, but later reads see the new value at once.
        edit.apply();
    }

    public static void showProgressDialog(final Activity activity, final String str) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Each call replaces the shared reference, so hideProgressDialog can reach only
                // the most recent dialog.
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(str);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        });
    }


    public static void hideProgressDialog(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    public static void saveString(Context context, String key, String value) {
        prefs = context.getSharedPreferences("GalleryAppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        edit.apply();
    }

    public static float spToPx(Resources resources, float f) {
        // scaledDensity includes the user's font scale, so text sizes follow the system setting.
        return f * resources.getDisplayMetrics().scaledDensity;
    }

    public static float dpToPx(Resources resources, float f) {
        // The added 0.5 makes a later int cast round to the nearest value: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.0.
        return (f * resources.getDisplayMetrics().density) + 0.5f;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static boolean isAppInstalled(Activity activity, String str) {
        boolean installed = false;
        // Checks every installed package for an exact name match and keeps scanning after a hit.
        for (ApplicationInfo applicationInfo : activity.getPackageManager().getInstalledApplications(0)) {
            if (str.equals(applicationInfo.packageName)) {
                installed = true;
            }
        }
        return installed;
    }

    public static String formatFileSize(long bytes) {
        String str = "B";
        double d = (double) bytes;
        // Divides by 1024 at most three times and stops at GB. 1536 gives 1.50 KB and 3221225472
        // gives 3.00 GB.
        if (d >= 1024.0d) {
            d /= 1024.0d;
            str = "KB";
            if (d >= 1024.0d) {
                d /= 1024.0d;
                str = "MB";
                if (d >= 1024.0d) {
                    d /= 1024.0d;
                    str = "GB";
                }
            }
        }
        // Negative counts never pass the 1024 test and print in B.
        if (d == 0.0d) {
            str = "B";
        }
        // %.2f uses the default locale, so the decimal separator can be a comma.
        return String.format("%.2f", d) + " " + str;
    }

    /**
     * A missing key reads as "" and returns an empty list, as does a stored JSON null. Malformed
     * JSON throws JsonSyntaxException. Text left after the list throws JsonIOException.
     */
    public static ArrayList<String> getStringList(Context context, String str) {
        prefs = context.getSharedPreferences("GalleryAppPreferences", Context.MODE_PRIVATE);
        String string = prefs.getString(str, "");
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        ArrayList<String> arrayList = new Gson().fromJson(string, type);
        return arrayList == null ? new ArrayList<>() : arrayList;
    }


}
