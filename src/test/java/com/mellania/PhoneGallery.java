/*
 * A picture list behind the MediaStore authority, which answers content-resolver calls from the
 * code under test. register() must come first; each add() then appends a file and hands back a URI
 * whose number is the file's list position plus one. picture() turns such a URI back into a file,
 * and query(), openFile() and getType() all go through that lookup. The only exception is the
 * whole-collection query, which walks the list from its end. insert(), delete() and update()
 * change nothing, so the list grows only through add().
 */
package com.mellania;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's MediaStore (authority "media"), the host's part only: it holds the pictures the
 * host puts on the phone, numbered from 1. A picture's content URI (content://media/external/images/media/N)
 * answers its DATA path, name and type, and opens its file; Images EXTERNAL_CONTENT_URI lists them all,
 * newest first. It holds nothing else (no videos, no inserts).
 */
public class PhoneGallery extends ContentProvider {

    /**
     * Index n-1 holds picture n; nothing removes entries, so a returned URI keeps naming the same
     * file.
     */
    private final List<File> pictures = new ArrayList<>();

    /** Registers the stand-in as the process's MediaStore. */
    static PhoneGallery register() {
        // Robolectric builds the provider, calls onCreate and binds it to the "media" authority,
        // so resolver calls on MediaStore URIs land on the returned instance.
        return Robolectric.setupContentProvider(PhoneGallery.class, MediaStore.AUTHORITY);
    }

    /** Puts the file on the phone as its newest picture; returns its content URI. */
    Uri add(File picture) {
        pictures.add(picture);
        // The id is the new size: the first picture gets .../media/1, the third .../media/3.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pictures.size());
    }

    /** The picture a content URI names, or null. */
    private File picture(Uri uri) {
        String id = uri.getLastPathSegment();
        // The prefix check keeps other collections out, and the digit check keeps parseInt below
        // from throwing: .../media/abc yields null.
        if (!uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/") || !id.matches("\\d+")) {
            return null;
        }
        int n = Integer.parseInt(id);
        // Ids 0 or past the end give null instead of an IndexOutOfBoundsException, for example 3
        // when two pictures are held.
        return n >= 1 && n <= pictures.size() ? pictures.get(n - 1) : null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // With no projection, these six columns come back in this order.
        String[] columns = projection != null ? projection : new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_MODIFIED};
        MatrixCursor cursor = new MatrixCursor(columns);
        List<Integer> ids = new ArrayList<>();
        // Only the bare collection URI lists everything; counting down gives newest first, so
        // three pictures come out as ids 3, 2, 1.
        if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            for (int n = pictures.size(); n >= 1; n--) {
                ids.add(n);
            }
        } else if (picture(uri) != null) {
            // A URI that names no picture leaves ids empty, so the caller gets an empty cursor,
            // never null.
            ids.add(Integer.parseInt(uri.getLastPathSegment()));
        }
        for (int n : ids) {
            File file = pictures.get(n - 1);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                switch (columns[i]) {
                    case MediaStore.Images.Media._ID:
                        row[i] = n;
                        break;
                    case MediaStore.Images.Media.DATA:
                        row[i] = file.getAbsolutePath();
                        break;
                    case MediaStore.Images.Media.DISPLAY_NAME:
                        row[i] = file.getName();
                        break;
                    case MediaStore.Images.Media.MIME_TYPE:
                        row[i] = type(file);
                        break;
                    case MediaStore.Images.Media.SIZE:
                        row[i] = file.length();
                        break;
                    case MediaStore.Images.Media.DATE_MODIFIED:
                        // lastModified is in milliseconds and DATE_MODIFIED in seconds: 5000 ms
                        // becomes 5.
                        row[i] = file.lastModified() / 1000;
                        break;
                    // Columns this switch does not know still get a cell, holding null.
                    default:
                        row[i] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = picture(uri);
        if (file == null) {
            throw new FileNotFoundException("no picture " + uri);
        }
        // The file opens read-only whatever mode is asked for.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        File file = picture(uri);
        return file == null ? null : type(file);
    }

    private static String type(File file) {
        // The check ignores case: shot.PNG is image/png, and every other name, IMG_0001.JPG
        // included, is image/jpeg.
        return file.getName().toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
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
