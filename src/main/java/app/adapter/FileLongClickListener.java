package app.adapter;

import android.view.View;

import com.meldavia.filemanager.R;

import java.io.File;

/**
 * A long press turns on select mode and toggles the pressed item. Once select mode is on, a long
 * press does nothing.
 */
public class FileLongClickListener implements View.OnLongClickListener {


    public final FileBrowserAdapter.FileViewHolder holder;
    public final FileBrowserAdapter adapter;

    public FileLongClickListener(FileBrowserAdapter adapter, FileBrowserAdapter.FileViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {

        File f = (File) view.getTag(R.string.fileData);
        int pos = (int) view.getTag(R.string.pos);

        if (!adapter.selectionMode) {
            adapter.selectionMode = true;
            // A new selection starts empty: copy, move and the storage chooser end selection mode
            // but leave the last selection behind, and a later delete would take it along. New
            // lists, not cleared ones, since a pending copy or move still holds the old list.
            adapter.selectedPaths = "";
            adapter.selectedPositions = new java.util.ArrayList<>();
            adapter.selectedFiles = new java.util.ArrayList<>();
            adapter.selectedPathList = new java.util.ArrayList<>();
            // This first makes the check visible. The branch below then sets the final state from
            // the toggle result.
            holder.checkView.setVisibility(View.VISIBLE);
            adapter.selected=FileBrowserAdapter.toggleSelection(adapter,pos,f.getPath());
            if (adapter.selected) {
                holder.checkView.setVisibility(View.VISIBLE);
                holder.mainLayout.setBackgroundColor(adapter.activity.getResources().getColor(R.color.colorBg));
            } else {
                holder.checkView.setVisibility(View.GONE);
                holder.mainLayout.setBackgroundColor(adapter.activity.getResources().getColor(R.color.colorWhite));
            }
        }

        // Returning false leaves the long press unconsumed, so Android still delivers a click on
        // release. FileClickListener then toggles the item again unless singleSelect is set.
        return false;
    }

}
