package com.ralvelia.dahisarconnect.Adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.ralvelia.dahisarconnect.R;

/**
 * Rows of the share popup, in the order the click switches expect: 0 Share App, 1 Facebook,
 * 2 Whatsapp.
 */
public class ShareAdapter extends ArrayAdapter<String> {

    public ShareAdapter(Context context) {
        super(context, R.layout.adapter_share, new String[]{"Share App", "Facebook", "Whatsapp"});
    }
}
