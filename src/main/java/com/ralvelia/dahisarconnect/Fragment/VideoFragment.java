/*
 * Loads a category's videos from the server a page at a time into a one-column list. onCreateView
 * binds the views, init reads the category id and sets the layout manager, and setListeners wires
 * the scroll and load-more handlers. onResume resets to page 1 and calls getData, which checks the
 * network and has requestItems queue a Volley request tagged with this fragment. The parsed page
 * is joined with earlier pages into videoList and passed through onVideoItemSuccess to
 * showVideoData, which sets a new adapter. onPause cancels the tagged requests, and the arguments
 * bundle must be set because init reads "category_id" from it.
 */
package com.ralvelia.dahisarconnect.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralvelia.dahisarconnect.API.API;
import com.ralvelia.dahisarconnect.Adapters.VideoRecyclerAdapter;
import com.ralvelia.dahisarconnect.ApplicationInfinite;
import com.ralvelia.dahisarconnect.GlobalData;
import com.ralvelia.dahisarconnect.Helper.Fonts;
import com.ralvelia.dahisarconnect.Helper.NetworkConnection;
import com.ralvelia.dahisarconnect.Model.VideoModel;
import com.ralvelia.dahisarconnect.Parsers.VideoParser;
import com.ralvelia.dahisarconnect.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class VideoFragment extends Fragment {

    RecyclerView videoRV;
    TextView loadMoreTV , waitMsgTV , newsTAB, tipsTAB;
    /**
     * Read from the "category_id" argument, -1 when that key is absent, and sent as the
     * category_id query parameter.
     */
    int categoryId;
    /** The page last asked for, from 1; load-more asks for the next one. */
    int pageNumber = 1;
    /**
     * All videos loaded so far; null until the first response, with later pages appended.
     */
    ArrayList<VideoModel>videoList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to container; the list, load-more text and message are found
        // by the same ids the news layout uses.
        View view = inflater.inflate(R.layout.video_fragment, container, false);
        videoRV = view.findViewById(R.id.news_fragment_rv);
        loadMoreTV = view.findViewById(R.id.news_load_more_tv);
        waitMsgTV = view.findViewById(R.id.wait_msg);

        init();
        setListeners();

        return view;
    }

    private void setListeners() {
        videoRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                try {
                    // Runs only when the list cannot scroll further down. The button appears when
                    // the video count is a multiple of the page size: with a page size of 10, 30
                    // videos show it and 25 do not.
                    if (!recyclerView.canScrollVertically(2)) {
                        if (videoList.size() % GlobalData.PRODUCTS_PER_PAGE == 0) {
                            loadMoreTV.setVisibility(View.VISIBLE);
                            videoRV.scrollToPosition(videoList.size());
                        }
                    }
                } catch (Exception e) {
                    // Errors, such as videoList still being null before the first response, are
                    // printed and ignored.
                    e.printStackTrace();
                }
            }
        });

        loadMoreTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading more asks for the next page, and the response is added to videoList.
                pageNumber++;
                getData();
            }
        });
    }

    private void tabDesign(TextView dark, TextView light) {
        dark.setTextColor(Color.BLACK);
        dark.setBackgroundColor(getResources().getColor(R.color.white));

        light.setTextColor(getResources().getColor(R.color.white));
        light.setBackgroundColor(getResources().getColor(R.color.bg_news_tabs));
    }

    private void getData() {
        // Without a connection only a toast is shown, the list stays, and pageNumber keeps any
        // increment made by the caller.
        if (new NetworkConnection().checkInternetConnection(getContext()))
            requestItems(String.valueOf(categoryId));
        else
            Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
    }

    private void requestItems(String categoryId) {
        // The query string starts here with "?", so the videos endpoint is appended to with no
        // parameters of its own; only the category id and page number are sent.
        String url = new API(getContext()).getAPI_GET_VIDEOS() + "?category_id="+categoryId + "&page_number=" + pageNumber;
        Log.e("Check Video URL", url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,url, null, new Response.Listener<JSONObject>() {
            // Volley calls this on the main thread, so views can be updated directly.
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Response", ""+response);
                VideoParser parser = new VideoParser(getContext(), response.toString());
                // videoList is assigned before the empty check, so an empty first page still
                // replaces the previous list; a later page is added after the videos already loaded.
                ArrayList<VideoModel> page = parser.parse();
                // For example, on page 3 with 20 videos held and 10 returned, the list becomes the
                // 20 earlier videos followed by the 10 new ones; on page 1 the parsed page
                // replaces them.
                if (pageNumber > 1)
                    page.addAll(0, videoList);
                videoList = page;
                onVideoItemSuccess(videoList);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_SHORT).show();

                // A failed request hides the list and shows the server error text in its place.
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
        // The videos are requested again, from page 1, on every resume.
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
     * A non-empty result hides load-more until the scroll listener reveals it again, then redraws
     * the list; an empty one replaces the list with the empty message.
     */
    public void onVideoItemSuccess(ArrayList<VideoModel> list) {
        if(list.size() > 0){
            loadMoreTV.setVisibility(View.GONE);
            videoList = list;
            showVideoData(videoList);
        } else {
            setWaitMsgVisible(true);
            waitMsgTV.setText("No Data To Show");
        }
    }

    private void showVideoData(ArrayList<VideoModel> list) {
        try {
            // The size is checked again, so a direct call with an empty list still shows the
            // message rather than an empty list.
            if(list.size() > 0){
                // A new adapter holding the full list and this fragment replaces the previous one
                // on each call.
                VideoRecyclerAdapter mAdapter = new VideoRecyclerAdapter(this, list);
                videoRV.setAdapter(mAdapter);
                setWaitMsgVisible(false);
            } else {
                setWaitMsgVisible(true);
                waitMsgTV.setText("No Data To Show");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True shows only the message and hides the list; false does the reverse.
     */
    private void setWaitMsgVisible(boolean isVisible) {
        if (isVisible) {
            waitMsgTV.setVisibility(View.VISIBLE);
            videoRV.setVisibility(View.GONE);
        } else {
            waitMsgTV.setVisibility(View.GONE);
            videoRV.setVisibility(View.VISIBLE);

        }
    }

    private void init() {
        categoryId = getArguments().getInt("category_id", -1);
        // One column makes the grid a vertical list.
        int columnCount = 1;
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columnCount);
        videoRV.setLayoutManager(layoutManager);
    }

    private void setFonts() {
        new Fonts().setRegularFonts(getActivity(), loadMoreTV, waitMsgTV, newsTAB, tipsTAB);
    }
}
