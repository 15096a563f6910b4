/*
 * Places a freshly loaded native ad into the document list of the current category and hands that
 * list to the shared adapter. It acts only once the activity's ad loader reports that loading has
 * finished, and only for a non-null ad. The category string, held statically on AllDocActivity,
 * picks which of the four static lists receives the ad. A category other than "doc", "archive",
 * "apk" or "all" inserts nothing.
 */
package app.ui.listener;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.meldavia.filemanager.activity.AllDocActivity;

public class DocNativeAdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    public final AllDocActivity activity;

    public DocNativeAdListener(AllDocActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
        // Nothing is inserted when adLoader.isLoading() returns true or the ad is null.
        if (!activity.adLoader.isLoading()) {
            if (nativeAd != null) {
                if (AllDocActivity.category.equalsIgnoreCase("doc")) {

                    // A list with fewer than two entries gets the ad appended. A longer list gets
                    // it at index 2, so with five entries the ad becomes the third row and the
                    // entries from index 2 onward shift down by one.
                    if (AllDocActivity.docList.size() < 2) {
                        AllDocActivity.docList.add(nativeAd);
                    } else {
                        AllDocActivity.docList.add(2, nativeAd);
                    }
                    AllDocActivity.docsAdapter.updateItems(AllDocActivity.docList);

                } else if (AllDocActivity.category.equalsIgnoreCase("archive")) {

                    if (AllDocActivity.archiveList.size() < 2) {
                        AllDocActivity.archiveList.add(nativeAd);
                    } else {
                        AllDocActivity.archiveList.add(2, nativeAd);
                    }

                    AllDocActivity.docsAdapter.updateItems(AllDocActivity.archiveList);

                } else if (AllDocActivity.category.equalsIgnoreCase("apk")) {

                    if (AllDocActivity.apkList.size() < 2) {
                        AllDocActivity.apkList.add(nativeAd);
                    } else {
                        AllDocActivity.apkList.add(2, nativeAd);
                    }

                    AllDocActivity.docsAdapter.updateItems(AllDocActivity.apkList);

                } else if (AllDocActivity.category.equalsIgnoreCase("all")) {

                    // The "all" category maps to downloadList, the same list the delete listener
                    // falls back to for unmatched categories.
                    if (AllDocActivity.downloadList.size() < 2) {
                        AllDocActivity.downloadList.add(nativeAd);
                    } else {
                        AllDocActivity.downloadList.add(2, nativeAd);
                    }

                    AllDocActivity.docsAdapter.updateItems(AllDocActivity.downloadList);
                }

            }
        }
    }
}
