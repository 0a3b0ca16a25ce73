package app.data.loader;

/**
 * Forwards each received String to DataHelper.progressLive.
 */
public final class MessageConsumer implements j.a.a.d.b_2 {
    public static final MessageConsumer INSTANCE = new MessageConsumer();

    @Override
    public final void c(Object value) {
        String text = (String) value;
        DataHelper.progressLive.i(text);
    }
}
