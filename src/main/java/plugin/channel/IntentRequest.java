/*
 * Pairs one Intent with a new z5.k_2 created for each instance.
 */
package plugin.channel;

import android.content.Intent;

public final class IntentRequest {
    public IntentRequest(Intent intent) {
        this.intent = intent;
    }

    public final z5.k_2 completer = new z5.k_2();
    public final Intent intent;
}
