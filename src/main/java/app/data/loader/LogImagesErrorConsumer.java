package app.data.loader;

public final class LogImagesErrorConsumer implements j.a.a.d.b_2 {
    public static final LogImagesErrorConsumer instance = new LogImagesErrorConsumer();

    @Override
    public final void c(Object obj) {
        // Error handler for the image load. The value must be a Throwable.
        Throwable throwable = (Throwable) obj;
        String logMsg = "Images Error " + throwable.getMessage();
    }
}
