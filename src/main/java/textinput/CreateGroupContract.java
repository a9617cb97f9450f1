package textinput;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;

import com.solranor.im.activities.VerticalInputActivity;

/**
 * Edits a new group's name in the text input screen; the result is the text entered, "" when the
 * input was left without one.
 */
public class CreateGroupContract extends ActivityResultContract<CreateGroupInput, String> {

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, CreateGroupInput input) {
        return new Intent(context, VerticalInputActivity.class)
                .putExtra("text", input.text)
                .putExtra("hint", input.hint);
    }

    @NonNull
    @Override
    public String parseResult(int resultCode, Intent intent) {
        String text = resultCode == Activity.RESULT_OK && intent != null ? intent.getStringExtra("text") : null;
        return text == null ? "" : text;
    }
}
