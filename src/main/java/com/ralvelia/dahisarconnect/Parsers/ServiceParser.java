/*
 * Builds ServiceModel items from an already-parsed JSON response, one per element of "data" when
 * "success" is true. Each item carries an id, a name, a logo address and a description. The steps
 * match the offer category parsing, with the description read after the logo.
 */
package com.ralvelia.dahisarconnect.Parsers;

import android.content.Context;

import com.ralvelia.dahisarconnect.GlobalData;
import com.ralvelia.dahisarconnect.Model.ServiceModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceParser {
    JSONObject serviceData;
    Context mContext;

    public ServiceParser(Context context, JSONObject serviceData) {
        this.mContext = context;
        this.serviceData = serviceData;
    }
    public ArrayList<ServiceModel> parseResponse() {
        ArrayList<ServiceModel> data = new ArrayList<>();
        try {
            if (serviceData.getBoolean("success")) {
                JSONArray dataArray = serviceData.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject service = dataArray.getJSONObject(i);
                    String serviceId = service.getString("id");
                    String serviceName = service.getString("name");
                    String logoBaseUrl = service.getString("logo_base_url");
                    String logoPath = service.getString("logo_path");
                    String logo = "";
                    // The logo stays empty when either part equals "null" in any case; otherwise
                    // base "img/svc" and path "b.png" give BASE_URL + "img/svc/b.png".
                    if (!logoBaseUrl.equalsIgnoreCase("null") && !logoPath.equalsIgnoreCase("null")) {
                        logo = new GlobalData(mContext).getBASE_URL() + logoBaseUrl + "/" + logoPath;
                    }
                    // The description is required: a missing key throws and drops this service and
                    // the rest, while earlier ones are kept.
                    String desc = service.getString("description");
                    data.add(new ServiceModel(serviceId, serviceName, logo, desc));
                }
            }
        } catch (JSONException e) {
            // Errors are only printed, so the caller cannot tell a failure from an empty list.
            e.printStackTrace();
        }
        return data;
    }
}
