// Stand-in for the Hyphenate chat client (com.hyphenate.chat), whose served AAR needs native
// libraries that can't load here and a chat server that can't be had: an image message names a
// local image file (nothing is uploaded; the in-memory client hands the path on).
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMMessageBody {

    private final File imageFile;

    public EMImageMessageBody(File imageFile) {
        this.imageFile = imageFile;
    }

    public String getLocalUrl() {
        return imageFile.getAbsolutePath();
    }

    public String getFileName() {
        return imageFile.getName();
    }
}
