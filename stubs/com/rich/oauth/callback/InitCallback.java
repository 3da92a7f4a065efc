// Stand-in for the one-key phone login SDK (a sign-in service, not served): the init callback.
package com.rich.oauth.callback;

public interface InitCallback {
    void onInitSuccess();

    void onInitFailure(String error);
}
