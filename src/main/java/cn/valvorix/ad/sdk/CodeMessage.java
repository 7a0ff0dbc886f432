package cn.valvorix.ad.sdk;

/**
 * A status code with its message, as the device report carries it.
 */
public class CodeMessage {
    private final int code;
    private final String msg;

    /**
     * Both values are fixed at construction.
     */
    public CodeMessage(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
