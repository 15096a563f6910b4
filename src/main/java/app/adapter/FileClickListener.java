package app.adapter;

import android.view.View;

import com.meldavia.filemanager.R;

import java.io.File;

/**
 * In select mode a tap toggles the item's selection and highlight. Otherwise the file is passed to
 * actionListener.
 */
public class FileClickListener implements View.OnClickListener {


    public final FileListAdapter2.ViewHolder holder;
    public final FileListAdapter2 adapter;

    public FileClickListener(FileListAdapter2 adapter, FileListAdapter2.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {

        // Both tags must be set on the view before it is clicked. These reads sit outside the try,
        // so a missing position tag throws.
        int pos = (int) view.getTag(R.string.pos);
        File f = (File) view.getTag(R.string.fileData);
        try {
            if(adapter.selectMode) {

            // When skipClick is set, exactly one tap in select mode is swallowed, and the flag is
            // cleared either way.
            if(!adapter.skipClick) {

                    adapter.selected=FileListAdapter2.toggleSelection(adapter,pos,f.getPath());
                if (adapter.selected) {
                    holder.checkView.setVisibility(View.VISIBLE);
                    holder.itemLayout.setBackgroundColor(adapter.context.getResources().getColor(R.color.colorBg));
                } else {
                    holder.checkView.setVisibility(View.GONE);
                    holder.itemLayout.setBackgroundColor(adapter.context.getResources().getColor(R.color.colorWhite));
                }
            }
                adapter.skipClick=false;

        }
        else {
            adapter.actionListener.onFileClick(f);
        }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    }
