// Stand-in for the face-verify SDK's spoken-consent ("wish") settings (com.veldavan.face.config.WishConfig).
package com.veldavan.face.config;

public class WishConfig {
    public String question;
}
