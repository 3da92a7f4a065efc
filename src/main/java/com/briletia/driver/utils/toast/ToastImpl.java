/*
 * Toast whose show and cancel calls go straight to a ContainerFragment, which it builds once from
 * the application and itself and keeps for its whole life.
 */
package com.briletia.driver.utils.toast;

import android.app.Application;

public class ToastImpl extends BaseToast {
    /**
     * 提示消息容器
     */
    private final ContainerFragment helper;

    public ToastImpl(Application application) {
        this.helper = new ContainerFragment(application, this);
    }

    /**
     * 取消展示
     */
    @Override
    public void cancel() {
        helper.cancel();
    }

    /**
     * 展示提示消息
     */
    @Override
    public void show() {
        helper.show();
    }
}
