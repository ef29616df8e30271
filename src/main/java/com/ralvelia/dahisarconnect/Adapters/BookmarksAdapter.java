/*
 * Shows bookmarked news items in a ListView, each row with a title, a featured image loaded by
 * Picasso, a bookmark icon, a like icon and a share icon. getView binds a row through a cached
 * BookmarkHolder and sets fresh click listeners that capture that row's model. The like click
 * checks connectivity, shows a progress dialog and calls likeNews, which posts to the like
 * endpoint with Volley and dismisses the dialog in both its success and error callbacks. The share
 * click opens a PopupWindow whose three choices start a system share chooser, a Facebook share
 * dialog or a WhatsApp intent.
 */
package com.ralvelia.dahisarconnect.Adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralvelia.dahisarconnect.API.API;
import com.ralvelia.dahisarconnect.ApplicationInfinite;
import com.ralvelia.dahisarconnect.Helper.Fonts;
import com.ralvelia.dahisarconnect.Helper.LoginPreferences;
import com.ralvelia.dahisarconnect.Helper.NetworkConnection;
import com.ralvelia.dahisarconnect.Model.db.BookmarkModel;
import com.ralvelia.dahisarconnect.R;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BookmarksAdapter extends BaseAdapter {


    Context mContext;
    /**
     * The list is kept by reference, so changes to it appear only after the adapter is told to
     * refresh.
     */
    List<BookmarkModel> bookmarkList;
    /**
     * Shared by all rows and reassigned on each like click; likeNews dismisses whatever dialog
     * this field refers to when its response arrives.
     */
    ProgressDialog dialog;

    public BookmarksAdapter(Context mContext, List<BookmarkModel> bookmarkList) {
        this.mContext = mContext;
        this.bookmarkList = bookmarkList;
    }

    @Override
    public int getCount() {
        // An empty list gives zero rows, so getView is never called.
        return bookmarkList.size();
    }

    @Override
    public Object getItem(int position) {
        return bookmarkList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift whenever items are added to or removed from the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Final because the click listeners below capture the holder.
        final BookmarkHolder holder;
        // A new row is inflated against the parent without attaching, so the row XML's layout
        // params apply; the holder is kept in the tag so a recycled view skips the view lookups.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_bookmarks, parent, false);
            holder = new BookmarkHolder(view);
            view.setTag(holder);
        } else {
            holder = (BookmarkHolder) view.getTag();
        }

        // Final so each listener captures this position's item; because the listeners are set
        // again on every bind, a recycled view never acts on the item it showed before.
        final BookmarkModel model = bookmarkList.get(position);

        holder.newsTV.setText(model.title);
        // If the load call itself throws, the catch shows the default image; failures reported
        // later fall back through error().
        try {
            Picasso.with(mContext)
                    .load(model.featured_image)
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .into(holder.newsIV);
        } catch (Exception e) {
            holder.newsIV.setImageResource(R.drawable.default_image);
        }

        // Set unconditionally on every bind, so no row shows an unbookmarked state.
        holder.bookmarkIV.setImageResource(R.drawable.bookmark_yellow);
        // The like icon starts gray on every bind, so a recycled row does not carry another
        // item's like.
        holder.likeIV.setImageResource(R.drawable.like_gray);

        holder.likeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown only when a request will be sent; without a connection just
                // a toast appears and nothing is posted.
                if (new NetworkConnection().checkInternetConnection(mContext)) {
                    dialog = ProgressDialog.show(mContext, "", "Please Wait...");
                    // Always passes true, so this click only ever hits the like endpoint; the icon
                    // turns red only after the server reports success.
                    likeNews(true, model.news_id, holder.likeIV);
                } else {
                    String message = mContext.getString(R.string.network_error);
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.shareIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every click, so no popup state carries over between
                // rows.
                final PopupWindow popupWindow = new PopupWindow();
                popupWindow.setTouchable(true);

                LayoutInflater layoutInflater
                        = (LayoutInflater) holder.shareIV.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, so the popup's size comes from the WRAP_CONTENT values
                // set below.
                View popupView = layoutInflater.inflate(R.layout.layout_dialog_selectdoc_p, null, false);


                String options[] = {"Share App", "Facebook", "Whatsapp"};
                ListView listView = (ListView) popupView.findViewById(R.id.listselect);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.adapter_share, options);
                listView.setAdapter(adapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The position follows the order of the options array: 0 is Share App, 1
                        // is Facebook, 2 is Whatsapp, so reordering the array changes which branch
                        // runs.
                        switch (position) {
                            case 0:
                                try {
                                    // Sends the image path as a shortcut-icon extra and the title
                                    // as the subject; no EXTRA_TEXT is set.
                                    Intent sharingIntent = new Intent();
                                    sharingIntent.setAction(Intent.ACTION_SEND);

                                    sharingIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, model.featured_image);
                                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, model.title);
                                    sharingIntent.setType("text/plain");
                                    mContext.startActivity(Intent.createChooser(sharingIntent, "Share to..."));
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                    Toast.makeText(mContext, "Please Install Whatsapp To Share", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 1:
                                try {
                                    ShareLinkContent content = new ShareLinkContent.Builder()
                                            .setQuote(model.title)
                                            .build();
                                    // The context is cast to Activity; if it is any other kind of
                                    // context the cast throws, and the catch below shows the error
                                    // toast.
                                    ShareDialog shareDialog = new ShareDialog((Activity) mContext);
                                    shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                                } catch (Exception e) {
                                    Toast.makeText(mContext, "Unexpected Error. Please Try Again.", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 2:
                                try {
                                    Intent waIntent = new Intent();
                                    waIntent.setAction(Intent.ACTION_SEND);

                                    waIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, model.featured_image);
                                    waIntent.putExtra(Intent.EXTRA_SUBJECT, model.featured_image);
                                    // Restricting the intent to the WhatsApp package makes
                                    // startActivity throw ActivityNotFoundException when that app
                                    // is missing, which the catch turns into a toast.
                                    waIntent.setPackage("com.whatsapp");
                                    waIntent.setType("text/plain");
                                    mContext.startActivity(waIntent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                    Toast.makeText(mContext, "Please Install Whatsapp To Share", Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                        // Runs after every choice, including when the share attempt failed.
                        popupWindow.dismiss();
                    }
                });

                popupWindow.setContentView(popupView);

                popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                popupWindow.setTouchable(true);
                popupWindow.setFocusable(false);
                popupWindow.setOutsideTouchable(true);

                // Positions the popup from the share icon's screen coordinates. The y offset adds a
                // quarter of the icon's height; for example, an icon at screen (300,800) with height
                // 40 gives (300,810).
                int[] location = new int[2];
                holder.shareIV.getLocationOnScreen(location);
                popupWindow.showAtLocation(holder.shareIV, Gravity.TOP | Gravity.LEFT,
                        location[0], location[1] + holder.shareIV.getHeight() / 4);

            }
        });

        // Reapplied on every bind because a recycled view may come from a fresh inflate.
        setFonts(holder);

        return view;
    }


    /**
     * Caches the row's view lookups once per inflated view so getView can rebind without searching
     * again.
     */
    class BookmarkHolder {

        ImageView newsIV, bookmarkIV, likeIV, shareIV;
        TextView newsTV;

        public BookmarkHolder(View view) {
            newsIV = view.findViewById(R.id.image_iv);
            bookmarkIV = view.findViewById(R.id.bookmark_iv);
            newsTV = view.findViewById(R.id.news_tv);
            shareIV = view.findViewById(R.id.share_iv);
            likeIV = view.findViewById(R.id.like_iv);
        }
    }

    /**
     * Only the title gets the regular font; the icons are images.
     */
    private void setFonts(BookmarkHolder holder) {
        new Fonts().setRegularFonts(mContext, holder.newsTV);
    }

    /**
     * Chooses the like or unlike URL from isLikeAPI, posts the user and news ids as form fields,
     * and on success swaps the icon. The dialog field must already be set before this runs, since
     * both callbacks dismiss it.
     */
    private void likeNews(final boolean isLikeAPI, final String id, final ImageView imageView) {

        String LIKE_API = "";
        if (isLikeAPI)
            LIKE_API = new API(mContext).getAPI_POST_LIKE_NEWS();
        else
            LIKE_API = new API(mContext).getAPI_POST_UNLIKE_NEWS();

        Log.e("Check like API", LIKE_API);

        StringRequest request = new StringRequest(Request.Method.POST, LIKE_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Like News Response", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // All three keys must be present: a missing one throws JSONException before
                    // the icon changes, so the catch shows the error toast instead.
                    String message = jsonObject.getString("message");
                    String data = jsonObject.getString("data");
                    boolean status = jsonObject.getBoolean("success");

                    // Only a true success flag changes the icon; the server message is shown
                    // whether or not it succeeded.
                    if (status) {
                        if (isLikeAPI)
                            imageView.setImageResource(R.drawable.like_red);
                        else
                            imageView.setImageResource(R.drawable.like_gray);
                    }

                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "Error In Liking News", Toast.LENGTH_SHORT).show();
                }

                // Runs after both the parsed and the failed-parse paths, so the dialog closes
                // either way.
                dialog.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> param = new HashMap<>();
                param.put("NewsLikes[user_id]", new LoginPreferences(mContext).getEntityId());
                param.put("NewsLikes[news_id]", id);
                return param;
            }
        };
        // The request goes to the app-wide queue, with the endpoint URL passed as the second
        // argument.
        ApplicationInfinite.getInstance().addToRequestQueue(request, LIKE_API);

    }


}
