// Stand-in for the one-key phone login SDK (a sign-in service, not served): the pre-login callback.
package com.rich.oauth.callback;

public interface PreLoginCallback {
    void onPreLoginSuccess();

    void onPreLoginFailure(String error);
}
