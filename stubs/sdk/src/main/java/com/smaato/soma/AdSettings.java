// Stand-in for the Smaato SDK's ad settings: keeps the ids it is given.
package com.smaato.soma;

public class AdSettings {
    /** -1 until set. */
    public long publisherId = -1;
    public long adspaceId = -1;

    public void setPublisherId(long publisherId) {
        this.publisherId = publisherId;
    }

    public void setAdspaceId(long adspaceId) {
        this.adspaceId = adspaceId;
    }
}
