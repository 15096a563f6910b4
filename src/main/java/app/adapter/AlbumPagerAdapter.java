package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldavia.filemanager.extras.ArcProgress;

import app.model.StorageItem;

import java.util.ArrayList;

/**
 * Pager over storage items. The page count is the size of items.
 */
public class AlbumPagerAdapter extends b.z.a.a_2 {

    public ArrayList<StorageItem> items;
    public Context context;
    public TextView titleView, subtitleView, countView;
    public ArcProgress progressView;
    public View.OnClickListener listener;
    public LinearLayout topLayout,bottomLayout;
    public ImageView  imageView;

    public AlbumPagerAdapter(Context context, ArrayList<StorageItem> items, View.OnClickListener listener) {

        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Page count follows items directly, so changes to the list must be made on this same
     * instance.
     */
    @Override
    public int a() {
        return items.size();
    }

}
