/*
 * Forwards each AuthApi call, with the callback given at construction, to the AuthLoginManager
 * singleton. Page configuration updates go into that shared manager, so later calls see them.
 */
package rich;

import android.content.Context;

import com.rich.oauth.callback.ModelCallback;
import com.rich.oauth.core.UIConfigBuild;

/**
 * 实现AuthApi，将调用连同回调转交给AuthLoginManager
 */
public class AuthFacade implements AuthApi {

    public ModelCallback callback;

    public AuthFacade(ModelCallback modelCallback) {
        callback = modelCallback;
    }

    @Override
    public void preLogin(Context context, AuthCallbacks.AppInfo info) {
        AuthLoginManager.getInstance().getAccessCode(context, callback, info);
    }

    @Override
    public void login(Context context, AuthCallbacks.AppInfo info, UIConfigBuild uiObject) {
        AuthLoginManager.getInstance().login(context, callback, info, uiObject);
    }

    @Override
    public void updateConfig(String config) {
        AuthLoginManager manager = AuthLoginManager.getInstance();
        // The config is stored first and then read back into authState, so authState holds what
        // pageConfig returns after the update.
        manager.pageConfig.setConfig(config);
        manager.authState.pageConfig = manager.pageConfig.getConfig();
    }

    @Override
    public void authorize(Context context, AuthCallbacks.AppInfo appInfo) {
        AuthLoginManager.getInstance().preLogin(context, callback, appInfo);
    }
}
