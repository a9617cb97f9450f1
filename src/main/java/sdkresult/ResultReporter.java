package sdkresult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Gives the app that called the open SDK entry (BNEntryActivity) its result: a code (0 done), a message, and the
 * request's own extras back, as the activity's result.
 */
public class ResultReporter {
    public static final String KEY_RESULT_CODE = "BainuResultCode";
    public static final String KEY_RESULT_MESSAGE = "BainuResultMessage";

    public static void report(Activity activity, int code, String message, Bundle extras) {
        Intent result = new Intent();
        if (extras != null) {
            result.putExtras(extras);
        }
        result.putExtra(KEY_RESULT_CODE, code);
        result.putExtra(KEY_RESULT_MESSAGE, message);
        activity.setResult(code == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
    }
}
