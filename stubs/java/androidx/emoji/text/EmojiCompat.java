// A stand-in for androidx.emoji's EmojiCompat, because no registry here serves androidx.emoji:
// init makes the one instance; the platform's own fonts draw emoji.
package androidx.emoji.text;

public class EmojiCompat {
    private static volatile EmojiCompat instance;

    private EmojiCompat() {
    }

    public static EmojiCompat init(Config config) {
        instance = new EmojiCompat();
        return instance;
    }

    public abstract static class Config {
        protected Config() {
        }
    }
}
