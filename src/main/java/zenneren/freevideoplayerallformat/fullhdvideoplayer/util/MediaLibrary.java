/*
 * Loads audio from the Android MediaStore into model items and manages the shared playback queue
 * held in the static PlayerState fields. The song loaders skip rows with an empty file path and
 * put "Song Unknown" or "Unknown" in place of blank titles and artists. Playlists are created,
 * renamed, cleared and extended through the provider's playlist tables. restorePlaybackState
 * rebuilds the queue from saved preferences by calling the same loaders. The queue methods edit
 * PlayerState.playlist, shuffleOrder and currentIndex together, then refresh the MainActivity
 * panel, so the calling Activity must be a MainActivity.
 */
package zenneren.freevideoplayerallformat.fullhdvideoplayer.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenneren.freevideoplayerallformat.fullhdvideoplayer.R;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.activity.MainActivity;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.playback.PlaybackServiceLauncher;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.ArtistItem;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.GenreItem;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.PlaylistItem;
import zenneren.freevideoplayerallformat.fullhdvideoplayer.mediamodel.VideoItem;

public class MediaLibrary {
	/**
	 * Maps an artist name to an album id and is filled by getAlbums. Each put overwrites, so an
	 * artist with several albums keeps the id of the last one in ALBUM ASC order. Entries are
	 * never removed here and persist across calls.
	 */
	public static HashMap<String, Long> mArtistAlbumID = new HashMap<>();

	/**
	 * Looks up one song by media id and returns null for a null context, an id of 0, no matching
	 * row or an empty file path.
	 */
	public static VideoItem getSong(Context context, long id) {
		if(context == null || id == 0) return null;
		String projection[] = { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.ARTIST_ID,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.DATE_ADDED
		};

		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				projection,
				MediaStore.Audio.Media._ID + "=" + id,
				null,
				null);

		// The cursor is closed on every path: after reading the single row, or in the else branch
		// when it is empty.
		if (cursor != null && cursor.moveToFirst()) {
			long songID = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
			String songTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
			String songAlbum = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
			String songArtist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
			String songData = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
			long songAlbumID = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
			long songArtistID = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
			long songDuration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
			long songDateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED));
			cursor.close();

			if(TextUtils.isEmpty(songData)) {
				return null;
			}else{
				return new VideoItem(
						songID, TextUtils.isEmpty(songTitle)?"Song Unknown":songTitle,
						songAlbum, TextUtils.isEmpty(songArtist)?"Unknown":songArtist,
						songData, songAlbumID, songArtistID, songDuration, songDateAdded);
			}
		}else{
			if(cursor != null) cursor.close();
			return null;
		}
	}

	/**
	 * Rebuilds the queue from the preferences "song_list_id", "song_type", "song_id" and
	 * "song_pos". It returns true only when the saved song id is found in the reloaded list, and
	 * false if either saved list value is 0 or the list comes back null or empty.
	 */
	public static boolean restorePlaybackState(Context context){
		if(context == null) return false;
		SharedPreferences prefs = MediaUtils.getDefaultPrefs(context);

		long songListId = prefs.getLong("song_list_id", 0);
		int songListType = prefs.getInt("song_type", 0);

		AppLog.info(songListId+" - "+songListType);
		if(songListId != 0 && songListType != 0) {
			PlayerState.songListId = songListId;
			PlayerState.songListType = songListType;

			long songId = prefs.getLong("song_id", 0);
			int pos = prefs.getInt("song_pos", -1);

			List<VideoItem> tempList;
			// The saved type chooses the loader: 8 loads a folder from "path_folder", 1 favorites,
			// 2 history, 3 a playlist, 4 and 5 filter by artist id or album id, and any other
			// non-zero value loads the whole library.
			switch (songListType) {
				case 8:
					tempList = getSongsInFolder(context, prefs.getString("path_folder", null));
					break;
				case 1:
					tempList = getFavoriteSongs(context);
					break;
				case 2:
					tempList = getHistorySongs(context);
					break;
				case 3:
					tempList = getPlaylistSongs(context, PlayerState.songListId);
					break;
				case 4:
					tempList = querySongs(context, MediaStore.Audio.Media.ARTIST_ID + " = "
							+ PlayerState.songListId);
					break;
				case 5:
					tempList = querySongs(context, MediaStore.Audio.Media.ALBUM_ID + " = "
							+ PlayerState.songListId);
					break;
				default:
					tempList = querySongs(context, null);
			}


			if(tempList != null && !tempList.isEmpty()){
				PlayerState.needsReload = true;
				// The playlist is replaced before the saved song is looked for. If no item
				// matches, the new playlist and the needsReload flag stay and false is returned.
				PlayerState.playlist.clear();
				PlayerState.playlist.addAll(tempList);

				for(int i=0; i<tempList.size(); i++){
					if(songId == tempList.get(i).getId()){
						if(i != -1){
							PlayerState.currentSongId = songId;

							// The saved position is used only when it points at the same item that
							// matched the id. Example: a match at index 2 with song_pos 2 gives
							// currentIndex 2, while song_pos 5 resets the index to 0 and the
							// current id to the first item's id.
							if(pos >= 0 && pos < tempList.size() && pos == i)
								PlayerState.currentIndex = pos;
							else{
								PlayerState.currentIndex = 0;
								PlayerState.currentSongId = tempList.get(0).getId();
							}
						}else{
							PlayerState.currentIndex = 0;
							PlayerState.currentSongId = tempList.get(0).getId();
						}

						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Returns history songs in the stored order. A null context gives an empty list, but an empty
	 * history preference gives null, so callers must handle both.
	 */
	public static List<VideoItem> getHistorySongs(Context context){
		List<VideoItem> list = new ArrayList<>();
		if(context == null) return list;
		SharedPreferences mSettings = MediaUtils.getDefaultPrefs(context);
		String listString = mSettings.getString("pref_list_history", "");

		if("".equals(listString)) return null;
		int listLimit = mSettings.getInt("pref_num_of_song_history", 50);
		// The stored value is comma-separated ids with a trailing comma, so the last character is
		// cut. Example: "12,7,30," becomes "12,7,30", which fits inside the SQL IN (...) clause.
		listString = listString.substring(0, listString.length()-1);
		// The query runs on the full, untrimmed id list before the limit below is applied.
		List<VideoItem> listSongs = querySongs(context, MediaStore.Audio.Media._ID + " IN ("+listString+")");
		String lastPlayedList[] = listString.split(",");

		// When there are more ids than the limit, only the first listLimit are kept and written
		// back with a trailing comma. Example: 60 ids and the default limit of 50 keep ids 1 to
		// 50.
		if(lastPlayedList.length > listLimit){
			String tempString = "";
			for(int i = 0; i< listLimit; i++)
				tempString += lastPlayedList[i]+",";
			lastPlayedList = tempString.split(",");
			mSettings.edit().putString("pref_list_history", tempString).apply();
		}

		// The provider returns rows in its own sorted order, so the matches are put back into
		// history order here. Each found song is removed from listSongs, so it is matched only
		// once, and ids with no media row are dropped. A non-numeric entry makes Long.parseLong
		// throw NumberFormatException.
		for(String lastPlayed : lastPlayedList){
			for(int j=0; j<listSongs.size(); j++){
				if(listSongs.get(j).getId() == Long.parseLong(lastPlayed)) {
					list.add(listSongs.get(j));
					listSongs.remove(j);
					break;
				}
			}
		}
		return list;
	}

	/**
	 * A null context gives an empty list and an empty favorites preference gives null. Otherwise
	 * the stored ids lose their trailing comma and are passed to querySongs as an IN filter.
	 */
	public static List<VideoItem> getFavoriteSongs(Context context){
		if(context == null) return new ArrayList<>();
		SharedPreferences mSettings = MediaUtils.getDefaultPrefs(context);
		String listFavoritesString = mSettings.getString("pref_list_favorites", "");

		if("".equals(listFavoritesString)) return null;
		listFavoritesString = listFavoritesString.substring(0, listFavoritesString.length()-1);

		return querySongs(context, MediaStore.Audio.Media._ID + " IN ("+listFavoritesString+")");
	}

	/**
	 * Runs a MediaStore audio query with an optional raw SQL selection and returns the
	 * non-empty-path rows, sorted by the user's sort preference. When where is null it also
	 * rebuilds the music-folder preferences with a count of songs per folder.
	 */
	public static List<VideoItem> querySongs(Context context, String where) {
		 List<VideoItem> mVideoItemList = new ArrayList<>();
		if(context == null) return mVideoItemList;

		String projection[] = { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.ARTIST_ID,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.DATE_ADDED
		};

		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				projection,
				where,
				null,
				MediaStore.Audio.Media.DATE_ADDED + " DESC");
		Map<String, Integer> mPathMap = new HashMap<>();
		SharedPreferences musicFolders = MediaUtils.getMusicFolderPrefs(context);

		// Every folder already saved starts at 0. After the scan it is rewritten only if it still
		// holds songs, so a folder that has become empty is dropped.
		if(where == null) {
			Map<String, ?> map = musicFolders.getAll();
			for (Map.Entry<String, ?> entry : map.entrySet()) {
				mPathMap.put(entry.getKey(), 0);
			}
		}

		if (cursor != null && cursor.moveToFirst()) {
			do {
				long songID = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
				String songTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
				String songAlbum = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
				String songArtist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
				String songData = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
				long songAlbumID = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
				long songArtistID = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
				long songDuration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
				long songDateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED));

				if(!TextUtils.isEmpty(songData)) {
					mVideoItemList.add(new VideoItem(
							songID,
							TextUtils.isEmpty(songTitle)?"Song Unknown":songTitle,
							songAlbum,
							TextUtils.isEmpty(songArtist)?"Unknown":songArtist,
							songData,
							songAlbumID,
							songArtistID,
							songDuration,
							songDateAdded));

					if(where == null) {
						// The folder is the path up to the last slash. Example:
						// "/sdcard/Music/a.mp3" adds one to "/sdcard/Music".
						int index = songData.lastIndexOf("/");
						String path = songData.substring(0, index);

						if (mPathMap.containsKey(path))
							mPathMap.put(path, mPathMap.get(path) + 1);
						else
							mPathMap.put(path, 1);
					}
				}
			} while(cursor.moveToNext());
			cursor.close();
		} else if(cursor != null) cursor.close();

		if(where == null){
			SharedPreferences.Editor editor = musicFolders.edit();
			// The folder preferences are cleared and then refilled from the counts gathered in
			// this scan.
			editor.clear();
			for(Map.Entry<String, Integer> val : mPathMap.entrySet()){
				// The clear is committed by the first apply inside this loop, or by the one after
				// it when no folder has a count.
				if(val.getValue() > 0)
					editor.putInt(val.getKey(), val.getValue()).apply();
			}
			editor.apply();
		}

		SharedPreferences prefs = MediaUtils.getDefaultPrefs(context);
		// The sort settings are kept in static fields on VideoItem and are set from preferences
		// just before sorting. Collections.sort is stable, so items that compare equal keep the
		// newest-first order returned by the query.
		VideoItem.sortMode = prefs.getInt("pref_sort_by", 0);
		VideoItem.sortOrder = prefs.getInt("pref_sort_order", 0);
		Collections.sort(mVideoItemList);
		return mVideoItemList;
	}

	/**
	 * Returns songs whose file path contains pathName anywhere, so files in subfolders are
	 * included. Example: "/Music" matches "/sdcard/Music/Rock/x.mp3". A null context or empty path
	 * gives an empty list.
	 */
	public static List<VideoItem> getSongsInFolder(Context context, String pathName){
		List<VideoItem> mVideoItemList = new ArrayList<>();
		if(context == null || TextUtils.isEmpty(pathName)) return mVideoItemList;

		String projection[] = { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.ARTIST_ID,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.DATE_ADDED
		};

		ContentResolver resolver = context.getContentResolver();
		String orderBy = MediaStore.Audio.Media.DATE_ADDED;

		// The path is passed as a bound argument, but inside LIKE any % or _ in it still acts as a
		// wildcard.
		Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,projection,MediaStore.Audio.Media.DATA +" LIKE ?", new String[] {"%"+pathName+"%" }, orderBy);

		if (cursor != null && cursor.moveToFirst()) {
			do {
				long songID = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
				String songTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
				String songAlbum = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
				String songArtist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
				String songData = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
				long songAlbumID = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
				long songArtistID = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
				long songDuration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
				long songDateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED));

				if(!TextUtils.isEmpty(songData)) {
					mVideoItemList.add(new VideoItem(
							songID,
							TextUtils.isEmpty(songTitle)?"Song Unknown":songTitle,
							songAlbum,
							TextUtils.isEmpty(songArtist)?"Unknown":songArtist,
							songData,
							songAlbumID,
							songArtistID,
							songDuration,
							songDateAdded));
				}
			} while(cursor.moveToNext());
			cursor.close();
		} else if(cursor != null) cursor.close();

		SharedPreferences prefs = MediaUtils.getDefaultPrefs(context);
		VideoItem.sortMode = prefs.getInt("pref_sort_by", 0);
		VideoItem.sortOrder = prefs.getInt("pref_sort_order", 0);
		// The DATE_ADDED ascending order from the query only decides how equal items end up after
		// this sort.
		Collections.sort(mVideoItemList);

		return mVideoItemList;
	}

	/**
	 * Deletes the playlist row by id and returns the provider's count of deleted rows, which is 0
	 * for a null context or an unknown id.
	 */
	public static int deletePlaylist(Context context, long playlistID){
		int rowAffected = 0;
		if(context == null) return rowAffected;
		ContentResolver resolver = context.getContentResolver();
		rowAffected = resolver.delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, MediaStore.Audio.Playlists._ID+"=?", new String[]{String.valueOf(playlistID)});
		return rowAffected;
	}

	/**
	 * Sets a new NAME on the playlist row and returns the number of rows updated, which is 0 for a
	 * null context or no match.
	 */
	public static int renamePlaylist(Context context, long playlistID, String newPlaylistName){
		int rowAffected = 0;
		if(context == null) return rowAffected;

		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Playlists.NAME, newPlaylistName);
		rowAffected = resolver.update(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values, MediaStore.Audio.Playlists._ID+"=?", new String[]{String.valueOf(playlistID)});
		return rowAffected;
	}

	/**
	 * Lists playlists newest first. For each one, a second count(*) query on its members URI
	 * supplies the song count, so there is one extra query per playlist, and a failed count leaves
	 * the number at 0.
	 */
	public static List<PlaylistItem> getPlaylists(Context context) {
		List<PlaylistItem> mPlaylistList = new ArrayList<>();
		if(context == null) return mPlaylistList;
		String projection[] = { MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME, MediaStore.Audio.Playlists.DATE_ADDED };
		String sort = MediaStore.Audio.Playlists.DATE_ADDED + " DESC";

		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, projection, null, null, sort);

		if (cursor != null && cursor.moveToFirst()) {
			int idCol = cursor.getColumnIndex(MediaStore.Audio.Playlists._ID);
			int nameCol = cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME);
			int dateCol = cursor.getColumnIndex(MediaStore.Audio.Playlists.DATE_ADDED);

			do {
				long id = cursor.getLong(idCol);
				String name = cursor.getString(nameCol);
				name = (TextUtils.isEmpty(name))?"Unknown":name;
				long dateAdded = cursor.getLong(dateCol);

				int numOfSongs = 0;
				String numProjection[] = new String[] { "count(*)" };
				Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", id);
				Cursor cursorCount = resolver.query(uri, numProjection, null, null, null);

				if (cursorCount != null && cursorCount.moveToFirst()){
					numOfSongs = cursorCount.getInt(0);
					cursorCount.close();
				}

				mPlaylistList.add(new PlaylistItem(id, name, numOfSongs, dateAdded));
			} while(cursor.moveToNext());
			cursor.close();
		} else if(cursor != null) cursor.close();

		return mPlaylistList;
	}

	/**
	 * Returns a playlist's songs ordered by DATE_ADDED descending, not by play order, and they are
	 * not re-sorted by the user's preference. A null context or an id of 0 or less gives an empty
	 * list.
	 */
	public static List<VideoItem> getPlaylistSongs(Context context, long playlistID) {
		if(context == null || playlistID <= 0) return new ArrayList<>();

		List<VideoItem> mVideoItemList = new ArrayList<>();
		String projection[] = { MediaStore.Audio.Playlists.Members.AUDIO_ID,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.ARTIST_ID,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.DATE_ADDED
		};
		String sort = MediaStore.Audio.Media.DATE_ADDED + " DESC";

		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistID), projection, null, null, sort);

		if (cursor != null && cursor.moveToFirst()) {
			do {
				// AUDIO_ID is read instead of the member row's own id, so item ids match the media
				// ids used by querySongs, getSong and PlayerState.
				long songID = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID));
				String songTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.TITLE));
				String songAlbum = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.ALBUM));
				String songArtist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.ARTIST));
				String songData = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.DATA));
				long songAlbumID = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.ALBUM_ID));
				long songArtistID = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.ARTIST_ID));
				long songDuration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.DURATION));
				long songDateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.DATE_ADDED));

				if(!TextUtils.isEmpty(songData)) {
					mVideoItemList.add(new VideoItem(
							songID,
							TextUtils.isEmpty(songTitle)?"Song Unknown":songTitle,
							songAlbum,
							TextUtils.isEmpty(songArtist)?"Unknown":songArtist,
							songData,
							songAlbumID,
							songArtistID,
							songDuration,
							songDateAdded));
				}
			} while(cursor.moveToNext());
			cursor.close();
		} else if(cursor != null) cursor.close();

		return mVideoItemList;
	}

	/**
	 * Lists albums in ascending name order, each as an ArtistItem with album id, album name,
	 * artist name, art path, song count and 0L. As a side effect it refreshes mArtistAlbumID.
	 */
	public static List<ArtistItem> getAlbums(Context context) {
		List<ArtistItem> mArtistAlbumItemList = new ArrayList<>();
		if(context == null) return mArtistAlbumItemList;
		String projection[] = { MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.ALBUM_ART, MediaStore.Audio.Albums.NUMBER_OF_SONGS };
		String sort = MediaStore.Audio.Media.ALBUM + " ASC";

		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection, null, null, sort);

		if (cursor != null && cursor.moveToFirst()) {
			do {
				long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Albums._ID));
				String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM));
				name = TextUtils.isEmpty(name)?"Unknown":name;
				String artistName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ARTIST));
				artistName = TextUtils.isEmpty(artistName)?"Unknown":artistName;
				String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
				int numOfSongs = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS));

				mArtistAlbumItemList.add(new ArtistItem(id, name, artistName, imagePath, numOfSongs, 0L));
				mArtistAlbumID.put(artistName, id);
			} while(cursor.moveToNext());
			cursor.close();
		} else if(cursor != null) cursor.close();

		return mArtistAlbumItemList;
	}

	/**
	 * Lists artists in ascending name order, each as a GenreItem with the artist id, name, track
	 * count and 0L.
	 */
	public static List<GenreItem> getArtists(Context context) {
		List<GenreItem> mArtistList = new ArrayList<>();
		if(context == null) return mArtistList;
		String projection[] = { MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST, MediaStore.Audio.Artists.NUMBER_OF_TRACKS };
		String sort = MediaStore.Audio.Artists.ARTIST + " ASC";

		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, projection, null, null, sort);

		if (cursor != null && cursor.moveToFirst()) {
			do {
				long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Artists._ID));
				String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST));
				name = TextUtils.isEmpty(name)?"Unknown":name;
				int numOfSongs = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS));

				mArtistList.add(new GenreItem(id, name, numOfSongs, 0L));
			} while(cursor.moveToNext());
			cursor.close();
		} else if(cursor != null) cursor.close();

		return mArtistList;
	}

	/**
	 * Decodes the album-art image for an album id from the media provider's albumart URI. It
	 * returns null when no descriptor is opened or when any Exception or Error occurs, such as a
	 * missing file or an OutOfMemoryError while decoding.
	 */
	public static Bitmap getAlbumArt(Context context, long albumID){
		if(context == null) return null;
		Bitmap mBitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();

		try{
			ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumID), "r");
			if(descriptor != null){
				mBitmap = BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor(), null, options);
				descriptor.close();
			}
		} catch (Error | Exception e){
		}

		return mBitmap;
	}

	/**
	 * Builds the same albumart content URI without opening it, so the image can be loaded lazily
	 * elsewhere.
	 */
	public static Uri getAlbumArtUri(long albumID){
		return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumID);
	}

	/**
	 * Adds a song to the end of the playlist with this name, matched case-insensitively, and
	 * creates the playlist if none matches. It shows a toast for every outcome and returns true
	 * only when a member row is inserted. The context is used without a null check.
	 */
	public static boolean addSongToPlaylist(Context context, String playlistName, long songID){
		if(songID == 0){
			ToastUtils.showToastRes(context, R.string.song_not_exist, Toast.LENGTH_LONG);
			return false;
		}

		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME }, null, null, null);
		long playlistID = 0;
		Uri mUri;

		if(cursor != null && cursor.moveToFirst()){
			int colIndex = cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME);
			String name;
			do{
				name = cursor.getString(colIndex);
				if(name.equalsIgnoreCase(playlistName)){
					playlistID = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
					break;
				}
			}while(cursor.moveToNext());
			cursor.close();
		} else if(cursor != null) cursor.close();

		// The Uri returned by insert is not used, so the new playlist's id is found again by name
		// through getPlaylistId.
		if(playlistID == 0) {
			ContentValues cv = new ContentValues();
			cv.put(MediaStore.Audio.Playlists.NAME, playlistName);
			cv.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis());
			resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, cv);
			mUri = MediaStore.Audio.Playlists.Members.getContentUri("external", getPlaylistId(context,playlistName));
		}else{
			mUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistID);
		}

		if(mUri != null) {
			// The membership check matches AUDIO_ID, so a song already in the playlist is not
			// added a second time.
			Cursor c = resolver.query(mUri, null, MediaStore.Audio.Playlists.Members.AUDIO_ID + "=?", new String[]{String.valueOf(songID)}, null);
			if (c == null || c.getCount() <= 0) {
				if (c != null) c.close();
				c = resolver.query(mUri, new String[]{"count(*)"}, null, null, null);

				if (c != null && c.moveToFirst()) {
					int base = c.getInt(0);
					c.close();

					ContentValues values = new ContentValues();
					// Play order is the current member count plus one, e.g. 3 members give 4, so
					// the song goes last.
					values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, base + 1);
					values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songID);
					resolver.insert(mUri, values);

					ToastUtils.showToast(context, context.getString(R.string.add_to_playlist_success) + " " + playlistName + " " + context.getString(R.string.success),Toast.LENGTH_SHORT);
					return true;
				}
			}
			if (c != null) {
				c.moveToFirst();
				ToastUtils.showToastRes(context, R.string.song_available_in_playlist, Toast.LENGTH_SHORT);
				c.close();
				return false;
			}
		}
		ToastUtils.showToastRes(context, R.string.add_to_playlist_failed, Toast.LENGTH_SHORT);
		return false;
	}

	/**
	 * Scans all playlists and returns the id of the first name that equals playlistName ignoring
	 * case, or 0 for a null context, an empty table or no match. The cursor is closed on both the
	 * match and end-of-rows paths.
	 */
	public static long getPlaylistId(Context context, String playlistName){
		if(context == null) return 0;

		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME }, null, null, null);
		if (cursor != null && cursor.moveToFirst()){
			int colIndex = cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME);
			String name;
			do{
				name = cursor.getString(colIndex);
				if(name.equalsIgnoreCase(playlistName)) {
					long playlistID = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
					cursor.close();
					return playlistID;
				} else if(!cursor.moveToNext()) {
					cursor.close();
					break;
				}
			}while(true);
		}

		return 0;
	}

	/**
	 * Deletes every member row of the playlist but leaves the playlist itself, and does nothing
	 * for a null context or an id of 0.
	 */
	public static void clearPlaylist(Context context ,long playlistID){
		if(context == null || playlistID == 0) return;
		context.getContentResolver().delete(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistID), null, null);
	}

	/**
	 * Appends items whose ids are not already queued. Each new index is pushed onto shuffleOrder
	 * so shuffle can reach it. Example: with 4 queued songs a new item goes to index 4 and 4 is
	 * added to shuffleOrder.
	 */
	public static void addToQueue(final Activity activity, List<VideoItem> items){
		boolean notAnyAvailable = false;
		outer:
		for(VideoItem mVideoItem : items){
			for(VideoItem x : PlayerState.playlist){
				if(x.getId() == mVideoItem.getId()){
					continue outer;
				}
			}
			PlayerState.playlist.add(mVideoItem);
			PlayerState.shuffleOrder.add(PlayerState.playlist.size()-1);
			notAnyAvailable = true;
		}

		// The panel refresh runs only if at least one item was added; otherwise a toast says the
		// songs are already queued.
		if(notAnyAvailable){
			((MainActivity) activity).updatePanelSongDisplay();
			ToastUtils.showToastRes(activity, R.string.msg_add_to_queue, Toast.LENGTH_SHORT);
		}else
			ToastUtils.showToastRes(activity, R.string.msg_songs_in_queue, Toast.LENGTH_SHORT);
	}

	/**
	 * Moves each item to the slot just after the current song. Because every item is inserted at
	 * currentIndex + 1, a batch ends up reversed: items A then B with currentIndex 2 leave B at 3
	 * and A at 4.
	 */
	public static void playNext(Activity activity, List<VideoItem> items) {
		for (VideoItem mVideoItem : items) {
			// The item already playing, matched against PlayerState.currentSongId, is left where it is.
			if (mVideoItem.getId() != PlayerState.currentSongId) {
				for (int i = 0; i < PlayerState.playlist.size(); i++) {
					if (PlayerState.playlist.get(i).getId() == mVideoItem.getId()) {
						// When an earlier copy is removed, every later position shifts down by
						// one, so currentIndex is lowered to keep pointing at the same song.
						if (i < PlayerState.currentIndex) PlayerState.currentIndex--;
						PlayerState.shuffleOrder.remove(Integer.valueOf(PlayerState.playlist.size() - 1));
						PlayerState.playlist.remove(i);
					}
				}

				PlayerState.playlist.add(PlayerState.currentIndex + 1, mVideoItem);
				// The insertion shifts every later queue position by one, so shuffle entries above
				// currentIndex are raised to match. Example: with currentIndex 2, entries 3 and 5
				// become 4 and 6.
				for(int i=0; i<PlayerState.shuffleOrder.size(); i++){
					Integer j = PlayerState.shuffleOrder.get(i);
					if(j > PlayerState.currentIndex)
						PlayerState.shuffleOrder.set(i, j+1);
				}

				// The new index is put at the front of shuffleOrder.
				PlayerState.shuffleOrder.add(0, PlayerState.currentIndex + 1);
			}
		}

		((MainActivity) activity).updatePanelSongDisplay();
		ToastUtils.showToastRes(activity, R.string.msg_play_next, Toast.LENGTH_SHORT);
	}

	/**
	 * Replaces the queue with items, turns shuffle on in both PlayerState and the "pref_shuffle"
	 * preference, then starts shuffled playback and expands the panel. PlayerState.songListId is
	 * not set here.
	 */
	public static void playAllShuffled(Activity activity, List<VideoItem> items, long id, int type) {
		PlayerState.songListType = type;
		PlayerState.shuffleEnabled = true;
		MediaUtils.getDefaultPrefs(activity).edit().putBoolean("pref_shuffle", true).apply();

		PlayerState.playlist.clear();
		PlayerState.playlist.addAll(items);
		// The shuffle order is kept only when the same list id is replayed. This check must run
		// before playShuffle, which receives the new id.
		if(PlayerState.songListId != id) PlayerState.shuffleOrder.clear();
		PlaybackServiceLauncher.playShuffle(activity, id);
		((MainActivity) activity).setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
	}

	/**
	 * Works like playAllShuffled but also records the folder in PlayerState.currentPath and starts
	 * folder playback with the same value.
	 */
	public static void playAllShuffledWithTag(Activity activity, List<VideoItem> items, long id, int type, String where) {
		PlayerState.currentPath = where;
		PlayerState.songListType = type;
		PlayerState.shuffleEnabled = true;
		MediaUtils.getDefaultPrefs(activity).edit().putBoolean("pref_shuffle", true).apply();

		PlayerState.playlist.clear();
		PlayerState.playlist.addAll(items);
		if(PlayerState.songListId != id) PlayerState.shuffleOrder.clear();
		PlaybackServiceLauncher.playShuffleInFolder(activity, id, where);
		((MainActivity) activity).setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
	}
}
