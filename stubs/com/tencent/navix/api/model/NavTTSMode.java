// Stand-in for the Tencent NavX navigation SDK (not served): how much is said.
package com.tencent.navix.api.model;

public enum NavTTSMode {
    MODE_TTS_NORMAL, MODE_TTS_CONCISE, MODE_TTS_SILENT
}
