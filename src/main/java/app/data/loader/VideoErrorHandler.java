package app.data.loader;

/**
 * Error callback whose message is prefixed with "Video error ".
 */
public final class VideoErrorHandler implements j.a.a.d.b_2 {
    public static final VideoErrorHandler INSTANCE = new VideoErrorHandler();

    @Override
    public final void c(Object value) {
        Throwable throwable = (Throwable) value;
        FetchData fetchData = FetchData.INSTANCE;
        String message = "Video error " + throwable.getMessage();
    }
}
