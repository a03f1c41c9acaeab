/*
 * Declares a single callback that receives a loaded bitmap together with its url.
 */
package com.ixvoza.vis.mcare.image;

import android.graphics.Bitmap;

public interface ImageManagerListener {
    void onImageLoaded(Bitmap bitmap, String url);
}
