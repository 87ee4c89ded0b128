/* Stand-in for ExoPlayer's DataSource: only its Factory, which holds the request headers a source is opened with. */
package com.google.android.exoplayer2.upstream;

import java.util.HashMap;

public interface DataSource {

    class Factory {
        public final RequestProperties headers = new RequestProperties();
    }

    /** Request headers; a null or empty value is left out. */
    class RequestProperties extends HashMap<String, String> {
        public void set(String name, String value) {
            if (value != null && !value.isEmpty())
                put(name, value);
        }
    }
}
