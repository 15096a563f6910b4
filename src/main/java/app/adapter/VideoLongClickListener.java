/*
 * A long press on a video item switches the shared adapter into selection mode and toggles that
 * item's selection. When selection mode is already on, it does nothing.
 */
package app.adapter;

import android.view.View;

public class VideoLongClickListener implements View.OnLongClickListener {

    public final VideoAdapter owner;
    public final VideoAdapter.ViewHolder holder;

    @Override
    public boolean onLongClick(View view) {
        final int position = (Integer) view.getTag();
        if (!owner.selectMode) {
            owner.selectMode = true;
            // The overlay is shown first, then set again from the toggle result.
            holder.selectOverlay.setVisibility(View.VISIBLE);

            owner.hasSelection = VideoAdapter.toggleSelection(owner, position, owner.items.get(position).path);

            if (owner.hasSelection) {
                holder.selectOverlay.setVisibility(View.VISIBLE);
            } else {
                holder.selectOverlay.setVisibility(View.GONE);
            }

        }
        // Returning false leaves the long press unconsumed, so a normal click can still follow.
        return false;
    }

    public VideoLongClickListener(VideoAdapter owner, VideoAdapter.ViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }
}
