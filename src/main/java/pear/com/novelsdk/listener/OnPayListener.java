package pear.com.novelsdk.listener;

/**
 * @Description: 支付监听
 */

public interface OnPayListener {

    /**
     * 支付成功
     */
    void OnPaySuccess(String data);

    /**
     * 支付失败
     */
    void OnPayFail(String data);

    /**
     * 支付取消
     */
    void OnPayCancel(String data);

    /**
     * 支付结束
     */
    void OnPayFinish(String data);

}
