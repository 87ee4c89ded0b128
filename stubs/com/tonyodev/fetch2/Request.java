/* Stand-in for the Fetch2 download library: a GET of url into file (a path or a content:// document URI). */
package com.tonyodev.fetch2;

import java.util.HashMap;
import java.util.Map;

public class Request {
    public final String url, file;
    public final Map<String, String> headers = new HashMap<>();

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    /** Not used: the stand-in runs requests in order. */
    public void setPriority(Priority priority) {
    }

    /** Not used: the stand-in downloads over any network. */
    public void setNetworkType(NetworkType networkType) {
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }
}
