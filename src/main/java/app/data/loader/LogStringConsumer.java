/*
 * Posts each emitted item to DataHelper.keyLive via setValue; anything other than a String fails
 * the cast.
 */
package app.data.loader;

import io.reactivex.rxjava3.functions.Consumer;

public final class LogStringConsumer implements Consumer<Object> {
    public static final LogStringConsumer instance = new LogStringConsumer();

    public LogStringConsumer() {
    }

    @Override
    public final void accept(Object o) {
        String str = (String) o;
        DataHelper.keyLive.setValue(str);
    }
}
