/*
 * Callback contract for login outcomes: success, view success, logout, failure with a message, and
 * cancel.
 */
package pear.com.novelsdk.listener;

/**
 * @Description: 登录监听
 */

public interface OnLoginListener {
    /**
     * 登录成功
     */
    void OnLoginSuccess(String data);

    void OnLoginViewSuccess(String data);

    void OnLogOut();

    /**
     * 登录失败
     */
    void OnLoginFail(String data);

    /**
     * 登录取消
     */
    void OnLoginCancel();

}
