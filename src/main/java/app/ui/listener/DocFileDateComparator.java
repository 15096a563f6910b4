/*
 * Raw Comparator that orders File objects by last-modified time, newest first; both arguments are
 * cast to File, so any other type throws ClassCastException, and the activity is unused.
 */
package app.ui.listener;

import com.meldavia.filemanager.activity.AllDocActivity;

import java.io.File;
import java.util.Comparator;

public class DocFileDateComparator implements Comparator {

    public final AllDocActivity activity;

    public DocFileDateComparator(AllDocActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object object1, Object object2) {
        // Newest files first
        return Long.compare(((File) object2).lastModified(), ((File) object1).lastModified());
    }
}
