/*
 * A stateless wrapper over java.io.File: each method builds File objects from its path strings and
 * returns the result directly. No exceptions are thrown, and failure shows as false or an empty
 * list. The constructor ignores its Activity.
 */
package fileops.core.io;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * File operations for the screens: lists a folder, renames or moves a file, deletes a file.
 */
public class FileOperations {
    public FileOperations(Activity activity) {
    }

    /**
     * Folders first, then files, each by name ignoring case. Names starting with '.' are left out
     * unless showHidden is set. An unreadable folder gives an empty list.
     */
    public ArrayList<File> listFiles(String path, boolean showHidden) {
        ArrayList<File> files = new ArrayList<>();
        // File.listFiles gives null when the path is missing, is not a folder or cannot be read.
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                // Example: with showHidden false, ".nomedia" is dropped and "a.txt" kept.
                if (showHidden || !child.getName().startsWith(".")) {
                    files.add(child);
                }
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File first, File second) {
                // Example: folder "b" sorts before file "a.txt"; files "B.txt" and "a.txt" give
                // a.txt then B.txt.
                if (first.isDirectory() != second.isDirectory()) {
                    return first.isDirectory() ? -1 : 1;
                }
                return first.getName().compareToIgnoreCase(second.getName());
            }
        });
        return files;
    }

    /** Refuses, changing nothing, when newPath already exists (renameTo would replace it). */
    public boolean rename(String path, String newPath) {
        // Short-circuits: renameTo is tried only when the target is absent, and any failure is
        // reported as false with no reason.
        return !new File(newPath).exists() && new File(path).renameTo(new File(newPath));
    }

    public boolean delete(String path) {
        // Only an empty folder is removed; a folder with contents returns false.
        return new File(path).delete();
    }
}
