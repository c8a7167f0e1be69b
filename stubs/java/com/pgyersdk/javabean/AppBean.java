// Stand-in for the Pgyer update SDK 2.x (com.pgyersdk), which no registry serves: the new-version
// record that UpdateManagerListener.getAppBeanFromString reads from an update answer.
package com.pgyersdk.javabean;

public class AppBean {

    private final String downloadURL;

    public AppBean(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}
