/*
 * Builds the endpoint URL strings for the app's server calls by appending a fixed path to one of
 * several base addresses read from GlobalData. Each getter creates a new GlobalData from the
 * stored context on every call, so the base is looked up again each time rather than cached here.
 * The bases split the endpoints into groups: general account, user, news, jobs, directories,
 * bookmarks, feedback, services, videos and offers. A few paths end in "?" or "?user_id=", so
 * their callers must append the query text themselves.
 */
package com.ralvelia.dahisarconnect.API;

import android.content.Context;

import com.ralvelia.dahisarconnect.GlobalData;

public class API {

    /**
     * Handed to a new GlobalData on every getter call and kept for the object's lifetime.
     */
    Context mContext;

    /**
     * Only stores the context; no URL is built until a getter is called.
     */
    public API(Context context) {
        mContext = context;
    }




    /**
     * Sign-up, login, forgot-password, change-password and profile update all resolve against
     * getAPI_URL.
     */
    public String getAPI_SIGN_UP() {
        return new GlobalData(mContext).getAPI_URL() + "/signup";
    }

    public String getAPI_SIGN_IN() {
        return new GlobalData(mContext).getAPI_URL() + "/login";
    }

    /**
     * Uses the user base, not getAPI_URL, so this path resolves against a different base
     * than sign-up and login.
     */
    public String BE_MERCHANT() {
        return new GlobalData(mContext).getAPI_USER() + "/beamerchant";
    }

    public String getAPI_FORGOT_PASSWORD() {
        return new GlobalData(mContext).getAPI_URL() + "/forgotpassword";
    }


    public String getAPI_CHANGE_PASSWORD() {
        return new GlobalData(mContext).getAPI_URL() + "/passwordchange";
    }





    public String getAPI_UPDATE_PROFILE() {
        return new GlobalData(mContext).getAPI_URL() + "/profile";
    }





    /**
     * Has no trailing "?", unlike getAPI_GET_NEWS on the same news base, so the category list is
     * fetched without a query string.
     */
    public String getAPI_GET_CATEGORIES() {
        return new GlobalData(mContext).getAPI_URL_NEWS() + "/newscategories";
    }
    public String getAPI_GET_JOBS_CATEGORIES() {
        return new GlobalData(mContext).getAPI_URL_JOB() + "/job-categories";
    }

    public String getAPI_GET_BUSINESSCATEGORIES() {
        return new GlobalData(mContext).getAPI_URL_DIRECTORIES() + "/directorycategories";
    }

    /**
     * The trailing "?" lets the caller append "key=value" pairs directly, for example base +
     * "/news?" + "page=2".
     */
    public String getAPI_GET_NEWS() {
        return new GlobalData(mContext).getAPI_URL_NEWS() + "/news?";
    }

    public String getAPI_GET_JOBS() {
        return new GlobalData(mContext).getAPI_URL_JOB() + "/job?";
    }

    public String getAPI_GET_BUSINESS_DIRECTORIES() {
        return new GlobalData(mContext).getAPI_URL_DIRECTORIES() + "/directories?";
    }



    public String getAPI_SAVE_BOOKMARK() {
        return new GlobalData(mContext).getAPI_BOOKMARK() + "/save";
    }

    public String getAPI_REMOVE_BOOKMARK() {
        return new GlobalData(mContext).getAPI_BOOKMARK() + "/remove";
    }

    /**
     * The caller must append the id value; an id of 42 gives base + "/bookmarks?user_id=42".
     */
    public String getAPI_GET_BOOKMARK() {
        return new GlobalData(mContext).getAPI_BOOKMARK() + "/bookmarks?user_id=";
    }





    /**
     * Like and unlike share the news base; BookmarksAdapter.likeNews picks one of the two by its
     * boolean argument.
     */
    public String getAPI_POST_LIKE_NEWS() {
        return new GlobalData(mContext).getAPI_URL_NEWS() + "/like";
    }

    public String getAPI_POST_UNLIKE_NEWS() {
        return new GlobalData(mContext).getAPI_URL_NEWS() + "/unlike";
    }




    /**
     * The trailing "?" means query parameters are appended by the caller, as with news, jobs and
     * directories.
     */
    public String  getAPI_GET_FEEDBACK() {
        return new GlobalData(mContext).getAPI_URL_FEEDBACK() + "/feedbacks?";
    }

    public String  getAPI_REPLY_FEEDBACK() {
        return new GlobalData(mContext).getAPI_URL_FEEDBACK() + "/savefeedbackreply";
    }

    public String getAPI_POST_FEEDBACK() {
        return new GlobalData(mContext).getAPI_URL_FEEDBACK() + "/savefeedback";
    }

    public String getAPI_FEEDBACK_ATTACHMENTS() {
        return new GlobalData(mContext).getAPI_URL_FEEDBACK() + "/addattachements";
    }





    public String getAPI_GET_SERVICE() {
        return new GlobalData(mContext).getAPI_SERVICE() + "/services";
    }
    public String getAPI_GET_VIDYAKIYASEVA() {
        return new GlobalData(mContext).getAPI_SERVICE() + "/medical-services";
    }
    public String API_SEND_VIDYAKIYASEVA() {
        return new GlobalData(mContext).getAPI_SERVICE() + "/sendmedicalservice";
    }
    public String getAPI_SEND_SERVICE() {
        return new GlobalData(mContext).getAPI_SERVICE() + "/sendservice";
    }




    /**
     * Ends in "?" like the list endpoints, so the caller adds its own query parameters.
     */
    public String getAPI_GET_NOTIFICATIONS() {
        return new GlobalData(mContext).getAPI_USER() + "/notifications?";
    }

    public String getAPI_GET_OTP() {
        return new GlobalData(mContext).getAPI_USER() + "/otp";
    }




    public String getAPI_GET_VIDEOS() {
        return new GlobalData(mContext).getAPI_VIDEOS() + "/videos";
    }

    public String getAPI_GET_VIDEO_CATEGORIES() {
        return new GlobalData(mContext).getAPI_VIDEOS() + "/videocategories";
    }
    public String GENERATE_COMMUNITY() {
        return new GlobalData(mContext).getAPI_USER() + "/generatecard";
    }
    /**
     * Built on the user base, so it differs from getAPI_UPDATE_PROFILE, which appends
     * "/profile" to getAPI_URL.
     */
    public String UPDATE_PROFILE() {
        return new GlobalData(mContext).getAPI_USER() + "/updateprofile";
    }
    /**
     * Every offer endpoint, from categories to customers, shares the offers base.
     */
    public String GET_OFFER_CAT() {
        return new GlobalData(mContext).getAPI_OFFERS() + "/offerscategories";
    }
    public String ADD_OFFER() {
        return new GlobalData(mContext).getAPI_OFFERS() + "/addoffers";
    }
    public String GET_OFFERS() {
        return new GlobalData(mContext).getAPI_OFFERS() + "/offers";
    }
    public String GET_MYOFFERS() {
        return new GlobalData(mContext).getAPI_OFFERS() + "/myoffers";
    }
    public String CONSUME_OFFER() {
        return new GlobalData(mContext).getAPI_OFFERS() + "/consumeoffer";
    }
    public String MY_CUSTOMERS() {
        return new GlobalData(mContext).getAPI_OFFERS() + "/mycustomers";
    }
    /**
     * Also appends "/profile", but to the user base, so it resolves differently from
     * getAPI_UPDATE_PROFILE.
     */
    public String GETPROFILE() {
        return new GlobalData(mContext).getAPI_USER() + "/profile";
    }

    /**
     * Also built on the user base, like notifications, OTP and card generation.
     */
    public String updateFCM() { return new GlobalData(mContext).getAPI_USER()+"/updatefcm"; }


}
