/*
 * Orders FileItem objects by their lastModified strings with the arguments swapped, so larger
 * values (newer files) come first.
 */
package app.files;

import app.model.FileItem;

import java.util.Comparator;

public class ModifiedTimeComparator implements Comparator<Object> {
    @Override
    public int compare(Object obj1, Object obj2) {
        FileItem file1 = (FileItem) obj2;
        FileItem file2 = (FileItem) obj1;
        return file1.lastModified.compareTo(file2.lastModified);
    }

    public ModifiedTimeComparator(LargeFileScanTask task) {
    }
}
