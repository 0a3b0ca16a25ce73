/*
 * A stateless consumer that discards each emitted value, for subscriptions that need none.
 */
package app.data.loader;

public final class ResultIgnoringConsumer implements io.reactivex.rxjava3.functions.Consumer<Object> {
    public static final ResultIgnoringConsumer instance = new ResultIgnoringConsumer();

    @Override
    public final void accept(Object obj) {
        // The result is not used.
    }
}
