/*
 * Turns a list of StorageItem values into swipeable cards, one per item, each showing an icon, a
 * title, total and free space and a used percentage. instantiateItem inflates and fills a card,
 * adds it to the container and returns the view itself as the page key. destroyItem removes that
 * same view, and isViewFromObject matches pages by identity.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.meldavia.filemanager.R;
import com.meldavia.filemanager.extras.ArcProgress;

import app.model.StorageItem;

import java.util.ArrayList;

/**
 * Pager over storage items. The page count is the size of items.
 */
public class StoragePagerAdapter extends PagerAdapter {

    public ArrayList<StorageItem> items;
    public Context context;
    /**
     * These view fields are overwritten by each instantiateItem call, so they hold the views of
     * the page built most recently, which the pager may have built ahead of the visible one.
     */
    public TextView titleView, subtitleView, countView;
    public ArcProgress progressView;
    public View.OnClickListener listener;
    public LinearLayout topLayout,bottomLayout;
    public ImageView  imageView;

    public StoragePagerAdapter(Context context, ArrayList<StorageItem> items, View.OnClickListener listener) {

        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Page count follows items directly, so changes to the list must be made on this same
     * instance.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Builds one storage card. The card carries its page index as tag and the listener passed in,
     * so the host can tell which storage was tapped.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_storage_card, container, false);
        StorageItem item = items.get(position);
        imageView = view.findViewById(R.id.ivCardIcon);
        titleView = view.findViewById(R.id.tvCardTitle);
        subtitleView = view.findViewById(R.id.tvCardSubtitle);
        countView = view.findViewById(R.id.tvCardCount);
        progressView = view.findViewById(R.id.arcCardProgress);
        imageView.setImageResource(item.icon);
        titleView.setText(item.title);
        // With totalSpace "64 GB", freeSpace "20 GB" and progress 45, the card reads "Total : 64
        // GB | Free : 20 GB" and "45% used".
        subtitleView.setText("Total : " + item.totalSpace + " | Free : " + item.freeSpace);
        countView.setText(item.progress + "% used");
        view.setTag(position);
        view.setOnClickListener(listener);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
