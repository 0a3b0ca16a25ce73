package app.data.loader;

/**
 * Consumer for calls run only for their side effects.
 */
public final class ResultIgnoringConsumer implements j.a.a.d.b_2 {
    public static final ResultIgnoringConsumer instance = new ResultIgnoringConsumer();

    @Override
    public final void c(Object obj) {
        // The result is not used.
    }
}
