/*
 * Backs the navigation drawer list. Labels and icons are parallel arrays indexed by position, and
 * getView binds both through a holder cached in the row's tag. Each row's click handler treats the
 * context as MainActivity and looks up the entry in the activity's drawerItems. It then opens a
 * storage browser fragment, starts another activity, shares the app or rates it. Finally it
 * commits any new fragment into frameContainer and closes the drawer, so the activity's
 * currentFragment field is state shared between this adapter and MainActivity.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavia.filemanager.R;
import com.meldavia.filemanager.activity.AllMusicActivity;
import com.meldavia.filemanager.activity.FavoriteActivity;
import com.meldavia.filemanager.activity.ImageAlbumActivity;
import com.meldavia.filemanager.activity.MainActivity;
import com.meldavia.filemanager.activity.SettingsActivity;
import com.meldavia.filemanager.activity.VideoAlbumActivity;

import app.filemanager.storage.FileBrowserFragment;
import app.files.AppUtils;

public class DrawerAdapter extends BaseAdapter{

    public Context context;
    /**
     * Must have at least as many entries as labels, since getCount uses the length of labels and
     * getView indexes both arrays.
     */
    public int[] icons;
    public String[] labels;

    public DrawerAdapter(Context context, String[] labels, int[] icons) {
        this.context = context;
        this.labels = labels;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        DrawerViewHolder holder = null;

        // A null convertView means a fresh row is inflated and its holder stored in the tag; a
        // recycled row reuses the tag's holder and skips findViewById.
        if (convertView == null){
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.layout_drawer_item, parent, false);

            holder = new DrawerViewHolder();
            holder.labelView = (TextView) convertView.findViewById(R.id.tvCatNames);
            holder.iconView = (ImageView) convertView.findViewById(R.id.ivIcon);

            convertView.setTag(holder);
        }else {

            holder = (DrawerViewHolder) convertView.getTag();
        }

        holder.iconView.setImageResource(icons[position]);
        holder.labelView.setText(labels[position]);

        // A new listener is set on each bind, replacing the recycled row's old one, and it
        // captures the final position of this bind.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The cast throws ClassCastException unless this adapter was built with a
                // MainActivity context.
                MainActivity mainActivity = (MainActivity) context;

                // Storage entries open a fragment, the others leave the screen or share the app
                switch (mainActivity.drawerItems[position]) {
                    // The switch reads mainActivity.drawerItems, not labels, so the two arrays
                    // must list their entries in the same order.
                    case "Internal storage":
                        // Both storage entries open the same fragment class with an empty first
                        // argument, differing only in the AppUtils value passed second, and both
                        // swap the action bar home icon to a back arrow.
                        mainActivity.currentFragment = new FileBrowserFragment("", AppUtils.sortOrder);
                        mainActivity.getSupportActionBar().setHomeAsUpIndicator(mainActivity.getResources().getDrawable(R.drawable.ic_back));
                        break;
                    case "External storage":
                        mainActivity.currentFragment = new FileBrowserFragment("", AppUtils.lastName);
                        mainActivity.getSupportActionBar().setHomeAsUpIndicator(mainActivity.getResources().getDrawable(R.drawable.ic_back));
                        break;
                    case "Images": {
                        // Clearing currentFragment stops the block after the switch from adding a
                        // fragment for entries that leave the screen.
                        mainActivity.currentFragment = null;
                        Intent intent = new Intent(mainActivity, ImageAlbumActivity.class);
                        intent.putExtra("adFlag", "");
                        mainActivity.startActivity(intent);
                        mainActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        break;
                    }
                    case "Videos": {
                        mainActivity.currentFragment = null;
                        Intent intent = new Intent(mainActivity, VideoAlbumActivity.class);
                        intent.putExtra("adFlag", "");
                        mainActivity.startActivity(intent);
                        mainActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        break;
                    }
                    case "Music": {
                        mainActivity.currentFragment = null;
                        Intent intent = new Intent(mainActivity, AllMusicActivity.class);
                        mainActivity.startActivity(intent);
                        mainActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        break;
                    }
                    case "Favorite": {
                        mainActivity.currentFragment = null;
                        Intent intent = new Intent(mainActivity, FavoriteActivity.class);
                        mainActivity.startActivity(intent);
                        mainActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        break;
                    }
                    case "Share": {
                        mainActivity.currentFragment = null;
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        // Builds the store link from the package name and sends it as plain text
                        // through a chooser titled "Share with".
                        sendIntent.putExtra(Intent.EXTRA_TEXT, new StringBuilder("Now you can find your documents and files easily with this amazing File Manager app available at Google Play Store.\n\nhttps://play.google.com/store/apps/details?id=").append(mainActivity.getPackageName()).toString());
                        sendIntent.setType("text/plain");
                        mainActivity.startActivity(Intent.createChooser(sendIntent, "Share with"));
                        break;
                    }
                    case "Rate Us": {
                        mainActivity.currentFragment = null;
                        String storeUrl = new StringBuilder("https://play.google.com/store/apps/details?id=").append(mainActivity.getPackageName()).toString();
                        Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                        // Opens the store page with ACTION_VIEW, handled by whatever app accepts
                        // that web link.
                        rateIntent.setData(Uri.parse(storeUrl));
                        mainActivity.startActivity(rateIntent);
                        break;
                    }
                    case "Settings": {
                        mainActivity.currentFragment = null;
                        Intent intent = new Intent(mainActivity, SettingsActivity.class);
                        mainActivity.startActivity(intent);
                        mainActivity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                        break;
                    }
                    // An unmatched label leaves currentFragment as it was before the click, and
                    // the check below then reads that value.
                    default:
                        break;
                }

                if (mainActivity.currentFragment != null) {
                    androidx.fragment.app.FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // The four animations cover enter and exit, plus the reverse pair played when
                    // the back stack pops this entry.
                    transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                    // add keeps the existing fragment underneath instead of replacing it, and
                    // addToBackStack lets Back remove the new one.
                    transaction.add(R.id.frameContainer, mainActivity.currentFragment, null);
                    transaction.addToBackStack(null);
                    // commitAllowingStateLoss does not throw if the activity has already saved its
                    // state, though such a commit can be lost when the activity is restored.
                    transaction.commitAllowingStateLoss();
                }

                // Closes the drawer, but only if it is open, after whichever action ran.
                if (mainActivity.drawerLayout.isDrawerOpen(Gravity.START)) {
                    mainActivity.drawerLayout.closeDrawer(Gravity.START);
                }
            }
         });

        return convertView;
    }

    /**
     * Holds the row's two views so getView finds them only once per inflated row.
     */
    public class DrawerViewHolder{

        public TextView labelView;
        public ImageView iconView;
    }
}
