package cn.valvorix.ad.sdk;

/**
 * A fault of the SDK that the device report can carry to the server.
 */
public class SdkException extends Exception {
    /**
     * Carries a message only, with no cause.
     */
    public SdkException(String message) {
        super(message);
    }
}
