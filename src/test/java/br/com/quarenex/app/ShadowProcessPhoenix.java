package br.com.quarenex.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.jakewharton.processphoenix.ProcessPhoenix;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's part of a process restart. On a phone the process is killed and the next intents
 * start in a new one; in this host that would end the JVM, so the app's task is cleared and the
 * intents start again in it.
 */
@Implements(ProcessPhoenix.class)
public class ShadowProcessPhoenix {
    @Implementation
    protected static void triggerRebirth(Context context, Intent... nextIntents) {
        for (Intent next : nextIntents) {
            context.startActivity(new Intent(next).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
        if (context instanceof Activity) ((Activity) context).finish();
    }
}
