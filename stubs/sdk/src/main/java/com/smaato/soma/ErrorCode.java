// Stand-in for the Smaato SDK's error codes (no registry serves the Smaato SDK).
package com.smaato.soma;

public enum ErrorCode {
    ADAPTER_CONFIGURATION_ERROR,
    GENERAL_ERROR,
    NETWORK_NO_FILL
}
