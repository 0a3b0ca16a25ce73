/*
 * A key for a media entry whose identity is its int id alone. equals and hashCode ignore path and
 * thumbPath, so two keys that differ only in path count as one in sets and maps.
 */
package app.media.fetch;

public class MediaKey{
	public int id;
	public String path=null;
	public String thumbPath=null;
	public int sortOrder;
	public MediaKey(int id,String path,String thumbPath){
		this.id=id;
		// A null path is stored as an empty string; thumbPath is kept as given, null included.
		if (path == null) {
			path = "";
		}
		this.path=path;
		this.thumbPath=thumbPath;
	}
	
	@Override
	public boolean equals(Object obj){
		return obj instanceof MediaKey && this.id==((MediaKey) obj).id ? true:false;
	}
	
	@Override
	public int hashCode(){
		return id;
	}
}
