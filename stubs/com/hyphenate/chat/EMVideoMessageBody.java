// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat.EMVideoMessageBody).
package com.hyphenate.chat;

import android.net.Uri;

public class EMVideoMessageBody extends EMMessageBody {
    private final Uri uri;
    private final int length;

    public EMVideoMessageBody(Uri uri, int length) {
        this.uri = uri;
        this.length = length;
    }

    public Uri getLocalUri() {
        return uri;
    }

    public int getDuration() {
        return length;
    }

    @Override
    public String toString() {
        return "[video " + length + "s]";
    }
}
