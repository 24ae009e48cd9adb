// Small replacement for ChatKit (com.stfalcon.chatkit), written from the app's calls.
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String url);
}
