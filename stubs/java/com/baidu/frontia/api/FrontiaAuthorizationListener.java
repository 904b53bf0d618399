/* Stand-in for Baidu Frontia's sign-in listener. */
package com.baidu.frontia.api;

public interface FrontiaAuthorizationListener {

    interface AuthorizationListener {
        void onSuccess(FrontiaUser user);

        void onFailure(int errCode, String errMsg);

        void onCancel();
    }
}
