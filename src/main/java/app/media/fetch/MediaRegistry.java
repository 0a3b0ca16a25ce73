/*
 * A process-wide singleton holding one shared, unsynchronized list of media items.
 */
package app.media.fetch;

import java.util.ArrayList;
import java.util.List;

public class MediaRegistry {
  public static final MediaRegistry instance = new MediaRegistry();

  public List<MediaItem> items = new ArrayList<>();
}
