package app.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.projection.IMediaProjection;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.IInterface;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import app.recorder.control.MediaDirectories;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's parts that Robolectric lacks, for the start driver and the tests alike: the encoders
 * and the codec list, free space, a mounted card, a MediaStore whose entries have their files, and
 * the phone's knowledge of the videos put on it (what MediaMetadataRetriever and MediaPlayer read).
 * EGL, the encoders' input surfaces, mirroring, screen images and GLSurfaceView's GL thread are
 * shadows in robolectric.properties.
 */
public final class Phone {
    private Phone() {}

    public static void install(Context context) {
        // native graphics set up once, on the main thread, before two of the program's threads do it at once and abort
        File probe = new File(context.getCacheDir(), "probe.png");
        // Writes a 1×1 PNG and decodes it back, so both the encode and decode paths get set up
        // here.
        try (FileOutputStream out = new FileOutputStream(probe); FileInputStream in = new FileInputStream(probe)) {
            picture(1, 1, Color.BLACK).compress(Bitmap.CompressFormat.PNG, 100, out);
            BitmapFactory.decodeFileDescriptor(in.getFD());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (String mime : new String[]{"video/avc", "audio/mp4a-latm"}) {
            boolean video = mime.startsWith("video");
            // Video at 96×96. Audio at 44100 Hz, mono.
            MediaFormat format = video ? MediaFormat.createVideoFormat(mime, 96, 96) : MediaFormat.createAudioFormat(mime, 44100, 1);
            // a phone's AVC encoder: High profile at level 4.2 (up to 62.5 Mbps), sides of 96 to 4096, alignment 2
            MediaCodecInfo.CodecProfileLevel high = new MediaCodecInfo.CodecProfileLevel();
            high.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
            high.level = MediaCodecInfo.CodecProfileLevel.AVCLevel42;
            if (video) {
                format.setInteger(MediaFormat.KEY_MAX_WIDTH, 4096);
                format.setInteger(MediaFormat.KEY_MAX_HEIGHT, 4096);
                format.setString("alignment", "2x2");
            }
            // Profile levels and the Surface color format go to video only. COLOR_FormatSurface
            // lets the encoder take its input from a Surface.
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test." + mime).setIsEncoder(true)
                    .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(true)
                            .setProfileLevels(video ? new MediaCodecInfo.CodecProfileLevel[]{high} : new MediaCodecInfo.CodecProfileLevel[0])
                            .setColorFormats(video ? new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface} : null).build())
                    .build());
            // Each encoder copies its input buffer to its output unchanged.
            ShadowMediaCodec.addEncoder(mime, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        }
        // the program may have read the codec list already: it reads it again, with the encoders
        ReflectionHelpers.setStaticField(MediaCodecList.class, "sAllCodecInfos", null);
        ReflectionHelpers.setStaticField(MediaCodecList.class, "sRegularCodecInfos", null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The Movies folder reports 1,048,576 blocks in all, half of them (524,288) free and
        // available.
        ShadowStatFs.registerStats(context.getExternalFilesDir("Movies"), 1 << 20, 1 << 19, 1 << 19);
        // Registered under MediaStore's authority, so MediaStore URIs resolve to Store.
        Robolectric.setupContentProvider(Store.class, MediaStore.AUTHORITY);
        // a descriptor reads as the file it is open on
        DataSource.setFileDescriptorTransform((fd, offset) -> path(fd));
    }

    /** The path of the file a descriptor is open on. */
    static String path(FileDescriptor fd) {
        try {
            // Reads FileDescriptor's private fd number and resolves it through /proc/self/fd. If
            // that fails, toString gives a name that matches no known source.
            int number = ReflectionHelpers.getField(fd, "fd");
            return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + number)).toString();
        } catch (IOException e) {
            return fd.toString();
        }
    }

    /** What the phone reads from the head of each MP4 written on it (duration, width, height), by the file's bytes. */
    private static final Map<String, long[]> mp4s = new ConcurrentHashMap<>();

    /** A file written through MediaMuxer: known to the phone, and so are its copies, as an MP4 is. */
    static void muxed(File file, long durationMs, int width, int height) {
        mp4s.put(digest(file), new long[]{durationMs, width, height});
        knowVideo(RuntimeEnvironment.getApplication(), file, Uri.fromFile(file), durationMs, width, height);
    }

    private static String digest(File file) {
        try {
            // The hex SHA-1 of the whole file. BigInteger drops leading zeros, the same way for
            // every file.
            return new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(file.toPath()))).toString(16);
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    /** Makes the phone know a video file: its duration, size and one frame, as MediaMetadataRetriever and MediaPlayer read them. */
    public static void knowVideo(Context context, File file, Uri uri, long durationMs, int width, int height) {
        // Registers both the path and the content URI, since the program may open the video either
        // way.
        for (DataSource source : new DataSource[]{DataSource.toDataSource(file.getPath()), DataSource.toDataSource(context, uri)}) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
            // The frame is a quarter of the video's size, e.g. 720×1280 gives 180×320. picture
            // keeps each side at least 1.
            Bitmap frame = picture(width / 4, height / 4, Color.rgb(40, 90, 160));
            ShadowMediaMetadataRetriever.addFrame(source, 0, frame);
            ShadowMediaMetadataRetriever.addFrame(source, -1, frame); // the default frame, as thumbnails ask for it
            // The player's duration is an int of ms, with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
        }
    }

    /** A small video file of the program's at path, known to the phone. */
    public static Uri video(Context context, File file, long durationMs, int width, int height) throws IOException {
        Files.write(file.toPath(), new byte[8192]);
        Uri uri = Uri.fromFile(file);
        knowVideo(context, file, uri, durationMs, width, height);
        return uri;
    }

    private static Bitmap picture(int width, int height, int color) {
        // Sides below 1 become 1, since a bitmap needs at least one pixel per side.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** A recording in the program's folder of MediaStore, with a file behind it. */
    public static Uri putVideo(Context context, String name, long dateAdded, long durationMs) throws IOException {
        Uri uri = put(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaDirectories.INSTANCE.getMoviesDir(), name, dateAdded);
        File file = Store.file(context, uri);
        // The file lives where Store.file puts it, named after the new entry's _id.
        Files.write(file.toPath(), new byte[8192]);
        knowVideo(context, file, uri, durationMs, 720, 1280);
        return uri;
    }

    /** A screenshot in the program's folder of MediaStore: a small real PNG. */
    public static Uri putPicture(Context context, String name, long dateAdded, int color) throws IOException {
        Uri uri = put(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaDirectories.INSTANCE.getPicturesDir(), name, dateAdded);
        try (FileOutputStream out = new FileOutputStream(Store.file(context, uri))) {
            // A real 90×160 PNG, so image loading decodes actual pixels.
            picture(90, 160, color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return uri;
    }

    private static Uri put(Context context, Uri collection, String dir, String name, long dateAdded) {
        ContentValues v = new ContentValues();
        v.put("_display_name", name);
        // The folder the tests and the program query: dir followed by "/screenRecorder0/".
        v.put("relative_path", dir + "/screenRecorder0/");
        v.put("date_added", dateAdded);
        return context.getContentResolver().insert(collection, v);
    }

    /** The consent the system hands back: an Intent carrying the projection's binder. */
    public static Intent projectionConsent() {
        // queryLocalInterface hands back a proxy IMediaProjection. asBinder returns this binder,
        // boolean methods return true, int methods 0, and all others null.
        Binder binder = new Binder() {
            @Override public IInterface queryLocalInterface(String descriptor) {
                return (IInterface) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                        new Class<?>[]{IMediaProjection.class}, (p, m, a) -> m.getName().equals("asBinder") ? this
                                : m.getReturnType() == boolean.class ? Boolean.TRUE : m.getReturnType() == int.class ? 0 : null);
            }
        };
        Bundle extras = new Bundle();
        // The extra under which the system returns the projection binder with the consent.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return new Intent().putExtras(extras);
    }

    /**
     * MediaStore's provider in small: one SQLite table, rows keyed by collection path and _id; each
     * entry's bytes live in its own file (_data), and a query reports the file's size and what the
     * phone knows of it (duration, width, height), as the phone's scanner does; the old thumbnail
     * tables are empty.
     */
    public static class Store extends ContentProvider {
        private SQLiteDatabase db;

        static File file(Context context, Uri uri) {
            // One file per entry, in the external cache dir. For an item URI the last segment is
            // its _id.
            return new File(context.getExternalCacheDir(), "media-" + uri.getLastPathSegment());
        }

        @Override public boolean onCreate() {
            // A null path gives an in-memory database that lives as long as the provider.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, coll TEXT, _display_name TEXT, relative_path TEXT,"
                    + " is_pending INTEGER, date_added INTEGER, _data TEXT, _size INTEGER, duration INTEGER, width INTEGER,"
                    + " height INTEGER, resolution TEXT, is_music INTEGER)");
            return true;
        }

        /** The entry's collection (and _id, for an item's URI), then the caller's selection. */
        private static String where(Uri uri, String selection) {
            // An all-digit last segment marks an item URI. The caller's selection is bracketed so
            // its OR cannot escape the coll and _id conditions.
            return "coll = ?" + (uri.getLastPathSegment().matches("\\d+") ? " AND _id = ?" : "")
                    + (selection == null ? "" : " AND (" + selection + ")");
        }

        /** The values of where's own parameters, then the caller's. */
        private static String[] args(Uri uri, String[] args) {
            String last = uri.getLastPathSegment();
            boolean item = last.matches("\\d+");
            // For an item, coll drops "/<id>": "/external/video/media/5" gives
            // "/external/video/media".
            String coll = item ? uri.getPath().substring(0, uri.getPath().lastIndexOf('/')) : uri.getPath();
            // Same order as where's placeholders: coll, then _id, then the caller's values.
            return Stream.concat(item ? Stream.of(coll, last) : Stream.of(coll), args == null ? Stream.empty() : Arrays.stream(args))
                    .toArray(String[]::new);
        }

        /** An entry whose file is a muxed MP4 is known by its URI too, as the phone's scanner reads it. */
        private void recognize(Uri item, File file) {
            // A missing file or an unknown digest adds nothing.
            long[] mp4 = file.exists() ? mp4s.get(digest(file)) : null;
            if (mp4 != null) knowVideo(getContext(), file, item, mp4[0], (int) mp4[1], (int) mp4[2]);
        }

        /** The facts of each entry's file as the phone reads them. */
        private void scan() {
            // Runs on every query, so sizes and metadata follow files written directly, not only
            // through openFile.
            try (Cursor c = db.query("files", new String[]{"_id", "_data", "coll"}, null, null, null, null, null)) {
                while (c.moveToNext()) {
                    File file = new File(c.getString(1));
                    // Rebuilds the item URI from the authority, the collection path and _id.
                    recognize(Uri.parse("content://" + MediaStore.AUTHORITY + c.getString(2) + "/" + c.getString(0)), file);
                    ContentValues facts = new ContentValues();
                    facts.put("_size", file.length());
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    // A file the phone does not know keeps only its size. The retriever's failure
                    // on it is swallowed.
                    try {
                        retriever.setDataSource(file.getPath());
                        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        if (duration != null) facts.put("duration", Long.parseLong(duration));
                        if (width != null && height != null) {
                            facts.put("width", Integer.parseInt(width));
                            facts.put("height", Integer.parseInt(height));
                            // Stored as "720x1280" for a 720×1280 video.
                            facts.put("resolution", width + "x" + height);
                        }
                    } catch (RuntimeException unknown) {
                    } finally {
                        try {
                            // release is declared to throw IOException on newer APIs. It is
                            // ignored here.
                            retriever.release();
                        } catch (IOException ignored) {
                        }
                    }
                    db.update("files", facts, "_id = ?", new String[]{c.getString(0)});
                }
            }
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // like a phone's, the old thumbnail tables have no rows
            if (uri.getPath().endsWith("/thumbnails")) return new MatrixCursor(projection == null ? new String[]{"_id"} : projection);
            // Refreshes every row from its file before answering.
            scan();
            return db.query("files", projection, where(uri, selection), args(uri, args), null, null, sort);
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            values.put("coll", uri.getPath());
            // MediaStore keeps date_added in seconds, not ms.
            if (!values.containsKey("date_added")) values.put("date_added", System.currentTimeMillis() / 1000);
            // The row is inserted first, since _data is derived from the _id it receives.
            Uri item = ContentUris.withAppendedId(uri, db.insert("files", null, values));
            ContentValues data = new ContentValues();
            data.put("_data", file(getContext(), item).getPath());
            db.update("files", data, "_id = ?", new String[]{item.getLastPathSegment()});
            return item;
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("files", values, where(uri, selection), args(uri, args));
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            return db.delete("files", where(uri, selection), args(uri, args));
        }

        @Override public String getType(Uri uri) {
            return null;
        }

        /** A file written through its entry is scanned when closed, as the phone's MediaStore does. */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = file(getContext(), uri);
            // Read-only opens never scan. Writable ones call recognize on the main looper once
            // closed.
            if (mode.equals("r")) return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            try {
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode), new Handler(Looper.getMainLooper()),
                        closed -> recognize(uri, file));
            } catch (IOException e) {
                // openFile may only throw FileNotFoundException, so the IOException is rewrapped.
                throw new FileNotFoundException(e.getMessage());
            }
        }
    }
}
