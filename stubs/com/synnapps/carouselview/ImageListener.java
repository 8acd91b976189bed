/*
 * Stand-in for CarouselView's ImageListener (com.synnapps:carouselview), which is not served on
 * Maven Central: the carousel asks it to fill the image of each page.
 */
package com.synnapps.carouselview;

import android.widget.ImageView;

public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
