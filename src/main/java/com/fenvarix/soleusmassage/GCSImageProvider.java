/*
 * Of the ContentProvider operations, only openFile does anything. Whatever URI it gets, it opens
 * the single temp photo file in the app's files directory with the caller's mode. A camera app
 * given CONTENT_URI therefore writes to the same path that the crop step reads. The other
 * operations return null or 0.
 */
package com.fenvarix.soleusmassage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.fenvarix.soleusmassage.giftcard2.EmailGiftCardV2;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the camera write its photo into the app's files directory when external storage isn't
 * mounted: CONTENT_URI opens the temp photo file that cropping reads.
 */
public class GCSImageProvider extends ContentProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://com.fenvarix.soleusmassage.gcsimageprovider/");

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The uri argument is not examined: every URI of this provider maps to this one file, so
        // each new write replaces the previous photo.
        File file = new File(getContext().getFilesDir(), EmailGiftCardV2.TEMP_PHOTO_FILE_NAME);
        // parseMode turns strings such as "w" or "r" into open flags; "w" creates and truncates
        // the file, while a read of a file that does not exist yet throws FileNotFoundException.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean onCreate() {
        // There is no state to prepare; true reports a successful load.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
