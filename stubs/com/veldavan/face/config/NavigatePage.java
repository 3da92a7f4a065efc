// Stand-in for the face-verify SDK's guide-page settings (com.veldavan.face.config.NavigatePage).
package com.veldavan.face.config;

/**
 * Holds the guide page's URL and switches as plain fields.
 */
public class NavigatePage {
    public String url;
    public boolean enable;
    public boolean needRareCharUi;

    public String getUrl() {
        return url;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isNeedRareCharUi() {
        return needRareCharUi;
    }
}
