package app.data.loader;

import j.a.a.d.b_2;

/**
 * Passes each received value to DataHelper.keyLive; anything that is not a String fails the cast.
 */
public final class LogStringConsumer implements b_2 {
    public static final LogStringConsumer instance = new LogStringConsumer();

    public LogStringConsumer() {
    }

    @Override
    public final void c(Object o) {
        String str = (String) o;
        DataHelper.keyLive.i(str);
    }
}
