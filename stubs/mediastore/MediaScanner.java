package mediastore;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Locale;

/**
 * Stand-in for Android's media scanner: turns each audio, video or image file of a folder tree
 * into a row of {@link MediaStoreProvider}, as the system does for an untagged file: title from the
 * file name, album from the parent folder, artist "&lt;unknown&gt;", size, dates in seconds (the
 * file's modification time), mime type, and the duration where the file tells it (a WAV header or an
 * MP4 mvhd box; 0 otherwise), plus "WxH" from the first MP4 tkhd box with a size.
 */
public final class MediaScanner {
    private static final String[][] TYPES = {
            {"wav", "audio/x-wav"}, {"mp3", "audio/mpeg"}, {"m4a", "audio/mp4"}, {"ogg", "audio/ogg"},
            {"flac", "audio/flac"}, {"mp4", "video/mp4"}, {"mkv", "video/x-matroska"}, {"3gp", "video/3gpp"},
            {"webm", "video/webm"}, {"avi", "video/avi"}, {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"},
            {"png", "image/png"}};

    private MediaScanner() {
    }

    /** Scans the folder tree (files in name order) and returns the number of media files recorded. */
    public static int scan(ContentResolver resolver, File folder) {
        int count = 0;
        File[] files = folder.listFiles();
        if (files == null) {
            return 0;
        }
        Arrays.sort(files);
        for (File file : files) {
            count += file.isDirectory() ? scan(resolver, file) : (scanFile(resolver, file) != null ? 1 : 0);
        }
        return count;
    }

    /** Records one file (insert, or update of the row with the same path); null when it is not media. */
    public static Uri scanFile(ContentResolver resolver, File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mime = null;
        for (String[] type : TYPES) {
            if (type[0].equals(ext)) {
                mime = type[1];
            }
        }
        if (mime == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", name);
        values.put("title", name.substring(0, dot));
        values.put("_size", file.length());
        values.put("date_added", file.lastModified() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("mime_type", mime);
        Uri table;
        if (mime.startsWith("image/")) {
            table = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            long[] mp4 = ext.equals("mp4") || ext.equals("m4a") || ext.equals("3gp") ? mp4Info(file) : new long[3];
            values.put("duration", ext.equals("wav") ? wavDuration(file) : mp4[0]);
            if (mime.startsWith("audio/")) {
                table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                File parent = file.getAbsoluteFile().getParentFile();
                values.put("album", parent == null ? "<unknown>" : parent.getName());
                values.put("artist", "<unknown>");
            } else {
                table = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                if (mp4[1] > 0) {
                    values.put("width", mp4[1]);
                    values.put("height", mp4[2]);
                    values.put("resolution", mp4[1] + "x" + mp4[2]);
                }
            }
        }
        String[] args = {file.getAbsolutePath()};
        try (Cursor c = resolver.query(table, new String[]{"_id"}, "_data = ?", args, null)) {
            if (c != null && c.moveToFirst()) {
                resolver.update(table, values, "_data = ?", args);
                return Uri.withAppendedPath(table, c.getString(0));
            }
        }
        return resolver.insert(table, values);
    }

    /** Duration in ms from a WAV header: size of the data chunk / byte rate of the fmt chunk; else 0. */
    public static long wavDuration(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] head = new byte[12];
            in.readFully(head);
            if (!new String(head, 0, 4, "US-ASCII").equals("RIFF") || !new String(head, 8, 4, "US-ASCII").equals("WAVE")) {
                return 0;
            }
            long byteRate = 0;
            long pos = 12;
            while (pos + 8 <= in.length()) {
                in.seek(pos);
                byte[] id = new byte[4];
                in.readFully(id);
                long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                String chunk = new String(id, "US-ASCII");
                if (chunk.equals("fmt ")) {
                    in.skipBytes(8);
                    byteRate = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                } else if (chunk.equals("data")) {
                    return byteRate > 0 ? size * 1000 / byteRate : 0;
                }
                pos += 8 + size + (size & 1);
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
        return 0;
    }

    /**
     * {duration ms, width, height} of an ISO media file (mp4, m4a, 3gp): the moov box's mvhd
     * timescale/duration and the first tkhd with a non-zero size. Zeros where absent.
     */
    public static long[] mp4Info(File file) {
        long[] info = new long[3];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long pos = 0;
            long length = in.length();
            while (pos + 8 <= length) {
                in.seek(pos);
                long size = in.readInt() & 0xffffffffL;
                int type = in.readInt();
                int header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = length - pos;
                }
                if (size < header) {
                    break;
                }
                if (type == box("moov")) {
                    byte[] moov = new byte[(int) (size - header)];
                    in.readFully(moov);
                    readBoxes(ByteBuffer.wrap(moov), info);
                    break;
                }
                pos += size;
            }
        } catch (IOException | RuntimeException e) {
            return info;
        }
        return info;
    }

    private static void readBoxes(ByteBuffer b, long[] info) {
        while (b.remaining() >= 8) {
            int start = b.position();
            long size = b.getInt() & 0xffffffffL;
            int type = b.getInt();
            if (size < 8 || start + size > b.limit()) {
                return;
            }
            int end = (int) (start + size);
            int version = b.get(b.position());
            if (type == box("trak")) {
                ByteBuffer trak = b.duplicate();
                trak.limit(end);
                readBoxes(trak, info);
            } else if (type == box("mvhd")) {
                b.position(b.position() + 4 + (version == 1 ? 16 : 8));
                long timescale = b.getInt() & 0xffffffffL;
                long duration = version == 1 ? b.getLong() : b.getInt() & 0xffffffffL;
                info[0] = timescale > 0 ? duration * 1000 / timescale : 0;
            } else if (type == box("tkhd") && info[1] == 0) {
                // version/flags, times, track id, reserved, duration, reserved, layer..volume, matrix
                b.position(b.position() + 4 + (version == 1 ? 32 : 20) + 8 + 8 + 36);
                long width = (b.getInt() & 0xffffffffL) >> 16;
                long height = (b.getInt() & 0xffffffffL) >> 16;
                if (width > 0 && height > 0) {
                    info[1] = width;
                    info[2] = height;
                }
            }
            b.position(end);
        }
    }

    private static int box(String type) {
        return ByteBuffer.wrap(type.getBytes()).getInt();
    }
}
