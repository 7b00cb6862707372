/*
 * Stand-in for the device's media store under Robolectric. The files in the folder that stands
 * for external storage are its videos (stand-in video files, see VideoDecoder), with ids 1, 2, ...
 * in name order, the size of the file and its last-modified time as the date taken. A video's
 * content uri opens its first frame as a JPEG: the thumbnail.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class MediaStoreStandIn extends ContentProvider {

	/** Makes folder the device's external storage, and this its media store. */
	public static void install(File folder) {
		ShadowEnvironment.setExternalStorageDirectory(folder.toPath());
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	private static File[] videos() {
		File[] files = Environment.getExternalStorageDirectory().listFiles(File::isFile);
		Arrays.sort(files);
		return files;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		File[] videos = videos();
		List<Long> ids = new ArrayList<>();
		// Ignores selection and selectionArgs, which the real media store applies as a WHERE
		// clause.
		if (uri.getPathSegments().size() > 3) {
			long id = ContentUris.parseId(uri);
			if (id >= 1 && id <= videos.length) {
				ids.add(id);
			}
		} else {
			for (long id = 1; id <= videos.length; id++) {
				ids.add(id);
			}
		}
		if (sortOrder != null) {
			String[] order = sortOrder.split(" ");
			// Only numeric columns can be sort keys here, with one optional DESC word; the real
			// store takes any SQL ORDER BY.
			Comparator<Long> byColumn = Comparator.comparing(id -> (Long) column(order[0], videos[(int) (id - 1)], id));
			ids.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? byColumn.reversed() : byColumn);
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		for (long id : ids) {
			MatrixCursor.RowBuilder row = cursor.newRow();
			for (String name : projection) {
				row.add(column(name, videos[(int) (id - 1)], id));
			}
		}
		return cursor;
	}

	private static Object column(String name, File video, long id) {
		switch (name) {
		case MediaStore.Video.Media._ID:
			return id;
		case MediaStore.Video.Media.DATA:
			return video.getPath();
		case MediaStore.Video.Media.DISPLAY_NAME:
			return video.getName();
		case MediaStore.Video.Media.SIZE:
			return video.length();
		case MediaStore.Video.Media.DURATION:
			return Long.parseLong(VideoDecoder.read(video.getPath()).getProperty("duration"));
		case MediaStore.Video.Media.DATE_ADDED:
			return video.lastModified() / 1000;
		case MediaStore.Video.Media.DATE_TAKEN:
			return video.lastModified();
		default:
			throw new IllegalArgumentException("No column " + name);
		}
	}

	/** What a video's uri opens is its thumbnail. */
	@Override
	public String getType(Uri uri) {
		// Every uri reports image/jpeg, while the real store reports a video's own MIME type.
		return "image/jpeg";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(uri.toString());
		File thumbnail = new File(getContext().getCacheDir(), "thumbnail" + ContentUris.parseId(uri) + ".jpg");
		try (FileOutputStream out = new FileOutputStream(thumbnail)) {
			retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST).compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			throw new FileNotFoundException(e.toString());
		}
		return ParcelFileDescriptor.open(thumbnail, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
