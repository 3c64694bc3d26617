// Stand-in for Boxing's BoxingCropOption (obfuscated getters kept): a() = destination Uri,
// b() = maximum height, c() = maximum width of the cropped image.
package com.bilibili.boxing.model.config;

import android.net.Uri;

public class BoxingCropOption {
    private final Uri destination;
    private final int maxWidth;
    private final int maxHeight;

    public BoxingCropOption(Uri destination, int maxWidth, int maxHeight) {
        this.destination = destination;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public Uri a() {
        return destination;
    }

    public int b() {
        return maxHeight;
    }

    public int c() {
        return maxWidth;
    }
}
