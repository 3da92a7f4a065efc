/*
 * Starts a direct phone call only after a chain of checks passes: CALL_PHONE permission granted,
 * telephony hardware present, a SIM state other than absent or unknown, a non-empty number, and an
 * activity that can handle ACTION_CALL. callPhone relies on hasSimCard and canResolveIntent for
 * two of those checks. The first check that fails returns false, and true means the call screen
 * was launched.
 */
package app.call;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.melberen.common.utils.LogExtKt;

/**
 * 拨打电话
 */
public class CallPhoneUtils {
    private static final String TAG = "CallPhoneUtils";

    /**
     * @return 返回是否执行拨打电话逻辑流程
     */
    public static boolean callPhone(Context context, String phone) {
        // Checked first because starting ACTION_CALL without this permission makes startActivity
        // throw a SecurityException.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            LogExtKt.log(TAG, "callPhonesImme: \u62e8\u6253\u7535\u8bdd\u6743\u9650\u672a\u5141\u8bb8");
            return false;
        }

        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            LogExtKt.log(TAG, "callPhonesImme: \u8bbe\u5907\u4e0d\u652f\u6301\u7535\u8bdd\u529f\u80fd");
            return false;
        }

        if (!hasSimCard(context)) {
            LogExtKt.log(TAG, "callPhonesImme: \u8bbe\u5907\u65e0SIM\u5361");
            return false;
        }

        // A null or empty number returns false without logging, unlike the checks above.
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // ACTION_CALL places the call straight away instead of opening the dialer for the user to
        // confirm.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        if (canResolveIntent(context, intent)) {
            // A non-Activity context such as an Application or Service needs
            // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            LogExtKt.log(TAG, "callPhonesImme: \u8df3\u8f6c\u62e8\u6253\u7535\u8bdd\u9875\u9762");
            return true;
        }
        return false;
    }


    /**
     * 检测是否有sim卡
     *
     * @return 是否有sim卡
     */
    public static boolean hasSimCard(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int state = manager.getSimState();
        LogExtKt.log(TAG, "hasSimCard\uff0csimState\uff1a" + state);
        boolean result = true;
        // Only ABSENT and UNKNOWN count as no SIM; every other state, including locked or
        // not-ready states, leaves result true.
        switch (state) {
            case TelephonyManager.SIM_STATE_ABSENT:
                result = false; // 没有SIM卡
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = false;
                break;
        }
        return result;
    }


    /**
     * 判断intent是否可用
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        // A null result means no installed activity matches, which lets callPhone return false
        // instead of hitting ActivityNotFoundException.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
