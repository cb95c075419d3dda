/*
 * Serves as the MediaStore content provider once install registers it under MediaStore.AUTHORITY.
 * Each insert takes the next numeric id, maps it to a file chosen from the row's values, and
 * registers output and input stream suppliers for that id with Robolectric's shadow resolver.
 * openFile, query and delete all work from the same id-to-file map. All of these are synchronized
 * on the provider instance, so concurrent saves get distinct ids. install must run before the code
 * under test inserts anything.
 */
package com.qualator.photocollage.testing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * Test stand-in for the device's MediaStore provider (Robolectric has none): an insert names a
 * file under external storage by RELATIVE_PATH and DISPLAY_NAME, and openFile opens that file, so
 * an image saved through MediaStore lands where the album and the share screen look for it.
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * Maps ids to files. Ids start at 1, only grow and are never reused, and entries are never
     * removed, not even by delete.
     */
    private final Map<Long, File> files = new HashMap<>();
    private long nextId = 1;

    /** Mounts external storage and registers the provider; call before a screen saves. */
    public static void install() {
        // Marks external storage as mounted before any insert resolves a public directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String relative = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        // A row without RELATIVE_PATH goes to the public Pictures directory.
        File dir = Environment.getExternalStoragePublicDirectory(relative == null ? Environment.DIRECTORY_PICTURES : relative);
        // The mkdirs result is not checked, because the directory may already exist from an
        // earlier insert.
        dir.mkdirs();
        long id = nextId++;
        // File(File, String) throws NullPointerException when DISPLAY_NAME is absent.
        final File file = new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        files.put(id, file);
        // The id becomes the last path segment, so the first insert returns the collection URI
        // followed by "/1".
        Uri item = ContentUris.withAppendedId(uri, id);
        // Robolectric's resolver answers openOutputStream itself, so the stream is handed to it.
        Shadows.shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(item, () -> {
            try {
                // The file is opened, and created or truncated, only when a stream is requested.
                // The checked exception is wrapped because the supplier cannot throw it.
                return new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        Shadows.shadowOf(getContext().getContentResolver()).registerInputStreamSupplier(item, () -> {
            try {
                // Reads back whatever the output stream wrote to the same file.
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return item;
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Ids that were never inserted end in FileNotFoundException. A last segment that is not a
        // number makes parseId throw NumberFormatException instead.
        File file = files.get(ContentUris.parseId(uri));
        if (file == null) {
            throw new FileNotFoundException(uri.toString());
        }
        // parseMode turns mode strings such as "r", "w" or "rw" into the open flags.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every query returns all inserted files, whatever the URI, projection, selection or sort
        // order. Each row holds the id and absolute path, in HashMap order.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA});
        for (Map.Entry<Long, File> entry : files.entrySet()) {
            cursor.addRow(new Object[]{entry.getKey(), entry.getValue().getAbsolutePath()});
        }
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        for (Map.Entry<Long, File> entry : files.entrySet()) {
            // With selection arguments, a file matches when its absolute path equals the first
            // argument. Without them, it matches when its id is the URI's id.
            boolean match = selectionArgs != null && selectionArgs.length > 0
                    ? entry.getValue().getAbsolutePath().equals(selectionArgs[0])
                    : ContentUris.parseId(uri) == entry.getKey();
            // Only files actually removed from disk are counted, and their map entries stay.
            if (match && entry.getValue().delete()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports the same generic image type.
        return "image/*";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates change nothing and report zero rows.
        return 0;
    }
}
