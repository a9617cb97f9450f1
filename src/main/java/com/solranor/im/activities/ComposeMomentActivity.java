package com.solranor.im.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.solranor.im.mvp.moment.compose.MomentComposeFragment;
import com.solranor.im.parser.IMessageParser;

/**
 * Hosts the moment composer. With no extras it composes a new moment; publish() opens it with a
 * shared message (text, image, link, video) already in place, and the extras of
 * MomentComposeFragment.withMomentForward() open it to forward a moment. The result is RESULT_OK
 * once the moment is sent.
 */
public class ComposeMomentActivity extends BaseTitleBarActivity {

    public static void publish(Activity activity, IMessageParser parser, int requestCode, boolean external) {
        activity.startActivityForResult(newIntent(activity, parser, external), requestCode);
    }

    public static void publish(Fragment fragment, IMessageParser parser, int requestCode, boolean external) {
        fragment.startActivityForResult(newIntent(fragment.requireContext(), parser, external), requestCode);
    }

    /**
     * Text shared from inside the app opens the full composer with the text filled in, as the topic
     * page does; text from another app (external) and any other message open the share mode.
     */
    private static Intent newIntent(Context context, IMessageParser parser, boolean external) {
        int mode = parser.getType() != 0 ? MomentComposeFragment.MODE_SHARE_IMAGE
                : external ? MomentComposeFragment.MODE_SHARE_TEXT : MomentComposeFragment.MODE_COMPOSE;
        Intent intent = new Intent(context, ComposeMomentActivity.class);
        intent.putExtras(MomentComposeFragment.withShareMode(null, mode, parser));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            loadMainFragment(MomentComposeFragment.class, getIntent().getExtras());
        }
    }
}
