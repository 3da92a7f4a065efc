// Stand-in for the face-verify SDK's document-flow settings (com.veldavan.face.config.AndroidDocConfig).
package com.veldavan.face.config;

public class AndroidDocConfig {
    public String docType;
}
