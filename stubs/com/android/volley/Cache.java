// Stand-in for Volley's com.android.volley.Cache, not the real library: only the Entry that
// HttpHeaderParser.parseCacheHeaders fills. Nothing is cached by this stand-in.
package com.android.volley;

import java.util.Collections;
import java.util.Map;

public interface Cache {
    class Entry {
        public byte[] data;
        public String etag;
        public long serverDate;
        public long lastModified;
        public long ttl;
        public long softTtl;
        public Map<String, String> responseHeaders = Collections.emptyMap();
    }
}
