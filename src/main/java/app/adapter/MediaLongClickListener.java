/*
 * Starts selection mode on a long press. It shows the overlay, toggles the pressed item, and sets
 * its flag and overlay from the result. While selection mode is already on, a long press changes
 * nothing.
 */
package app.adapter;

import android.view.View;

public class MediaLongClickListener implements View.OnLongClickListener {
    public final ImageAdapter adapter;
    public final ImageAdapter.MediaViewHolder holder;

    public MediaLongClickListener(ImageAdapter adapter, ImageAdapter.MediaViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        int pos = ((Integer) v.getTag()).intValue();
        if (!this.adapter.selectionMode) {
            this.adapter.selectionMode = true;
            // The overlay is shown before the toggle; the branch below then sets its final state
            // from the toggle's result.
            this.holder.selectLayout.setVisibility(View.VISIBLE);
            this.adapter.selected = ImageAdapter.toggleSelection(this.adapter, pos, this.adapter.items);
            if (this.adapter.selected) {
                this.adapter.items.get(pos).selected = true;
                this.holder.selectLayout.setVisibility(View.VISIBLE);
            } else {
                this.adapter.items.get(pos).selected = false;
                this.holder.selectLayout.setVisibility(View.GONE);
            }
        }
        // Returning false reports the long click as not consumed.
        return false;
    }
}
