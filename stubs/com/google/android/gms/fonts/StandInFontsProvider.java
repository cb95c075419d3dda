/*
 * Stand-in for the Google Play services downloadable-font provider (authority
 * "com.google.android.gms.fonts", package "com.google.android.gms"), which this host lacks.
 * It answers each requested family with a copy of a font that the machine has (Android's
 * /system/fonts, or Debian's DejaVu), saved under the family's name. It is served under the
 * package "com.google.android.gms": on Robolectric that package is installed by the tests
 * (see the README).
 */
package com.google.android.gms.fonts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.core.provider.FontsContractCompat.Columns;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class StandInFontsProvider extends ContentProvider {
    private static final String[] MACHINE_FONTS = {
            "/system/fonts/Roboto-Regular.ttf",
            "/system/fonts/DroidSans.ttf",
            "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf",
    };
    private final List<String> families = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The query is "name=Family[&key=value...]", passed as the single selection argument. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{Columns._ID, Columns.FILE_ID,
                Columns.TTC_INDEX, Columns.VARIATION_SETTINGS, Columns.WEIGHT, Columns.ITALIC, Columns.RESULT_CODE};
        MatrixCursor cursor = new MatrixCursor(columns);
        String family = null;
        if (selectionArgs != null && selectionArgs.length > 0) {
            // Only the name key is read, so weight, italic and any other query keys never change
            // the answer.
            for (String pair : selectionArgs[0].split("&")) {
                if (pair.startsWith("name=")) family = pair.substring(5);
            }
        }
        // Every family gets a copy of the same machine font, so all families look alike, whereas
        // Play services returns the font actually named.
        File font = family == null ? null : fontFile(family);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            switch (columns[i]) {
                case Columns._ID:
                case Columns.FILE_ID:
                    row[i] = font == null ? 0 : families.indexOf(family);
                    break;
                case Columns.WEIGHT:
                    // Every row reports weight 400 and, through the default branch, not italic,
                    // whatever the font; Play services reports the served font's own style.
                    row[i] = 400;
                    break;
                case Columns.RESULT_CODE:
                    row[i] = font == null ? Columns.RESULT_CODE_FONT_NOT_FOUND : Columns.RESULT_CODE_OK;
                    break;
                case Columns.VARIATION_SETTINGS:
                    row[i] = null;
                    break;
                default:
                    row[i] = 0;
            }
        }
        cursor.addRow(row);
        return cursor;
    }

    /** A copy of the first machine font found, named after the family, in the cache. */
    private synchronized File fontFile(String family) {
        File out = new File(new File(getContext().getCacheDir(), "fonts"), family + ".ttf");
        if (!out.exists()) {
            File source = null;
            for (String path : MACHINE_FONTS) {
                if (new File(path).isFile()) {
                    source = new File(path);
                    break;
                }
            }
            if (source == null) return null;
            out.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(source); OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) os.write(buffer, 0, n);
            } catch (IOException e) {
                out.delete();
                return null;
            }
        }
        if (!families.contains(family)) families.add(family);
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int id = Integer.parseInt(uri.getLastPathSegment());
        if (id < 0 || id >= families.size()) throw new FileNotFoundException(uri.toString());
        File font = new File(new File(getContext().getCacheDir(), "fonts"), families.get(id) + ".ttf");
        return ParcelFileDescriptor.open(font, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "font/ttf";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
