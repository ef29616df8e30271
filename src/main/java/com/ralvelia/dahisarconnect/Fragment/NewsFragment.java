/*
 * Loads a category's items from the server a page at a time and shows them as a top card holding
 * the first item, plus a one-column list of the rest split between two tabs by item type.
 * onCreateView binds the views, init reads the category id, and setListeners wires the scroll,
 * load-more, tab, share and card handlers. onResume then resets to page 1 and calls getData, which
 * checks the network and has requestItems queue a Volley request tagged with this fragment. The
 * response is parsed, joined with earlier pages into newsList and passed to onNewsItemSuccess,
 * which fills the card and calls showNewsData to filter by isNews. onPause cancels the requests
 * still tagged with this fragment, and the arguments bundle must be set because init and
 * setListeners read "category_id" and "type" from it.
 */
package com.ralvelia.dahisarconnect.Fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralvelia.dahisarconnect.API.API;
import com.ralvelia.dahisarconnect.Adapters.NewsAdapter;
import com.ralvelia.dahisarconnect.Adapters.ShareAdapter;
import com.ralvelia.dahisarconnect.ApplicationInfinite;
import com.ralvelia.dahisarconnect.GlobalData;
import com.ralvelia.dahisarconnect.Helper.Fonts;
import com.ralvelia.dahisarconnect.Helper.LoginPreferences;
import com.ralvelia.dahisarconnect.Helper.NetworkConnection;
import com.ralvelia.dahisarconnect.Model.NewsModel;
import com.ralvelia.dahisarconnect.NewsDetailActivity;
import com.ralvelia.dahisarconnect.Parsers.NewsParser;
import com.ralvelia.dahisarconnect.R;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewsFragment extends Fragment {

    RecyclerView newsRV;
    TextView loadMoreTV, waitMsgTV, newsTAB, tipsTAB , titleTV , dateTV;
    /**
     * Read from the "category_id" argument in init, -1 when that key is absent, and sent as the
     * category_id query parameter.
     */
    int categoryId;
    /** The page last asked for, from 1; load-more asks for the next one. */
    int pageNumber = 1;
    /**
     * Holds every item loaded so far, of both types, in the order received; it stays null until
     * the first response, and each later page is appended to it.
     */
    ArrayList<NewsModel> newsList;
    /**
     * The selected tab: true lists items whose type is "1", false those whose type is "2". It
     * keeps its value across pause and resume, so onResume restyles the same tab.
     */
    boolean isNews = true;
    ImageView coverIV ,shareIV;
    CardView cardView;
    /**
     * These three are copied from item 0 of each successful response and shown in the top card.
     */
    String imageFirst;
    String title ;
    String firstType ;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment framework adds the
        // returned view itself.
        final View view = inflater.inflate(R.layout.fragment_news, container, false);
        newsRV = view.findViewById(R.id.news_fragment_rv);
        loadMoreTV = view.findViewById(R.id.news_load_more_tv);
        waitMsgTV = view.findViewById(R.id.wait_msg);
         newsTAB = view.findViewById(R.id.news_tab);
         tipsTAB = view.findViewById(R.id.tips_tab);
         titleTV = view.findViewById(R.id.title_tv);
         dateTV = view.findViewById(R.id.tv_date);
         coverIV=view.findViewById(R.id.top_iv);
         shareIV=view.findViewById(R.id.share_iv);
         cardView=view.findViewById(R.id.cardview);

        // The views must be bound before these calls, since setFonts and setListeners use them;
        // init also installs the layout manager before any adapter is set.
        setFonts();

        init();
        setListeners();

        return view;
    }

    private void setListeners() {
        newsRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                try {
                    // A positive direction asks whether the list can still scroll down, so this
                    // branch runs only once the list is at its bottom.
                    if (!recyclerView.canScrollVertically(2)) {
                        // The button appears only when the loaded count, across both tabs, is a
                        // whole multiple of the page size, taken as a sign that the last page was
                        // full. For example, with a page size of 10, 20 items show it and 23 do
                        // not; an empty list (0) also passes.
                        if (newsList.size() % GlobalData.PRODUCTS_PER_PAGE == 0) {
                            loadMoreTV.setVisibility(View.VISIBLE);
                            newsRV.scrollToPosition(newsList.size());
                        }
                    }
                } catch (Exception e) {
                    // Errors, such as newsList still being null before the first response, are
                    // printed and ignored so scrolling goes on.
                    e.printStackTrace();
                }
            }
        });



        loadMoreTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap asks for the next page, and the response is added to newsList.
                pageNumber++;
                getData();
            }
        });

        newsTAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching tabs only restyles and refilters the items already held; no new
                // request is made.
                tabDesign(newsTAB, tipsTAB);
                isNews = true;
                showNewsData(isNews);
            }
        });

        tipsTAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabDesign(tipsTAB, newsTAB);
                isNews = false;
                showNewsData(isNews);
            }
        });

        shareIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The share icon belongs to the top card, so it shares item 0 of the unfiltered
                // list, the same item the card shows.
                final NewsModel news = newsList.get(0);

                final PopupWindow popupWindow = new PopupWindow();
                popupWindow.setTouchable(true);

                LayoutInflater inflater = (LayoutInflater) shareIV.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, so the popup's size comes from the setWidth and
                // setHeight calls below.
                View popUpview = inflater.inflate(R.layout.layout_dialog_selectdoc_p, null, false);

                // Row positions below (0 app chooser, 1 Facebook, 2 WhatsApp) must match the
                // order ShareAdapter produces.
                ListView shareListView = popUpview.findViewById(R.id.listselect);

                shareListView.setAdapter(new ShareAdapter(getActivity()));

                shareListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        switch (i) {
                            case 0:
                                try {
                                    // A generic send intent wrapped in a chooser lets the user
                                    // pick any app that takes plain text; the link goes in as the
                                    // text and the title as the subject.
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_SEND);
                                    intent.putExtra(Intent.EXTRA_TEXT, news.getNewsWeblinks());
                                    intent.putExtra(Intent.EXTRA_SUBJECT, news.getNewsTitle());
                                    intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, news.getMedia());
                                    intent.setType("text/plain");
                                    getActivity().startActivity(Intent.createChooser(intent, "Share to..."));
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();

                                    Toast.makeText(getActivity(), "Please Install Whatsapp To Share", Toast.LENGTH_SHORT).show();
                                }

                                break;
                            case 1:
                                try {
                                    // The Facebook SDK share dialog gets the link as its URL and
                                    // the title as the quote, and AUTOMATIC mode lets the SDK
                                    // choose how to show it. Any exception ends in a retry toast.
                                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                            .setContentUrl(Uri.parse(news.getNewsWeblinks()))
                                            .setQuote(news.getNewsTitle()).build();

                                    ShareDialog shareDialog = new ShareDialog(getActivity());
                                    shareDialog.show(linkContent, ShareDialog.Mode.AUTOMATIC);
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), "Unexpected Error. Please Try Again.", Toast.LENGTH_SHORT).show();
                                }

                                break;
                            case 2:
                                try {
                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, news.getNewsWeblinks());
                                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, news.getNewsTitle());
                                    shareIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, news.getMedia());
                                    // Setting the package sends the intent straight to WhatsApp
                                    // with no chooser; if it is not installed, startActivity
                                    // throws ActivityNotFoundException, which is caught below.
                                    shareIntent.setPackage("com.whatsapp");

                                    shareIntent.setType("text/plain");

                                    getActivity().startActivity(shareIntent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();

                                    Toast.makeText(getActivity(), "Please Install Whatsapp To Share", Toast.LENGTH_SHORT).show();
                                }

                                break;
                            default:
                                break;
                        }

                        // The popup closes after any row tap, including positions outside 0 to 2.
                        popupWindow.dismiss();
                    }
                });
                popupWindow.setContentView(popUpview);

                popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setTouchable(true);
                popupWindow.setFocusable(false);
                popupWindow.setOutsideTouchable(true);
                // Offset relative to the share icon's height.
                int OFFSET_Y = shareIV.getHeight() / 4;

                // Displaying the popup at the specified location, + offsets.
                int[] location = new int[2];
                shareIV.getLocationOnScreen(location);

                // The x position is the icon's screen x, which already counts its left edge; the
                // y position is a quarter of the icon's height below its top.
                popupWindow.showAtLocation(shareIV, Gravity.TOP | Gravity.LEFT, location[0], location[1] + OFFSET_Y);
            }
        });


        // The card opens the detail screen only when the type argument is "news"; for any other
        // type the card gets no click handler.
        if (getArguments().getString("type", "").equalsIgnoreCase("news")) {
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                    // The whole model goes into the intent as an extra beside its id, so NewsModel
                    // is Serializable or Parcelable for putExtra to accept it.
                    intent.putExtra("news_id", newsList.get(0).getNewsId());
                    intent.putExtra("news", newsList.get(0));
                    getActivity().startActivity(intent);
                }
            });
        }
    }

    /**
     * Marks dark as the selected tab with red text and light as unselected with the primary text
     * color; both keep a white background.
     */
    private void tabDesign(TextView dark, TextView light) {
        dark.setTextColor(Color.RED);
        dark.setBackgroundColor(getResources().getColor(R.color.white));

        light.setTextColor(getResources().getColor(R.color.textColorPrimary));
        light.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Without a connection only a toast is shown: no request is made, the current list stays, and
     * pageNumber keeps any increment the caller made.
     */
    private void getData() {
        if (new NetworkConnection().checkInternetConnection(getContext()))
            requestItems(String.valueOf(categoryId), String.valueOf(getArguments().getString("type")));
        else
            Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * The URL is built by string concatenation, so the values returned by getAPI_GET_NEWS and
     * getAPI_GET_JOBS must already end where a query parameter can follow. Any type other than
     * "news" uses the jobs endpoint. A missing argument becomes the string "null", which also
     * falls through to jobs. Both ask for page pageNumber.
     */
    private void requestItems(String categoryId, String type) {
        String url;
        if(type.equalsIgnoreCase("news")){
            // The user id from LoginPreferences goes with every request, whichever endpoint is
            // chosen.
            url = new API(getActivity()).getAPI_GET_NEWS() + "category_id=" + categoryId + "&user_id=" + new LoginPreferences(getActivity()).getEntityId() + "&page_number=" + pageNumber;
            Log.e("News API",url);
        }else{
            url = new API(getActivity()).getAPI_GET_JOBS() + "category_id=" + categoryId + "&user_id=" + new LoginPreferences(getActivity()).getEntityId() + "&page_number=" + pageNumber;
            Log.e("News API",url);
        }
        // Volley delivers both callbacks on the main thread, so they may update views directly.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Response", ""+response);
                NewsParser parser = new NewsParser(getActivity(), response.toString());
                 // newsList is assigned here before onNewsItemSuccess checks the list, so even an
                 // empty first page replaces the list used for sharing and scrolling; a later page
                 // is added after the items already loaded.
                 ArrayList<NewsModel> page = parser.parse();
                 // For example, on page 2 with [A, B] held and [C, D] returned, the earlier items
                 // are inserted at the front, giving [A, B, C, D]; on page 1 the parsed page
                 // replaces everything.
                 if (pageNumber > 1)
                     page.addAll(0, newsList);
                 newsList = page;
                onNewsItemSuccess(newsList);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();

                // A failed request hides the card and list and shows the server error text in
                // their place.
                setWaitMsgVisible(true);
                waitMsgTV.setText(R.string.server_error);
            }
        });

        // The app's one request queue; the tag lets onPause cancel what is still pending.
        request.setTag(this);
        ApplicationInfinite.getInstance().getRequestQueue().add(request);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tabs are restyled from isNews, so the highlighted tab matches the filter that
        // showNewsData will apply to the new data.
        if(isNews)
            tabDesign(newsTAB, tipsTAB);
        else
            tabDesign(tipsTAB, newsTAB);
        // The data is fetched again from page 1 every time the fragment resumes, not just the
        // first time it is created.
        pageNumber = 1;
        getData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // An answer still pending is dropped; onResume asks again.
        ApplicationInfinite.getInstance().getRequestQueue().cancelAll(this);
    }

    /**
     * A non-empty result hides the load-more button, which the scroll listener shows again at the
     * bottom, and refreshes the list; an empty result shows the empty message instead.
     */
    public void onNewsItemSuccess(ArrayList<NewsModel> list) {
        if(list.size() > 0){
            loadMoreTV.setVisibility(View.GONE);
            newsList = list;
            showNewsData(isNews);
        } else {
            setWaitMsgVisible(true);
            waitMsgTV.setText("No Data To Show");
        }
        // With an empty list, get(0) throws and is caught here, so the card keeps whatever it
        // showed before.
        try {
             imageFirst = list.get(0).getMedia();
             title = list.get(0).getNewsTitle();
             firstType = list.get(0).getType();
            titleTV.setText(title);
            dateTV.setText(firstType);
            // Picasso loads the cover image asynchronously into the card's image view.
            Picasso.with(getActivity()).load(imageFirst).into(coverIV);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showNewsData(boolean isNews) {
        try {
            // Tab type codes are "1" for the news tab and "2" for the tips tab, compared without
            // regard to case.
            String type = isNews ? "1" : "2";
            ArrayList<NewsModel> filteredList = new ArrayList<>();
            for (int i = 0 ; i < newsList.size() ; i++) {
                Log.e("News", newsList.get(i).getNewsTitle());
            }
            // For example, with [A type 1, B type 2, C type 1], the news tab filters to [A, C] and
            // then drops A as the card's item, listing only C; the tips tab gets [B], and removing
            // A changes nothing.
            for (NewsModel model : newsList) {
                if (model.getType().equalsIgnoreCase(type)) {
                    filteredList.add(model);
                }
            }
            // The top card shows item 0 of the unfiltered list, so that item (when it is of this
            // type) is left out of the list; every other item of the type is listed.
            filteredList.remove(newsList.get(0));
            // With nothing left for the list (no match, or only the card's item), the empty
            // message shows instead.
            if(filteredList.size() > 0){
                // A new adapter is built on every call and given this fragment along with the
                // filtered list.
                NewsAdapter mAdapter = new NewsAdapter(NewsFragment.this, filteredList);
                newsRV.setAdapter(mAdapter);
                setWaitMsgVisible(false);
            } else {
                setWaitMsgVisible(true);
                waitMsgTV.setText("No Data To Show");
            }
        } catch (Exception e) {
            // Failures, such as newsList still being null, are printed and the views are left as
            // they were.
            e.printStackTrace();
        }
    }

    /**
     * The message and the content are shown exclusively: true shows only the message, false shows
     * the list and the card.
     */
    private void setWaitMsgVisible(boolean isVisible) {
        if (isVisible) {
            waitMsgTV.setVisibility(View.VISIBLE);
            newsRV.setVisibility(View.GONE);
            cardView.setVisibility(View.GONE);
        } else {
            waitMsgTV.setVisibility(View.GONE);
            newsRV.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.VISIBLE);

        }
    }

    private void init() {
        categoryId = getArguments().getInt("category_id", -1);
        // A grid with one column lays the items out as a vertical list.
        int columnCount = 1;
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columnCount);
        newsRV.setLayoutManager(layoutManager);
    }

    private void setFonts() {
        // Applies the regular typeface to the load-more text, the message and both tabs, which is
        // why it runs after the views are bound.
        new Fonts().setRegularFonts(getActivity(), loadMoreTV, waitMsgTV, newsTAB, tipsTAB);
    }
}
