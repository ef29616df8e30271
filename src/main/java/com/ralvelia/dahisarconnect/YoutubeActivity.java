/*
 * Plays the YouTube video whose id arrives in the "url" extra (every starter passes the text after
 * the last "=" of the video URL). The video plays in a WebView on YouTube's embed page for that id.
 */
package com.ralvelia.dahisarconnect;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class YoutubeActivity extends AppCompatActivity {

    WebView playerWV;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);
        playerWV = (WebView) findViewById(R.id.youtube_wv);
        playerWV.getSettings().setJavaScriptEnabled(true);
        playerWV.getSettings().setMediaPlaybackRequiresUserGesture(false);
        playerWV.setWebChromeClient(new WebChromeClient());
        playerWV.setWebViewClient(new WebViewClient());
        playerWV.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("url") + "?autoplay=1");
    }

    @Override
    protected void onPause() {
        super.onPause();
        playerWV.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerWV.onResume();
        ApplicationInfinite.getInstance().trackScreenView("Youtube Screen");
    }

    @Override
    protected void onDestroy() {
        playerWV.destroy();
        super.onDestroy();
    }
}
