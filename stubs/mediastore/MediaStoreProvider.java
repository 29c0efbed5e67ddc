/*
 * Answers media content URIs from one SQLite store by matching the URI, choosing a table or view,
 * and narrowing the caller's selection to the id in the URI. Unlike Android's own media provider,
 * which runs in the system process, this one runs inside the app and keeps its store open for the
 * life of the process.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Android's media provider (android.provider.MediaStore, authority "media"), which
 * belongs to the system, not to the app. A small SQLite store serving the URIs the app uses:
 * audio media, albums and artists (derived from the audio rows; ids assigned by name), playlists
 * and their members, album art (rows album_id/_data and the art file), video media and image
 * media. Selections, arguments, projections (count(*) too) and sort orders go to SQLite as given.
 * {@link MediaScanner} fills it from a folder.
 */
public class MediaStoreProvider extends ContentProvider {
    public static final String AUTHORITY = "media";

    private static final int AUDIO = 1, AUDIO_ID = 2, ALBUMS = 3, ALBUM_ID = 4, ARTISTS = 5, ARTIST_ID = 6,
            PLAYLISTS = 7, PLAYLIST_ID = 8, MEMBERS = 9, MEMBER_ID = 10, ALBUMART = 11, ALBUMART_ID = 12,
            VIDEO = 13, VIDEO_ID = 14, IMAGES = 15, IMAGE_ID = 16;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String[] paths = {"audio/media", "audio/albums", "audio/artists", "audio/playlists",
                "audio/playlists/#/members", "audio/albumart", "video/media", "images/media"};
        int[] codes = {AUDIO, ALBUMS, ARTISTS, PLAYLISTS, MEMBERS, ALBUMART, VIDEO, IMAGES};
        for (int i = 0; i < paths.length; i++) {
            // The * accepts any volume name, so an internal-volume URI reads and writes the same
            // rows as an external one. Android's provider keeps the internal and external volumes
            // in separate databases.
            MATCHER.addURI(AUTHORITY, "*/" + paths[i], codes[i]);
            MATCHER.addURI(AUTHORITY, "*/" + paths[i] + "/#", codes[i] + 1);
        }
    }

    /** Every store opened in this process stays open, as the system's provider does. */
    private static final List<SQLiteOpenHelper> OPENED = new ArrayList<>();
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                String media = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
                        + " title TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER, mime_type TEXT";
                db.execSQL("CREATE TABLE audio (" + media + ", album TEXT, artist TEXT, album_id INTEGER,"
                        + " artist_id INTEGER, duration INTEGER DEFAULT 0, is_music INTEGER DEFAULT 1)");
                db.execSQL("CREATE TABLE video (" + media + ", duration INTEGER DEFAULT 0, resolution TEXT,"
                        + " width INTEGER, height INTEGER)");
                db.execSQL("CREATE TABLE images (" + media + ", width INTEGER, height INTEGER)");
                db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT UNIQUE)");
                db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY AUTOINCREMENT, artist TEXT UNIQUE)");
                db.execSQL("CREATE TABLE album_art (album_id INTEGER PRIMARY KEY, _data TEXT)");
                db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, _data TEXT,"
                        + " date_added INTEGER, date_modified INTEGER)");
                db.execSQL("CREATE TABLE playlist_members (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
                // Albums and artists exist while at least one song refers to them.
                db.execSQL("CREATE VIEW album_info AS SELECT al._id AS _id, al._id AS album_id, al.album AS album,"
                        + " MAX(m.artist) AS artist, MAX(m.artist_id) AS artist_id, COUNT(m._id) AS numsongs,"
                        + " art._data AS album_art FROM albums al JOIN audio m ON m.album_id = al._id"
                        + " LEFT JOIN album_art art ON art.album_id = al._id GROUP BY al._id");
                db.execSQL("CREATE VIEW artist_info AS SELECT ar._id AS _id, ar.artist AS artist,"
                        + " COUNT(DISTINCT m.album_id) AS number_of_albums, COUNT(m._id) AS number_of_tracks"
                        + " FROM artists ar JOIN audio m ON m.artist_id = ar._id GROUP BY ar._id");
                db.execSQL("CREATE VIEW members_info AS SELECT pm._id AS _id, pm.playlist_id AS playlist_id,"
                        + " pm.audio_id AS audio_id, pm.play_order AS play_order, m._data AS _data,"
                        + " m._display_name AS _display_name, m.title AS title, m.album AS album, m.artist AS artist,"
                        + " m.album_id AS album_id, m.artist_id AS artist_id, m.duration AS duration,"
                        + " m._size AS _size, m.date_added AS date_added, m.date_modified AS date_modified,"
                        + " m.mime_type AS mime_type FROM playlist_members pm JOIN audio m ON m._id = pm.audio_id");
                db.execSQL("CREATE TRIGGER audio_cleanup AFTER DELETE ON audio BEGIN"
                        + " DELETE FROM playlist_members WHERE audio_id = old._id; END");
                db.execSQL("CREATE TRIGGER playlist_cleanup AFTER DELETE ON playlists BEGIN"
                        + " DELETE FROM playlist_members WHERE playlist_id = old._id; END");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Only one version exists.
            }
        };
        OPENED.add(helper);
        return true;
    }

    /** The table read by a query on this kind of URI. */
    private static String readTable(int match) {
        switch (match) {
            case AUDIO: case AUDIO_ID: return "audio";
            case ALBUMS: case ALBUM_ID: return "album_info";
            case ARTISTS: case ARTIST_ID: return "artist_info";
            case PLAYLISTS: case PLAYLIST_ID: return "playlists";
            case MEMBERS: case MEMBER_ID: return "members_info";
            case ALBUMART: case ALBUMART_ID: return "album_art";
            case VIDEO: case VIDEO_ID: return "video";
            case IMAGES: case IMAGE_ID: return "images";
            default: throw new IllegalArgumentException("Unknown media URI");
        }
    }

    /** The table written by an insert, update or delete on this kind of URI. */
    private static String writeTable(int match, Uri uri) {
        switch (match) {
            case MEMBERS: case MEMBER_ID: return "playlist_members";
            case ALBUMS: case ALBUM_ID: case ARTISTS: case ARTIST_ID:
                throw new UnsupportedOperationException("Albums and artists follow the audio rows: " + uri);
            default: return readTable(match);
        }
    }

    /** The caller's selection narrowed to the row (and playlist) the URI names, as selection + args. */
    private static Object[] where(int match, Uri uri, String selection, String[] args) {
        if (match == MEMBERS || match == MEMBER_ID) {
            selection = DatabaseUtils.concatenateWhere(selection, "playlist_id = ?");
            args = DatabaseUtils.appendSelectionArgs(args, new String[]{uri.getPathSegments().get(3)});
        }
        if (match % 2 == 0) {
            selection = DatabaseUtils.concatenateWhere(selection, (match == ALBUMART_ID ? "album_id" : "_id") + " = ?");
            args = DatabaseUtils.appendSelectionArgs(args, new String[]{uri.getLastPathSegment()});
        }
        return new Object[]{selection, args};
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(readTable(match));
        Object[] w = where(match, uri, selection, selectionArgs);
        Cursor cursor = builder.query(helper.getReadableDatabase(), projection, (String) w[0], (String[]) w[1],
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        values = new ContentValues(values);
        long id;
        if (match == ALBUMART) {
            id = values.getAsLong("album_id");
            db.insertWithOnConflict("album_art", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            if (match == MEMBERS) {
                values.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
            } else if (match == AUDIO) {
                assignAlbumAndArtist(db, values, true);
            }
            if (match != MEMBERS && !values.containsKey("date_added")) {
                values.put("date_added", System.currentTimeMillis() / 1000);
            }
            id = db.insertOrThrow(writeTable(match, uri), null, values);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        values = new ContentValues(values);
        if (match == AUDIO || match == AUDIO_ID) {
            assignAlbumAndArtist(db, values, false);
        }
        Object[] w = where(match, uri, selection, selectionArgs);
        int count = db.update(writeTable(match, uri), values, (String) w[0], (String[]) w[1]);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        Object[] w = where(match, uri, selection, selectionArgs);
        int count = helper.getWritableDatabase().delete(writeTable(match, uri), (String) w[0], (String[]) w[1]);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Only item URIs of audio, video and images get a type, read from the row's mime_type.
        // Directory URIs give null here, whereas Android's provider answers them with directory
        // types such as vnd.android.cursor.dir/audio.
        int match = MATCHER.match(uri);
        if (match == AUDIO_ID || match == VIDEO_ID || match == IMAGE_ID) {
            try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
                return c.moveToFirst() ? c.getString(0) : null;
            }
        }
        return null;
    }

    /** Opens the file in the _data column of the row (a song, video, image or album art). */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return openFileHelper(uri, mode);
    }

    /**
     * Album and artist ids follow the names, as in the real store: the same name gives the same
     * id. A new row without a name gets "&lt;unknown&gt;".
     */
    private static void assignAlbumAndArtist(SQLiteDatabase db, ContentValues values, boolean isNew) {
        for (String column : new String[]{"album", "artist"}) {
            if (isNew && values.getAsString(column) == null) {
                values.put(column, "<unknown>");
            }
            String name = values.getAsString(column);
            if (name != null) {
                String table = column + "s";
                long id = DatabaseUtils.longForQuery(db, "SELECT COALESCE(MAX(_id), 0) FROM " + table
                        + " WHERE " + column + " = ?", new String[]{name});
                if (id == 0) {
                    ContentValues row = new ContentValues();
                    row.put(column, name);
                    id = db.insertOrThrow(table, null, row);
                }
                values.put(column + "_id", id);
            }
        }
    }
}
