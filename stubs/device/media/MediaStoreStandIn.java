/*
 * One in-memory table, filled once in onCreate, backs every call: describe derives the columns for
 * scanned files and for inserts with a _data path, and rows turns a URI into a media-type and id
 * filter that query uses directly and update and delete use through where.
 */
package device.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.net.URLConnection;
import java.util.Locale;

/**
 * Stand-in for the device's media provider (MediaStore), which Robolectric lacks: a ContentProvider for the
 * authority "media" over one in-memory SQLite table "files" with the MediaStore columns the app uses. When created
 * it walks the storage root (Environment.getExternalStorageDirectory()) like the media scanner: media_type and
 * mime_type from the extension, bucket_id = the parent folder path's hashCode, bucket_display_name = the parent
 * folder's name, size and dates from the file, an image's width and height from BitmapFactory (true sizes under
 * GraphicsMode NATIVE; the legacy mode's decoder makes up 100x100); files in a folder with ".nomedia" are not media. It serves
 * content://media/VOLUME/images|video|audio/media[/ID] (rows of that media_type) and content://media/VOLUME/file[/ID]
 * (all rows); insert, update and delete change the table. Audio metadata is not read from the files: untagged
 * audio gets what the scanner gives it, artist "&lt;unknown&gt;" and the folder's name as album. Album art is not
 * served (opening it fails as for a song without art). Tests fill the storage folder before Device.storage(folder).
 */
public class MediaStoreStandIn extends ContentProvider {

    private static final int IMAGES = 1;
    private static final int AUDIO = 2;
    private static final int VIDEO = 3;
    private static final int FILES = 4;
    private static final int ID = 10;

    private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URIS.addURI(MediaStore.AUTHORITY, "*/images/media", IMAGES);
        URIS.addURI(MediaStore.AUTHORITY, "*/audio/media", AUDIO);
        URIS.addURI(MediaStore.AUTHORITY, "*/video/media", VIDEO);
        URIS.addURI(MediaStore.AUTHORITY, "*/file", FILES);
        URIS.addURI(MediaStore.AUTHORITY, "*/images/media/#", IMAGES + ID);
        URIS.addURI(MediaStore.AUTHORITY, "*/audio/media/#", AUDIO + ID);
        URIS.addURI(MediaStore.AUTHORITY, "*/video/media/#", VIDEO + ID);
        URIS.addURI(MediaStore.AUTHORITY, "*/file/#", FILES + ID);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, mime_type TEXT, media_type INTEGER DEFAULT 0, bucket_id INTEGER, bucket_display_name TEXT,"
                + " _size INTEGER, date_added INTEGER, date_modified INTEGER, width INTEGER, height INTEGER,"
                + " resolution TEXT, duration INTEGER, album TEXT, album_id INTEGER, artist TEXT, artist_id INTEGER,"
                + " track INTEGER, is_music INTEGER DEFAULT 0)");
        scan(Environment.getExternalStorageDirectory(), false);
        return true;
    }

    private void scan(File folder, boolean noMedia) {
        File[] children = folder == null ? null : folder.listFiles();
        if (children == null) {
            return;
        }
        noMedia = noMedia || new File(folder, ".nomedia").exists();
        for (File child : children) {
            if (child.isDirectory()) {
                scan(child, noMedia);
            } else {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, child.getPath());
                describe(values, noMedia ? MediaStore.Files.FileColumns.MEDIA_TYPE_NONE : -1);
                db.insert("files", null, values);
            }
        }
    }

    /** Fills what the scanner derives from the file at values' _data; mediaType -1 means from the extension. */
    private static void describe(ContentValues values, int mediaType) {
        File file = new File(values.getAsString(MediaStore.MediaColumns.DATA));
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mime == null) {
            mime = URLConnection.guessContentTypeFromName(name);
        }
        if (mediaType < 0) {
            mediaType = mime == null ? MediaStore.Files.FileColumns.MEDIA_TYPE_NONE
                    : mime.startsWith("image/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    : mime.startsWith("audio/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
                    : mime.startsWith("video/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                    : MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
        }
        File parent = file.getParentFile();
        String folder = parent == null ? "" : parent.getName();
        putIfAbsent(values, MediaStore.MediaColumns.DISPLAY_NAME, name);
        putIfAbsent(values, MediaStore.MediaColumns.TITLE, dot < 0 ? name : name.substring(0, dot));
        putIfAbsent(values, MediaStore.MediaColumns.MIME_TYPE, mime);
        putIfAbsent(values, MediaStore.Files.FileColumns.MEDIA_TYPE, mediaType);
        putIfAbsent(values, MediaStore.MediaColumns.BUCKET_ID, parent == null ? null : parent.getPath().hashCode());
        putIfAbsent(values, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, folder);
        putIfAbsent(values, MediaStore.MediaColumns.SIZE, file.length());
        putIfAbsent(values, MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        putIfAbsent(values, MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            if (bounds.outWidth > 0 && bounds.outHeight > 0) {
                putIfAbsent(values, MediaStore.MediaColumns.WIDTH, bounds.outWidth);
                putIfAbsent(values, MediaStore.MediaColumns.HEIGHT, bounds.outHeight);
            }
        } else if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO) {
            putIfAbsent(values, MediaStore.Audio.AudioColumns.ARTIST, MediaStore.UNKNOWN_STRING);
            putIfAbsent(values, MediaStore.Audio.AudioColumns.ARTIST_ID, MediaStore.UNKNOWN_STRING.hashCode() & 0x7fffffffL);
            putIfAbsent(values, MediaStore.Audio.AudioColumns.ALBUM, folder);
            putIfAbsent(values, MediaStore.Audio.AudioColumns.ALBUM_ID, (parent == null ? "" : parent.getPath()).hashCode() & 0x7fffffffL);
            // Music unless it lies in a folder the scanner keeps for other sounds.
            String lower = file.getPath().toLowerCase(Locale.ROOT);
            boolean other = false;
            for (String dir : new String[]{"/ringtones/", "/notifications/", "/alarms/", "/podcasts/", "/audiobooks/", "/recordings/"}) {
                other |= lower.contains(dir);
            }
            putIfAbsent(values, MediaStore.Audio.AudioColumns.IS_MUSIC, other ? 0 : 1);
        }
    }

    private static void putIfAbsent(ContentValues values, String key, Object value) {
        if (values.containsKey(key) || value == null) {
            return;
        }
        if (value instanceof String) {
            values.put(key, (String) value);
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else {
            values.put(key, (Integer) value);
        }
    }

    /** The rows a URI stands for: its media type and, with an id at its end, that one row. */
    private SQLiteQueryBuilder rows(Uri uri) {
        int match = URIS.match(uri);
        // Only these eight patterns are served; other MediaStore URIs, such as the audio albums or
        // artists tables, throw here, while the device's provider answers them.
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("files");
        String where = null;
        if (match % ID != FILES) {
            where = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + (match % ID);
        }
        if (match > ID) {
            String byId = MediaStore.MediaColumns._ID + "=" + ContentUris.parseId(uri);
            where = where == null ? byId : where + " AND " + byId;
        }
        if (where != null) {
            builder.appendWhere(where);
        }
        return builder;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return rows(uri).query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = URIS.match(uri);
        if (match == UriMatcher.NO_MATCH || match > ID) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        ContentValues row = new ContentValues(values);
        String path = row.getAsString(MediaStore.MediaColumns.DATA);
        if (path != null) {
            describe(row, match == FILES ? -1 : match);
        }
        // A path already in the table is that row again, as when the scanner meets a known file.
        if (path != null) {
            Cursor known = db.query("files", new String[]{MediaStore.MediaColumns._ID}, "_data=?", new String[]{path}, null, null, null);
            try {
                if (known.moveToFirst()) {
                    long id = known.getLong(0);
                    row.remove(MediaStore.MediaColumns.DATE_ADDED);
                    db.update("files", row, "_id=" + id, null);
                    return ContentUris.withAppendedId(uri, id);
                }
            } finally {
                known.close();
            }
        }
        long id = db.insert("files", null, row);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = new ContentValues(values);
        String path = row.getAsString(MediaStore.MediaColumns.DATA);
        if (path != null) {
            // A new path renames the row: its name and folder follow, as the provider derives them from _data.
            File file = new File(path);
            putIfAbsent(row, MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            if (file.getParentFile() != null) {
                putIfAbsent(row, MediaStore.MediaColumns.BUCKET_ID, file.getParent().hashCode());
                putIfAbsent(row, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
            }
        }
        return db.update("files", row, where(uri, selection), selectionArgs);
    }

    /**
     * Removes rows only and leaves the file on disk, whereas the device's provider deletes the
     * file of a deleted media row.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("files", where(uri, selection), selectionArgs);
    }

    /** The URI's rows and the caller's selection as one where clause. */
    private String where(Uri uri, String selection) {
        SQLiteQueryBuilder builder = rows(uri);
        String own = builder.buildQuery(new String[]{MediaStore.MediaColumns._ID}, selection, null, null, null, null);
        return MediaStore.MediaColumns._ID + " IN (" + own + ")";
    }

    /**
     * Always null; the device's provider gives a MIME type for its URIs.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }
}
