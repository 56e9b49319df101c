/*
 * Answers content queries for media URIs registered in the static FILES map with a one-row cursor
 * holding the registered file path in the DATA column, and ignores writes. RecordingTestCase
 * registers this provider under the media store authority and puts each picked photo or video into
 * FILES before handing its URI to the app.
 */
package com.fenvalio.recording;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;
import java.util.Map;

/** The device's media store, as far as the app reads it: a picked item's file path (DATA). */
public class MediaStoreStandIn extends ContentProvider {

    /**
     * Shared by all tests and never cleared here; a URI missing from the map yields a row whose
     * DATA is null.
     */
    static final Map<Uri, String> FILES = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Projection, selection, arguments and order are ignored, so every query returns exactly
        // one row.
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
        cursor.addRow(new Object[] {FILES.get(uri)});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
