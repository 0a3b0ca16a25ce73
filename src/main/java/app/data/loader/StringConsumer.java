/*
 * Casts each value to String and sets it on DataHelper.secondLive; setValue means delivery must be
 * on the main thread.
 */
package app.data.loader;

public final class StringConsumer implements io.reactivex.rxjava3.functions.Consumer<Object> {
    public static final StringConsumer INSTANCE = new StringConsumer();

    @Override
    public final void accept(Object value) {
        String text = (String) value;
        DataHelper.secondLive.setValue(text);
    }
}
