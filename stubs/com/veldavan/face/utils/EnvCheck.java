// Stand-in for the face-verify SDK's device check (com.veldavan.face.utils.EnvCheck): Android 5.0 or
// later, a processor the native face engine is built for, and a front camera.
package com.veldavan.face.utils;

import android.hardware.Camera;
import android.os.Build;

import java.util.Arrays;
import java.util.List;

/**
 * Runs three checks in order: OS level first, then processor ABI, then camera. It returns the
 * first failure, or ENV_SUCCESS once a front camera is found.
 */
public final class EnvCheck {
    private static final List<String> ENGINE_ABIS = Arrays.asList("arm64-v8a", "armeabi-v7a", "x86", "x86_64");

    private EnvCheck() {
    }

    public enum EnvErrorType {
        ENV_SUCCESS, ENV_ERROR_LOW_OS, ENV_ERROR_NO_FRONT_CAMERA, ENV_ERROR_UNSUPPORTED_CPU
    }

    @SuppressWarnings("deprecation")
    public static EnvErrorType checkEnv() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return EnvErrorType.ENV_ERROR_LOW_OS;
        }
        boolean abi = false;
        for (String supported : Build.SUPPORTED_ABIS) {
            abi |= ENGINE_ABIS.contains(supported);
        }
        if (!abi) {
            return EnvErrorType.ENV_ERROR_UNSUPPORTED_CPU;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return EnvErrorType.ENV_SUCCESS;
            }
        }
        return EnvErrorType.ENV_ERROR_NO_FRONT_CAMERA;
    }
}
