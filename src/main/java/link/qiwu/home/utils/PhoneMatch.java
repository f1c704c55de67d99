package link.qiwu.home.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Mainland mobile number check; a wrong number is toasted here.
 */
public class PhoneMatch {

    public static boolean isPhone(Context context, String phone) {
        // A valid number has eleven digits, a 1 and then 3–9, such as 13812345678; spaces and +86
        // fail.
        if (phone.matches("1[3-9]\\d{9}")) {
            return true;
        }
        Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        return false;
    }
}
