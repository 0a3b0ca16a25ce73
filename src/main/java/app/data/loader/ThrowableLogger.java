package app.data.loader;

public final class ThrowableLogger implements j.a.a.d.b_2 {
    public static final ThrowableLogger INSTANCE = new ThrowableLogger();

    // The error is ignored.
    @Override
    public final void c(Object value) {
        // Any value that is not a Throwable makes this cast throw ClassCastException.
        Throwable throwable = (Throwable) value;
        DataHelper helper = DataHelper.instance;
    }
}
