/*
 * Handles taps on file rows: in selection mode it toggles the tapped file's selection and repaints
 * the row's check mark and background; otherwise it asks the adapter's actionListener to open the
 * file.
 */
package app.adapter;

import android.view.View;

import com.meldavia.filemanager.R;

import java.io.File;

public class FileClickListener implements View.OnClickListener {


    public final FileBrowserAdapter.FileViewHolder holder;
    public final FileBrowserAdapter adapter;

    public FileClickListener(FileBrowserAdapter adapter, FileBrowserAdapter.FileViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {

        // The position and the File come from view tags keyed by string resource ids, which the
        // binder must set before the row can be tapped.
        int pos = (int) view.getTag(R.string.pos);
        File f = (File) view.getTag(R.string.fileData);
        try {
            if(adapter.selectionMode) {

            // When singleSelect is set, exactly one tap in select mode is swallowed, and the flag is
            // cleared either way.
            if(!adapter.singleSelect) {

                    adapter.selected=FileBrowserAdapter.toggleSelection(adapter,pos,f.getPath());
                if (adapter.selected) {
                    holder.checkView.setVisibility(View.VISIBLE);
                    holder.mainLayout.setBackgroundColor(adapter.activity.getResources().getColor(R.color.colorBg));
                } else {
                    holder.checkView.setVisibility(View.GONE);
                    holder.mainLayout.setBackgroundColor(adapter.activity.getResources().getColor(R.color.colorWhite));
                }
            }
                adapter.singleSelect=false;

        }
        else {
            adapter.actionListener.openFile(f);
        }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    }
