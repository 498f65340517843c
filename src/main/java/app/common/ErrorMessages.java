/*
 * Picks the message shown after a failed activation or activation check.
 */
package app.common;

import com.ixbevan.star.chat.gpt.R;
import com.ixbevan.star.wars.AA;

public class ErrorMessages {
    public static String ofActivate(BaseResponse response) {
        return of(response, R.string.app_vip_active_fail);
    }

    public static String ofCheck(BaseResponse response) {
        return of(response, R.string.app_vip_check_fail);
    }

    private static String of(BaseResponse response, int fallback) {
        // The server's msg wins when present; a null response or an empty msg uses the localized
        // fallback.
        return response != null && StrUtils.isNotEmpty(response.msg) ? response.msg : AA.app.getString(fallback);
    }
}
