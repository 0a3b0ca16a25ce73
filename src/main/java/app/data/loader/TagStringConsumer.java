package app.data.loader;

import j.a.a.d.b_2;

/**
 * Passes each received value to DataHelper.fileLive; anything that is not a String fails the cast.
 */
public final class TagStringConsumer implements b_2 {
    public static final TagStringConsumer instance = new TagStringConsumer();

    public TagStringConsumer() {
    }

    @Override
    public final void c(Object o) {
        String str = (String) o;
        DataHelper.fileLive.i(str);
    }
}
