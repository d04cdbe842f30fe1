/*
 * Constants shared by the API layer. The global error codes are strings because BaseRequest
 * converts the server's numeric code with String.valueOf before comparing.
 */
package com.pelmedex.offline.api.base;

public class DataConstants {
    public static final String USER_TOKEN = "USER_TOKEN";
    public static final int MSG_OK = 0;
    public static final String YES = "yes";
    public static final String NO = "no";

    /**
     * 全局错误码
     */
    public interface GlobalErrorCode {
        /**
         * 用户未登录
         */
        public static final String USER_NOT_LOGIN = "1";
        /**
         * 用户授权码过期
         */
        public static final String USER_TOKEN_EXPIRE = "2";
    }
}
