/*
 * Works out the path of one storage root, chosen by a type name, from an ordered list of mount
 * roots. The list starts with roots from environment variables (cleared on Android 6.0 and later).
 * Then come the roots of the app's external files dirs that are readable directories not already
 * listed, then one USB folder if found. Internal, external and USB storage take the first, second
 * and third entry; a missing entry or an unknown type gives an empty string.
 */
package app.files;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

public class StorageLocator {

    public Context context;

    public StorageLocator(Context context) {
        this.context = context;
    }

    public String getStoragePath(String type) {
        Pattern DIR_SEPARATOR = Pattern.compile("/");
        ArrayList<String> mMounts        = new ArrayList<>();
        String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
        String rawSecondaryStoragesStr = System.getenv("SECONDARY_STORAGE");
        String rawEmulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");

        // Without EMULATED_STORAGE_TARGET the first root is EXTERNAL_STORAGE, or /storage/sdcard0
        // when that is empty too.
        if (TextUtils.isEmpty(rawEmulatedStorageTarget)) {
            if (!TextUtils.isEmpty(rawExternalStorage)) {
                mMounts.add(rawExternalStorage);
            } else {
                mMounts.add("/storage/sdcard0");
            }
        } else {
            final String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            // For example /storage/emulated/0 splits on "/" into segments ending in "0", which is
            // numeric, so the root becomes the emulated target plus "/0"; a non-numeric last
            // segment keeps the target alone.
            final String[] folders = DIR_SEPARATOR.split(path);
            final String lastFolder = folders[folders.length - 1];
            boolean isDigit = false;
            try {
                Integer.valueOf(lastFolder);
                isDigit = true;
            } catch (NumberFormatException ignored) {
            }
            final String rawUserId = isDigit ? lastFolder : "";
            if (TextUtils.isEmpty(rawUserId)) {
                mMounts.add(rawEmulatedStorageTarget);
            } else {
                mMounts.add(rawEmulatedStorageTarget + File.separator + rawUserId);
            }
        }
        if (!TextUtils.isEmpty(rawSecondaryStoragesStr)) {
            // SECONDARY_STORAGE holds several roots joined by File.pathSeparator, and each is
            // appended in order.
            String[] rawSecondaryStorages = rawSecondaryStoragesStr.split(File.pathSeparator);
            Collections.addAll(mMounts, rawSecondaryStorages);
        }
        // On Android 6.0 and later the environment-variable mounts are not used
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mMounts.clear();
        }
        Context appContext = context;

        ArrayList<String> data = new ArrayList<>();
        String SDCARD_1 = "/storage/sdcard1";

        // One entry per storage volume; an entry is null when that volume is not available.
        File[] ll = appContext.getExternalFilesDirs("external");
        for (File f : ll) {
            if (f == null)
                continue;
            // For example .../emulated/0/Android/data/<package>/files/external is cut at
            // /Android/data, leaving .../emulated/0 as the volume root.
            int idx = f.getAbsolutePath().lastIndexOf("/Android/data");
            if (idx < 0) {
                Log.w("FileUtils", "Unexpected external file dir: " + f.getAbsolutePath());
            } else {
                String path = f.getAbsolutePath().substring(0, idx);
                try {
                    // Resolving the canonical path lets the contains check below match a root
                    // already listed under the same resolved path.
                    path = new File(path).getCanonicalPath();
                } catch (IOException e) {
                    // Keep non-canonical path.
                }
                data.add(path);
            }
        }

        if (data.isEmpty()) {
            // Used only when no volume root was found, and it must still pass the read and
            // directory check below.
            data.add(SDCARD_1);
        }
        String[] externalStorages = data.toArray(new String[0]);
        for (String path : externalStorages) {
            File root = new File(path);
            boolean mount = false;
            if (!mMounts.contains(path)) {
                try {
                    // A root that throws while checked counts as not mounted.
                    mount = root.canRead() && root.isDirectory();
                } catch (Exception e) {
                }
                if (mount) {
                    mMounts.add(path);
                }
            }
        }

        File usbStorage = null;
        try {
            // listFiles gives null when /storage cannot be listed; the loop then throws and the
            // catch leaves usbStorage null.
            File[] possibleUsbLocs = new File("/storage").listFiles();
            for (File testUsb : possibleUsbLocs) {
                if (testUsb.exists() && testUsb.getName().toLowerCase().contains("usb")) {
                    // Only the first existing, executable entry whose lower-cased name contains
                    // "usb" is taken.
                    if (testUsb.canExecute()) {
                        usbStorage = testUsb;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Two fixed folders are tried in turn, and each must exist and be executable.
        if (usbStorage == null) {
            usbStorage = new File("/mnt/sdcard/usbStorage");
            if (!usbStorage.exists() || !usbStorage.canExecute()) {
                usbStorage = new File("/mnt/sdcard/usb_storage");
                if (!usbStorage.exists() || !usbStorage.canExecute()) {
                    usbStorage = null;
                }
            }
        }
        if (usbStorage != null && !mMounts.contains(usbStorage.getPath())) {
            mMounts.add(usbStorage.getPath());
        }

        // For example the list [internal root, SD card root] gives the SD card for ExternalStorage
        // and an empty string for UsbStorage. The third entry is returned for UsbStorage even when
        // it came from an app dir rather than the USB search.
        if (mMounts.size() > 0) {
            try {
                if (type.equalsIgnoreCase("InternalStorage")) {
                    return mMounts.get(0);
                } else if (type.equalsIgnoreCase("ExternalStorage")) {
                    if (mMounts.size() > 1) {
                        return mMounts.get(1);
                    }
                } else if (type.equalsIgnoreCase("UsbStorage")) {
                    if (mMounts.size() > 2) {
                        return mMounts.get(2);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return "";
    }
}
