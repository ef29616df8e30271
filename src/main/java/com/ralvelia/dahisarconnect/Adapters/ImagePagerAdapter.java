/*
 * Feeds a ViewPager one page per entry of a string array of image URLs, each page inflated from
 * layout_pager_items with a TouchImageView and a WebView. instantiateItem builds the page, adds it
 * to the container and returns the view itself as the page key. isViewFromObject matches that key
 * by identity, and destroyItem removes the page again.
 */
package com.ralvelia.dahisarconnect.Adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ralvelia.dahisarconnect.R;
import com.ralvelia.dahisarconnect.TouchImageView;
import com.squareup.picasso.Picasso;

import java.util.Timer;

public class ImagePagerAdapter extends PagerAdapter {

    Context context;
    String[] images;
    LayoutInflater mLayoutInflater;
    String baseURL, brandName, offer;
    int page = 0, pagesize = 0;
    Timer timer;
    ViewPager zoomPager;

    public ImagePagerAdapter(Context context, String[] images, String baseURL, String offer, String brandName) {
        this.context = context;
        this.images = images;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.baseURL = baseURL;
        this.brandName = brandName;
        this.offer = offer;
    }

    @Override
    public int getCount() {
        // A null array yields zero pages rather than an exception.
        if (images == null) {
            return 0;
        }
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.layout_pager_items, container, false);

        final TouchImageView imageView = (TouchImageView) itemView.findViewById(R.id.imageViewimages);
        WebView videoView = (WebView) itemView.findViewById(R.id.video_wv);

        final String image = images[position];
        Log.e("Custom VP Image", "" + images.length);

        // The WebView gets a chrome client, plugins set to load on demand, and JavaScript enabled.
        videoView.setWebChromeClient(new WebChromeClient());
        videoView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        videoView.getSettings().setJavaScriptEnabled(true);
        // A null entry leaves its page's image view empty; other entries are fetched into the
        // image view by Picasso.
        if (image != null) {
            System.out.println("fhdgr" + images[position]);
            Log.e("Custom Dialog nvnv", "true");
            Picasso.with(context).load(images[position]).into(imageView);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // PagerAdapter expects instantiateItem to attach the view it returns, so the page is added
        // to the container before being handed back as its own key.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
