// Stand-in for the older BravoTra SDK's network callback.
package com.bravotra.sdk.networking;

import java.util.List;
import java.util.Map;

public interface AsyncCallback {
    void onComplete(int code, Object response, Map<String, List<String>> headers);

    void onError(Exception e);
}
