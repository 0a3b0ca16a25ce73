package app.data.loader;

/**
 * Forwards each received String to DataHelper.secondLive.
 */
public final class StringConsumer implements j.a.a.d.b_2 {
    public static final StringConsumer INSTANCE = new StringConsumer();

    @Override
    public final void c(Object value) {
        String text = (String) value;
        DataHelper.secondLive.i(text);
    }
}
