/*
 * Request parameters for uri carrying an int uid and a search word string.
 */
package com.xc.app.two_two_two.http.param;

import org.xutils.http.RequestParams;

public class SearchFriendParams extends RequestParams{
    private int uid;
    private String word;

    public SearchFriendParams(String uri, int uid, String word) {
        super(uri);
        this.uid = uid;
        this.word = word;
    }
}
