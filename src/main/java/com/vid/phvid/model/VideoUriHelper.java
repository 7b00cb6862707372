/*
 * Reads the current row's _ID as text; the cursor must stand on a row and its projection must hold
 * _ID, or the lookup throws.
 */
package com.vid.phvid.model;

import android.database.Cursor;
import android.provider.MediaStore;

public class VideoUriHelper
{
	/** The media store id of the cursor's current row, as the last segment of its content uri. */
	public static String getVideoId(Cursor cursor)
	{
		return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
	}
}
