/*
 * Scroll and first-link-click metadata; the constructor normalizes a blank first link.
 */
package com.fenvalio.jsonmodels.googlesearch;

import android.util.Log;

public class PostMetaData {

    private static final String TAG = "PostMetaData";

    public String searchterm;
    public boolean scrollToBottom;
    public String firstLinkClick;

    /**
     * Unboxing a null didScrollBottom throws NullPointerException; searchterm stays null.
     */
    public PostMetaData(Boolean didScrollBottom, String firstLink) {
        scrollToBottom = didScrollBottom;
        Log.d(TAG, "Received FirstLinkClick as - " + firstLink);
        // Null, empty or whitespace-only input like "  " becomes "0"; other values stay untrimmed.
        if( firstLink == null || firstLink.trim().equals("")){
            firstLink = "0";
            Log.d(TAG, "Reset FirstLinkClick as - " + firstLink);
        }
        firstLinkClick = firstLink;
        Log.d(TAG, "Set FirstLinkClick as - " + firstLinkClick);
    }

}
