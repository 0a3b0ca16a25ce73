/*
 * Casts each received value to Throwable, throwing ClassCastException for any other type, and does
 * nothing further.
 */
package app.data.loader;

public final class ThrowableLogger implements io.reactivex.rxjava3.functions.Consumer<Object> {
    public static final ThrowableLogger INSTANCE = new ThrowableLogger();

    // The error is ignored.
    @Override
    public final void accept(Object value) {
        Throwable throwable = (Throwable) value;
        DataHelper helper = DataHelper.INSTANCE;
    }
}
