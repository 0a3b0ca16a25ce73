/*
 * Holds the column lists passed as projections to MediaStore queries for audio, images, video and
 * generic files.
 */
package app.media.fetch;

import android.provider.MediaStore;

/**
 * The arrays are public, static and not final, so any caller can replace or edit them, and that
 * changes every later query that uses them.
 */
public abstract  class MediaColumns{
	/**
	 * Column order fixes each column's index in the resulting cursor, so code that reads columns
	 * by index depends on this order and must change with it.
	 */
	public static String[] AUDIO_PROJECTION = new String[]{
	MediaStore.MediaColumns._ID,
	MediaStore.MediaColumns.TITLE,
	MediaStore.MediaColumns.DATA,
	MediaStore.MediaColumns.SIZE,
	MediaStore.MediaColumns.DATE_ADDED,
	MediaStore.MediaColumns.DATE_MODIFIED,
	MediaStore.Audio.AudioColumns.ARTIST,
	MediaStore.MediaColumns.DISPLAY_NAME,
	MediaStore.Audio.AudioColumns.DURATION,
	MediaStore.MediaColumns.MIME_TYPE,
	MediaStore.Audio.AudioColumns.ALBUM_ID
	};

	public static String[] IMAGE_PROJECTION = new String[]{
	MediaStore.MediaColumns._ID,
	MediaStore.MediaColumns.DISPLAY_NAME,
	MediaStore.MediaColumns.DATA,
	MediaStore.MediaColumns.SIZE,
	MediaStore.Images.ImageColumns.DATE_TAKEN,
	MediaStore.MediaColumns.MIME_TYPE,
	MediaStore.Images.ImageColumns.BUCKET_ID,
	MediaStore.MediaColumns.DATE_ADDED,
	MediaStore.MediaColumns.DATE_MODIFIED,
	MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
};

	public static String[] VIDEO_PROJECTION = new String[]{
	MediaStore.MediaColumns._ID,
	MediaStore.MediaColumns.DATA,
	MediaStore.MediaColumns.DISPLAY_NAME,
	MediaStore.MediaColumns.SIZE,
	MediaStore.Video.VideoColumns.DURATION,
	MediaStore.Images.ImageColumns.DATE_TAKEN,
	MediaStore.MediaColumns.DATE_ADDED,
	MediaStore.MediaColumns.DATE_MODIFIED,
	MediaStore.MediaColumns.DATA,
	MediaStore.MediaColumns.MIME_TYPE,
	MediaStore.Video.VideoColumns.BUCKET_ID,
	MediaStore.MediaColumns.BUCKET_DISPLAY_NAME
	};

	/**
	 * Unlike the other three lists, this one has no _ID column, so rows read with it carry no row
	 * id.
	 */
	public static String[] DOCUMENT_PROJECTION = new String[]{
	MediaStore.Files.FileColumns.TITLE,
	MediaStore.Files.FileColumns.DATA, 
	MediaStore.Files.FileColumns.MIME_TYPE,
	MediaStore.Files.FileColumns.DATE_ADDED,
	MediaStore.Files.FileColumns.DATE_MODIFIED,
	MediaStore.Files.FileColumns.SIZE
	};
	
}
