/*
 * Opens profilepic.db at schema version 1, whose single table keeps picture blobs under an
 * autoincrement id. ShareUtils.getUserProfileBitmap reads its first row.
 */
package app.media.fetch;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ProfilePicDbHelper extends SQLiteOpenHelper {

	public ProfilePicDbHelper(Context context) {
		super(context, "profilepic.db", null, 1);
	}

	// Method is called during creation of the database
	@Override
	public void onCreate(SQLiteDatabase database){
		String qry = "CREATE TABLE profilepic (id INTEGER PRIMARY KEY AUTOINCREMENT,pic BLOB)";
		database.execSQL(qry);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}
}
