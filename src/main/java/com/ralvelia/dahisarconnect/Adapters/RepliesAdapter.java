/*
 * Shows the replies of a complaint as chat-style cards. The signed-in user's own messages are
 * left-aligned with their profile image and first name, while messages from any other user id are
 * right-aligned and titled "Reply". The constructor fixes the card width at two thirds of the
 * display width. Each attachment becomes a numbered "File n" button that opens its path with an
 * ACTION_VIEW intent. Rows reuse views through a holder stored as the view's tag, so both branches
 * reset the visibility, gravity and layout params they change.
 */
package com.ralvelia.dahisarconnect.Adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvelia.dahisarconnect.Helper.Fonts;
import com.ralvelia.dahisarconnect.Helper.LoginPreferences;
import com.ralvelia.dahisarconnect.Model.AttachmentModel;
import com.ralvelia.dahisarconnect.Model.ComplainDetailsModel;
import com.ralvelia.dahisarconnect.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RepliesAdapter extends BaseAdapter {


    Context mContext;
    ArrayList<ComplainDetailsModel> repliesList;
    /**
     * Width in pixels given to every reply card, fixed once in the constructor.
     */
    int cardWidth = 0;
    /**
     * The signed-in entity id, read once, that decides which replies are the user's own.
     */
    String userId;

    public RepliesAdapter(Context mContext, ArrayList<ComplainDetailsModel> repliesList) {
        this.mContext = mContext;
        this.repliesList = repliesList;

        userId = new LoginPreferences(mContext).getEntityId();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // Integer arithmetic: a 1080-pixel-wide display gives 360, then 720; a 1081-pixel one also
        // gives 720.
        cardWidth = point.x / 3;
        cardWidth=cardWidth*2;
    }

    @Override
    public int getCount() {
        return repliesList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ReplyHolder holder = null;
        if (view == null) {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            view = mInflater.inflate(R.layout.adapter_complain_reply,
                    viewGroup, false);
            holder = new ReplyHolder(view);
            view.setTag(holder);
        } else {
            holder = (ReplyHolder) view.getTag();
        }

        ComplainDetailsModel model = repliesList.get(position);
        holder.messageTV.setText(model.getMessage());
        holder.timeTV.setText(model.getCreateAt());

        final ArrayList<AttachmentModel> attachmentList = model.getAttachments();
        // An empty list hides the strip; otherwise setButtons rebuilds it, so a recycled row shows
        // only this reply's files.
        if (attachmentList.size() > 0) {
            setButtons(attachmentList, holder.linksLL);
            holder.linksLL.setVisibility(View.VISIBLE);
        } else {
            holder.linksLL.setVisibility(View.GONE);
        }

        // New parameters are made on each bind, with 10-pixel margins, because the card's gravity
        // depends on the sender.
        LinearLayout.LayoutParams cardparams = new LinearLayout.LayoutParams(
                cardWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        cardparams.setMargins(10,10,10,10);

        // Case is ignored, and a null reply user id counts as another user's reply, since
        // equalsIgnoreCase(null) is false.
        if (!userId.equalsIgnoreCase(model.getUserId())) {
            holder.profileIV.setVisibility(View.GONE);
            // Other users' cards hide the profile image and carry a fixed title.
            holder.nameTV.setText("Reply");

            cardparams.gravity = Gravity.RIGHT;
            holder.parentView.setLayoutParams(cardparams);

            holder.messageTV.setGravity(Gravity.RIGHT);
            holder.timeTV.setGravity(Gravity.RIGHT);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT;
            holder.linksSV.setLayoutParams(params);

        } else {
            holder.profileIV.setVisibility(View.VISIBLE);
            // The user's own cards show the profile image and first name stored in login
            // preferences, read again on each bind.
            Picasso.with(mContext).load(new LoginPreferences(mContext).getIMAGE()).into(holder.profileIV);
            holder.nameTV.setText(new LoginPreferences(mContext).getFName());

            cardparams.gravity = Gravity.LEFT;
            holder.parentView.setLayoutParams(cardparams);

            holder.messageTV.setGravity(Gravity.LEFT);
            holder.timeTV.setGravity(Gravity.LEFT);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT;
            holder.linksSV.setLayoutParams(params);
        }

        setFonts(holder);
        return view;
    }

    /**
     * Adds one button per attachment to linksLL, labelled by its 1-based index: three attachments
     * give "File 1", "File 2" and "File 3".
     */
    private void setButtons(ArrayList<AttachmentModel> attachmentList, LinearLayout linksLL) {
        //remove all views to avoid repetition when rows are recycled
        linksLL.removeAllViews();

        for (int i = 0; i < attachmentList.size(); i++) {

            LayoutInflater mInflater = LayoutInflater.from(mContext);
            View view = mInflater.inflate(R.layout.layout_small_btn, null, false);
            TextView button = (TextView) view.findViewById(R.id.button_btn);
            button.setText("File " + (i + 1));
            // Captured on each loop turn, so each button opens its own path.
            final String url = attachmentList.get(i).getPath();
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // When no installed app handles the URI the user is told so.
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(mContext, "No App Found To Open This File", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            new Fonts().setRegularFonts(mContext, button);
            linksLL.addView(view);

        }

    }
    /**
     * Only the message and time get the regular font; the name keeps the layout's font.
     */
    private void setFonts(ReplyHolder holder) {
        Fonts font = new Fonts();
        font.setRegularFonts(mContext, holder.messageTV,holder.timeTV);
    }
    class ReplyHolder {
        TextView nameTV, messageTV, timeTV;
        ImageView profileIV;
        View parentView;
        LinearLayout linksLL;
        HorizontalScrollView linksSV;

        public ReplyHolder(View itemView) {
            messageTV = (TextView) itemView.findViewById(R.id.message_tv);
            timeTV = (TextView) itemView.findViewById(R.id.time_tv);
            linksLL=(LinearLayout)itemView.findViewById(R.id.links_ll);
            linksSV = (HorizontalScrollView) itemView.findViewById(R.id.links_sv);
            nameTV = (TextView) itemView.findViewById(R.id.name_tv);
            profileIV = (ImageView) itemView.findViewById(R.id.profile_iv);
            // The card is an inner view found by id, not the row root, so the width and gravity
            // set in getView apply to the card inside the row.
            parentView = itemView.findViewById(R.id.parentView);

        }

    }
}
