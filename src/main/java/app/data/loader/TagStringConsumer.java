/*
 * Posts each emitted item to DataHelper.fileLive via setValue; anything other than a String fails
 * the cast.
 */
package app.data.loader;

import io.reactivex.rxjava3.functions.Consumer;

public final class TagStringConsumer implements Consumer<Object> {
    public static final TagStringConsumer instance = new TagStringConsumer();

    public TagStringConsumer() {
    }

    @Override
    public final void accept(Object o) {
        String str = (String) o;
        DataHelper.fileLive.setValue(str);
    }
}
