/*
 * Lists the file paths chosen for a complaint, each with a remove icon, and can be built for
 * either the add-complaint or the complaint-details screen. Each constructor sets only its own
 * activity field. A remove tap calls removeFile with the row position: on the add screen when that
 * was given, otherwise on the details screen. The adapter holds the caller's list by reference and
 * never changes it; removal and any refresh are left to the activity.
 */
package com.ralvelia.dahisarconnect.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelia.dahisarconnect.ComplainAddActivity;
import com.ralvelia.dahisarconnect.ComplainDetailsActivity;
import com.ralvelia.dahisarconnect.Helper.Fonts;
import com.ralvelia.dahisarconnect.R;

import java.util.ArrayList;

public class SelectedFilesAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<String> fileList;
    /**
     * Set only by the first constructor; null when the adapter was built for the details screen.
     */
    ComplainAddActivity addActivity;
    /**
     * Set only by the second constructor.
     */
    ComplainDetailsActivity detailsActivity;

    public SelectedFilesAdapter(ComplainAddActivity addActivity, ArrayList<String> fileList) {
        this.addActivity=addActivity;
        this.mContext = addActivity;
        this.fileList = fileList;
    }

    public SelectedFilesAdapter(ComplainDetailsActivity detailsActivity, ArrayList<String> fileList) {
        this.detailsActivity=detailsActivity;
        this.mContext = detailsActivity;
        this.fileList = fileList;
    }

    @Override
    public int getCount() {
        return fileList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the path string at that position.
        return fileList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        FileHolder holder = null;
        if (view == null) {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            view = mInflater.inflate(R.layout.adapter_selected_files, viewGroup, false);
            holder = new FileHolder(view);
            view.setTag(holder);
        } else {
            holder = (FileHolder) view.getTag();
        }

        holder.pathTV.setText(fileList.get(position));
        setFonts(holder);

        // Replaced on every bind so the captured position matches the row this view now shows.
        holder.removeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(addActivity!=null)
                addActivity.removeFile(position);
                else
                    detailsActivity.removeFile(position);

            }
        });

        return view;
    }

    private void setFonts(FileHolder holder) {
        Fonts font = new Fonts();
        // Only the path text gets the regular font.
        font.setRegularFonts(mContext, holder.pathTV);
    }

    class FileHolder {
        TextView pathTV;
        ImageView removeIV;
        public FileHolder(View itemView) {

            pathTV = (TextView) itemView.findViewById(R.id.file_path_tv);
            removeIV=(ImageView)itemView.findViewById(R.id.remove_iv);

        }
    }

}
