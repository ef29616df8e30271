/*
 * Lists complaints with their subject and creation date, plus a row of numbered file buttons when
 * a complaint has attachments. getView reuses rows through a holder tag and rebuilds the
 * attachment row on every bind through setButtons. It also sets a click handler that opens
 * ComplainDetailsActivity with the whole model and its id as extras. Each attachment button passes
 * its path to any app that can view it.
 */
package com.ralvelia.dahisarconnect.Adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvelia.dahisarconnect.ComplainDetailsActivity;
import com.ralvelia.dahisarconnect.Helper.Fonts;
import com.ralvelia.dahisarconnect.Model.AttachmentModel;
import com.ralvelia.dahisarconnect.Model.ComplainModel;
import com.ralvelia.dahisarconnect.R;

import java.util.ArrayList;

public class ComplainListAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<ComplainModel> complainsList;

    /**
     * Caches the three child views of an inflated row; it is filled once in getView and stored as
     * the row's tag.
     */
    class ComplainHolder {
        TextView subjectTV, dateTV;
        LinearLayout linksLL;
    }

    public ComplainListAdapter(Context mContext, ArrayList<ComplainModel> list) {
        this.mContext = mContext;
        this.complainsList = list;
    }

    @Override
    public int getCount() {
        return complainsList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ComplainHolder holder;
        if (view == null) {
            holder = new ComplainHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Passing the parent with attachToRoot false lets the row's layout parameters resolve
            // against the list without adding the row to it.
            view = inflater.inflate(R.layout.adapter_complain_list, parent, false);
            holder.subjectTV = (TextView) view.findViewById(R.id.subject_tv);
            holder.dateTV = (TextView) view.findViewById(R.id.time_tv);
            holder.linksLL = (LinearLayout) view.findViewById(R.id.links_ll);
            view.setTag(holder);
        } else {
            holder = (ComplainHolder) view.getTag();
        }
        final ComplainModel model = complainsList.get(position);
        holder.subjectTV.setText(model.getSubject());
        holder.dateTV.setText(model.getCreatedAt());
        ArrayList<AttachmentModel> list = model.getAttachmentList();
        // The link row must be hidden for complaints without attachments because a recycled row
        // may still hold buttons from an earlier complaint. An empty list hides it, and a null
        // attachment list would throw here.
        if (list.size() > 0) {
            setButtons(list, holder.linksLL);
            holder.linksLL.setVisibility(View.VISIBLE);
        } else {
            holder.linksLL.setVisibility(View.GONE);
        }

        // The listener is set again on each bind so that a recycled row opens the complaint now at
        // this position; model is final so the anonymous class can capture it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View mView) {
                Intent intent = new Intent(mContext, ComplainDetailsActivity.class);
                intent.putExtra("feedback", model);
                intent.putExtra("complain_id", model.getId());
                mContext.startActivity(intent);
            }
        });
        setFonts(holder);
        return view;
    }

    private void setFonts(ComplainHolder holder) {
        Fonts mFont = new Fonts();
        mFont.setRegularFonts(mContext, holder.subjectTV, holder.dateTV);
    }


    /**
     * Clears the container first so that repeated binds of the same row do not pile up buttons. It
     * then adds one inflated button per attachment, labelled from one, so two attachments give
     * "File 1" and "File 2".
     */
    private void setButtons(ArrayList<AttachmentModel> list, LinearLayout linksLL) {
        linksLL.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.layout_small_btn, null, false);
            TextView textView = (TextView) view.findViewById(R.id.button_btn);
            textView.setText("File " + (i + 1));
            // The path goes into a final local so that each listener keeps its own attachment's
            // URI rather than depending on the loop index.
            final String url = list.get(i).getPath();
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Each button opens its path with ACTION_VIEW; if no installed app handles the
                    // URI, the user is told so.
                    intent.setData(Uri.parse(url));
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(mContext, "No App Found To Open This File", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            Fonts mFont = new Fonts();
            mFont.setRegularFonts(mContext, textView);

            linksLL.addView(view);
        }

    }
}
