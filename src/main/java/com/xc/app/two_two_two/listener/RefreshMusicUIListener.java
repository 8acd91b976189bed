/*
 * Callback contract that hands an implementer a music response, an integer progress and an open
 * flag.
 */
package com.xc.app.two_two_two.listener;

import com.xc.app.two_two_two.http.response.MusicInfoResponse;

public interface RefreshMusicUIListener {
    void refreshUI(MusicInfoResponse music,int progress,boolean isOpen);

}
