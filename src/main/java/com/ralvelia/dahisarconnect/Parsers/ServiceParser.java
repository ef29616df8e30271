package com.ralvelia.dahisarconnect.Parsers;

import android.content.Context;

import com.ralvelia.dahisarconnect.GlobalData;
import com.ralvelia.dahisarconnect.Model.ServiceModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceParser {
    JSONObject userData;
    Context mContext;

    public ServiceParser(Context context, JSONObject userData) {
        this.mContext = context;
        this.userData = userData;
    }
    public ArrayList<ServiceModel> parseResponse() {
        ArrayList<ServiceModel> data = new ArrayList<>();
        try {
            if (userData.getBoolean("success")) {
                JSONArray dataArray = userData.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject category = dataArray.getJSONObject(i);
                    String catId = category.getString("id");
                    String catName = category.getString("name");
                    String logoBaseUrl = category.getString("logo_base_url");
                    String logoPath = category.getString("logo_path");
                    String logo = "";
                    if (!logoBaseUrl.equalsIgnoreCase("null") && !logoPath.equalsIgnoreCase("null")) {
                        logo = new GlobalData(mContext).getBASE_URL() + logoBaseUrl + "/" + logoPath;
                    }
                    String desc = category.getString("description");
                    data.add(new ServiceModel(catId, catName, logo, desc));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
