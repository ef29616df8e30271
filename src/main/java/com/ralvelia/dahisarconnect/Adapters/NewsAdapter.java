/*
 * Binds a list of news items into RecyclerView rows, each with a title, an image loaded by Picasso
 * or a default drawable, and a share icon. Tapping a row opens NewsDetailActivity with the item's
 * id and the item itself as extras. Tapping the share icon opens a popup list whose positions map
 * to a send chooser, a Facebook link share dialog, or a send intent bound to one package. The
 * fragment supplies the Activity for every inflation, intent and toast, so rows must only bind or
 * be tapped while the fragment is attached. QuickAction and showOptions offer the same three share
 * choices, as a touch-intercepting popup and as a title-less Dialog.
 */
package com.ralvelia.dahisarconnect.Adapters;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvelia.dahisarconnect.Fragment.NewsFragment;
import com.ralvelia.dahisarconnect.Helper.Fonts;
import com.ralvelia.dahisarconnect.Model.NewsModel;
import com.ralvelia.dahisarconnect.NewsDetailActivity;
import com.ralvelia.dahisarconnect.R;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * RecyclerView adapter for the news list shown in NewsFragment
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ItemViewHolder> {

    /**
     * Source of the Activity used as the Context for inflation, Picasso, intents, dialogs and
     * toasts.
     */
    NewsFragment fragment;
    /**
     * The constructor keeps the caller's list itself, and getItemCount and onBindViewHolder read
     * it directly, so any change to it must be followed by a notify call on this adapter.
     */
    ArrayList<NewsModel> newsList;

    public NewsAdapter(NewsFragment fragment, ArrayList<NewsModel> newsList) {
        this.fragment = fragment;
        this.newsList = newsList;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The null parent means the root's XML layout params are not resolved against the
        // RecyclerView. attachToRoot is false so RecyclerView can add the view itself.
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.layout_adapter_news, null, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int i) {
        // The adapter position indexes newsList directly, so the list order is the on-screen
        // order.
        final NewsModel newsModel = newsList.get(i);
        holder.titleTV.setText(newsModel.getNewsTitle());
        // Hidden on every bind, so a recycled holder never keeps a visible overlay.
        holder.videoIV.setVisibility(View.GONE);
        // Picasso rejects an empty path, so an empty media string goes straight to the default
        // image. getMedia() must not be null, or length() throws.
        if (newsModel.getMedia().length() > 0) {
            // The default image shows both while loading and on failure, which replaces the
            // previous item's picture in a recycled holder.
            Picasso.with(fragment.getActivity()).load(newsModel.getMedia()).placeholder(R.drawable.default_image).error(R.drawable.default_image).into(holder.mediaIV);
        } else {
            holder.mediaIV.setImageResource(R.drawable.default_image);
        }
        // Each bind sets a new listener that captures this bind's newsModel, so the row always
        // opens the item it currently shows.
        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(fragment.getActivity(), NewsDetailActivity.class);
                intent.putExtra("news_id", newsModel.getNewsId());
                // Passing the whole model as an extra requires NewsModel to be Serializable or
                // Parcelable.
                intent.putExtra("news", newsModel);
                fragment.getActivity().startActivity(intent);
            }
        });

        holder.shareIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // A new popup is built on every tap of the share icon. A list choice dismisses it
                // at the end of the item click handler.
                final PopupWindow window = new PopupWindow();
                window.setTouchable(true);
                LayoutInflater inflater = (LayoutInflater) holder.shareIV.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.layout_dialog_selectdoc_p, null, false);
                // The list rows come from ShareAdapter, so the switch positions below must match the
                // order of ShareAdapter's items.
                ListView listView = (ListView) popupView.findViewById(R.id.listselect);

                // Each popup gets a new ShareAdapter over the current Activity.
                ShareAdapter adapter = new ShareAdapter(fragment.getActivity());
                listView.setAdapter(adapter);

                listView.setAdapter(adapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // Positions other than 0 to 2 do nothing, but the popup is still dismissed
                        // below.
                        switch (position)
                        {
                            case 0:
                                try {
                                    Intent sharingIntent = new Intent();
                                    sharingIntent.setAction(Intent.ACTION_SEND);
                                    // The weblink is the shared text and the title is the subject.
                                    // The media URL is attached under EXTRA_SHORTCUT_ICON as a
                                    // plain string.
                                    sharingIntent.putExtra(Intent.EXTRA_TEXT, newsModel.getNewsWeblinks());
                                    sharingIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, newsModel.getMedia());
                                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, newsModel.getNewsTitle());
                                    sharingIntent.setType("text/plain");
                                    // The chooser lets the user pick any app that accepts a
                                    // text/plain send.
                                    fragment.getActivity().startActivity(Intent.createChooser(sharingIntent, "Share to..."));
                                } catch (ActivityNotFoundException ex) {
                                    ex.printStackTrace();
                                    Toast.makeText(fragment.getActivity(), "Please Install Whatsapp To Share", Toast.LENGTH_SHORT).show();
                                }

                                break;
                            case 1:
                                try {
                                    // Builds a Facebook link share from the weblink, with the
                                    // title as the quote. Any exception from building or showing
                                    // it is caught and turned into a generic error toast.
                                    ShareLinkContent content = new ShareLinkContent.Builder()
                                            .setContentUrl(Uri.parse(newsModel.getNewsWeblinks()))
                                            .setQuote(newsModel.getNewsTitle())
                                            .build();

                                    ShareDialog shareDialog = new ShareDialog(fragment.getActivity());
                                    // AUTOMATIC lets the SDK pick the native share flow or its web
                                    // dialog.
                                    shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                                } catch (Exception ex) {
                                    Toast.makeText(fragment.getActivity(), "Unexpected Error. Please Try Again.", Toast.LENGTH_SHORT).show();
                                }

                                break;
                            case 2:
                                try {
                                    Intent sharingIntent = new Intent();
                                    sharingIntent.setAction(Intent.ACTION_SEND);
                                    sharingIntent.putExtra(Intent.EXTRA_TEXT, newsModel.getNewsWeblinks());
                                    sharingIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, newsModel.getMedia());
                                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, newsModel.getNewsTitle());
                                    // setPackage sends the intent to that one app without a
                                    // chooser. If the app is absent, startActivity throws
                                    // ActivityNotFoundException, which is caught below.
                                    sharingIntent.setPackage("com.whatsapp");
                                    sharingIntent.setType("text/plain");
                                    fragment.getActivity().startActivity(sharingIntent);
                                } catch (ActivityNotFoundException ex) {
                                    ex.printStackTrace();
                                    Toast.makeText(fragment.getActivity(), "Please Install Whatsapp To Share", Toast.LENGTH_SHORT).show();
                                }

                                break;
                        }
                        // Runs after every choice, including ones whose start failed, so the popup
                        // closes once the user picks.
                        window.dismiss();
                    }
                });

                window.setContentView(popupView);
                window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                window.setTouchable(true);
                // The popup does not take input focus from the activity, while outside touches are
                // still delivered to it.
                window.setFocusable(false);
                window.setOutsideTouchable(true);
                int[] location = new int[2];
                // Fills location with the icon's screen x and y, which place the popup below.
                holder.shareIV.getLocationOnScreen(location);
                // The popup's left edge is the icon's on-screen x. The y offset is a quarter of the
                // icon height below its top. For example, an icon at screen (600, 300) with height
                // 48 puts the popup at (600, 312).
                window.showAtLocation(holder.shareIV, Gravity.TOP | Gravity.LEFT, location[0], location[1] + holder.shareIV.getHeight() / 4);
            }
        });
        // Reapplies the regular typeface to the title on every bind.
        setFonts(holder);
    }

    /**
     * Returns the view's on-screen bounds, or null for a null view or when getLocationOnScreen
     * throws. Left and top are screen coordinates, and right and bottom add width and height. For
     * example, a 100x40 view at (20, 300) gives a Rect of left 20, top 300, right 120, bottom 340.
     */
    public static Rect locateView(View v)
    {      int[] loc_int = new int[2];
        if (v == null) return null;
        try
        {
            v.getLocationOnScreen(loc_int);         }
        catch (NullPointerException npe)
        {         //Happens when the view doesn't exist on screen anymore.
            return null;
        }
        Rect location = new Rect();
        location.left = loc_int[0];
        location.top = loc_int[1];
        location.right = location.left + v.getWidth();
        location.bottom = location.top + v.getHeight();
        return location; }

    /**
     * A popup of the three share targets anchored to a view. The constructor builds everything and
     * show() displays it. onTouch is registered as the popup's touch interceptor and dismisses it
     * on an outside touch. Unlike the row popup, picking an item does not dismiss it.
     */
    public class QuickAction implements View.OnTouchListener
    {
        private PopupWindow window;
        protected final WindowManager windowManager;

        /**
         * The anchor whose screen position and height place the popup in show().
         */
        private View triggerView;

        public QuickAction(View anchor, final NewsModel newsModel)
        {
            triggerView = anchor;    //window is the popupwindow.
            window = new PopupWindow(anchor.getContext());
            //To make it dismiss on outside touches, and to intercept the touch events.
            window.setTouchable(true);
            window.setTouchInterceptor(this);
            windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);    //Inflating the layout for popupwindow
            LayoutInflater inflater = (LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.layout_dialog_selectdoc, null, false);
            // This row order fixes the switch positions below: 0 is the chooser, 1 is the Facebook
            // share, and 2 is the package-bound send.
            String[] items = {"Email", "Facebook", "Whatsapp"};
            ListView listView = (ListView) popupView.findViewById(R.id.listselect);
            ArrayAdapter adapter = new ArrayAdapter(fragment.getActivity(), android.R.layout.simple_list_item_1, items);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            try {
                                Intent sharingIntent = new Intent();
                                sharingIntent.setAction(Intent.ACTION_SEND);
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, newsModel.getNewsWeblinks());
                                sharingIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, newsModel.getMedia());
                                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, newsModel.getNewsTitle());
                                sharingIntent.setType("text/plain");
                                fragment.getActivity().startActivity(Intent.createChooser(sharingIntent, "Share to..."));
                            } catch (ActivityNotFoundException ex) {
                                ex.printStackTrace();
                                Toast.makeText(fragment.getActivity(), "Please Install Whatsapp To Share", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 1:
                            try {
                                ShareLinkContent content = new ShareLinkContent.Builder()
                                        .setContentUrl(Uri.parse(newsModel.getNewsWeblinks()))
                                        .setQuote(newsModel.getNewsTitle())
                                        .build();

                                ShareDialog shareDialog = new ShareDialog(fragment.getActivity());
                                shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                            } catch (Exception ex) {
                                Toast.makeText(fragment.getActivity(), "Unexpected Error. Please Try Again.", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 2:
                            try {
                                Intent sharingIntent = new Intent();
                                sharingIntent.setAction(Intent.ACTION_SEND);
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, newsModel.getNewsWeblinks());
                                sharingIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, newsModel.getMedia());
                                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, newsModel.getNewsTitle());
                                sharingIntent.setPackage("com.whatsapp");
                                sharingIntent.setType("text/plain");
                                fragment.getActivity().startActivity(sharingIntent);
                            } catch (ActivityNotFoundException ex) {
                                ex.printStackTrace();
                                Toast.makeText(fragment.getActivity(), "Please Install Whatsapp To Share", Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                }
            });    //Setting the layout to the popupwindow
            window.setContentView(popupView);    //setWidth() and setHeight() for the popup of the pop-upwindow.
            window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            window.setTouchable(true);
            window.setFocusable(false);
            window.setOutsideTouchable(true); //Lets the popupwindow receive touches outside it.
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // ACTION_OUTSIDE arrives because outside touches are enabled. Returning true consumes
            // it, and returning false lets every other touch reach the popup's list.
            if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
                window.dismiss();
                return true;
            }
            return false;
        }

        /**
         * Call only after construction. It puts the popup's top-left at the anchor's screen x,
         * half the anchor's height below its top. For example, an anchor at (600, 300) with height
         * 48 gives (600, 324). NO_GRAVITY makes the offsets plain screen coordinates.
         */
        public void show() {
            int[] location = new int[2];
            triggerView.getLocationOnScreen(location);
            window.showAtLocation(triggerView, Gravity.NO_GRAVITY, location[0], location[1] + triggerView.getHeight() / 2);
        }
    }

    /**
     * A Fonts helper is created on each bind and sets the title's typeface.
     */
    private void setFonts(ItemViewHolder holder) {
        Fonts fonts = new Fonts();
        fonts.setRegularFonts(fragment.getActivity(), holder.titleTV);
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    /**
     * Shows the three share choices in a title-less Dialog. requestWindowFeature must come before
     * setContentView, or the platform throws. The dialog is dismissed after any choice, including
     * positions the switch ignores.
     */
    private void showOptions(final NewsModel newsModel) {
        String[] items = {"Email", "Facebook", "Whatsapp"};
        final Dialog dialog = new Dialog(fragment.getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must contain a ListView with id listselect, which is looked up next.
        dialog.setContentView(R.layout.layout_dialog_selectdoc);
        ListView listView = (ListView) dialog.findViewById(R.id.listselect);
        ArrayAdapter adapter = new ArrayAdapter(fragment.getActivity(), android.R.layout.simple_list_item_1, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        try {
                            Intent sharingIntent = new Intent();
                            sharingIntent.setAction(Intent.ACTION_SEND);
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, newsModel.getNewsWeblinks());
                            sharingIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, newsModel.getMedia());
                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, newsModel.getNewsTitle());
                            sharingIntent.setType("text/plain");
                            fragment.getActivity().startActivity(Intent.createChooser(sharingIntent, "Share to..."));
                        } catch (ActivityNotFoundException ex) {
                            ex.printStackTrace();
                            Toast.makeText(fragment.getActivity(), "Please Install Whatsapp To Share", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        try {
                            ShareLinkContent content = new ShareLinkContent.Builder()
                                    .setContentUrl(Uri.parse(newsModel.getNewsWeblinks()))
                                    .setQuote(newsModel.getNewsTitle())
                                    .build();

                            ShareDialog shareDialog = new ShareDialog(fragment.getActivity());
                            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                        } catch (Exception ex) {
                            Toast.makeText(fragment.getActivity(), "Unexpected Error. Please Try Again.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        try {
                            Intent sharingIntent = new Intent();
                            sharingIntent.setAction(Intent.ACTION_SEND);
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, newsModel.getNewsWeblinks());
                            sharingIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, newsModel.getMedia());
                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, newsModel.getNewsTitle());
                            sharingIntent.setPackage("com.whatsapp");
                            sharingIntent.setType("text/plain");
                            fragment.getActivity().startActivity(sharingIntent);
                        } catch (ActivityNotFoundException ex) {
                            ex.printStackTrace();
                            Toast.makeText(fragment.getActivity(), "Please Install Whatsapp To Share", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Caches the row's child views once, when the holder is created, so later binds skip
     * findViewById. parentView is the whole row and receives the click that opens the detail
     * screen.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView titleTV;
        ImageView mediaIV, videoIV, shareIV;
        View parentView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleTV = (TextView) itemView.findViewById(R.id.news_title_tv);
            mediaIV = (ImageView) itemView.findViewById(R.id.news_media_iv);
            shareIV = (ImageView) itemView.findViewById(R.id.share_iv);
            videoIV = (ImageView) itemView.findViewById(R.id.video_iv);
            parentView = itemView;
        }
    }

}
