/*
 * A Serializable record of one media entry, with every field public and set directly by callers.
 */
package app.media.fetch;

import android.content.pm.ApplicationInfo;

import java.io.Serializable;

public class MediaItem implements Serializable {
    public ApplicationInfo appInfo;
    public String artistName;
    public String coverPath;
    public String displayName;
    public long duration;
    public String extra;
    public long mediaId;
    public String mimeType;
    public int mediaType;
    public String path;
    public long size;
    public long dateAdded,dateModified;
    public String title;
    /**
     * Emits comma-separated "key : value" pairs, always led by "status : false" whatever the
     * fields hold. appInfo and extra are left out.
     */
    @Override
    public String toString() {
      return "status : false,"+
      "mediaType : " + 
      mediaType + 
      ",mediaId : " + 
      mediaId + 
      ",mediaMimeType : " + 
      mimeType + 
      ",mediaTitle : " + 
      title + 
      ",mediaPath : " + 
      path + 
      ",artistName : " + 
      artistName + 
      ",mediaCoverPath : " + 
      coverPath+
      ",mediaSize : " + 
      size + 
      ",dateAdded : " + 
      dateAdded+
      ",dateModified : " + 
      dateModified+
      ",duration : " + 
      duration+
      ",displayName : " + 
      displayName;
    }
  }
