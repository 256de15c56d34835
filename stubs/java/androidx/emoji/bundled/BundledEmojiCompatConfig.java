// A stand-in for androidx.emoji-bundled's BundledEmojiCompatConfig, because no registry here serves
// androidx.emoji: a configuration that carries no font of its own.
package androidx.emoji.bundled;

import android.content.Context;

import androidx.emoji.text.EmojiCompat;

public class BundledEmojiCompatConfig extends EmojiCompat.Config {
    public BundledEmojiCompatConfig(Context context) {
        super();
    }
}
