/*
 * Holds a ThumbnailLoader reference and a static instance slot; neither is assigned here.
 */
package app.thumbnail;

public class ThumbnailHolder {
    public ThumbnailLoader loader;
    public static ThumbnailHolder instance;
}
