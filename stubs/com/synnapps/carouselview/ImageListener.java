/* Stand-in for com.synnapps.carouselview (not served); see CarouselView. */
package com.synnapps.carouselview;

import android.widget.ImageView;

public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
