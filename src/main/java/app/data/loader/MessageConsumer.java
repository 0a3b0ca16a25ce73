/*
 * Casts each value to String and publishes it on DataHelper.progressLive with setValue, which
 * LiveData allows only on the main thread.
 */
package app.data.loader;

public final class MessageConsumer implements io.reactivex.rxjava3.functions.Consumer<Object> {
    public static final MessageConsumer INSTANCE = new MessageConsumer();

    @Override
    public final void accept(Object value) {
        String text = (String) value;
        DataHelper.progressLive.setValue(text);
    }
}
