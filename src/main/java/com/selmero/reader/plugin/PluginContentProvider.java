/*
 * Maps a three-segment content URI onto an app resource and opens it as a raw file descriptor.
 * Every other provider operation returns null or zero, so reads through openAssetFile are the only
 * thing it serves. Resources come from APP.getResources2, not from the provider's own context.
 */
package com.selmero.reader.plugin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;

import com.selmero.reader.app.APP;

import java.io.FileNotFoundException;
import java.util.List;

/**
 * Serves the app's raw resources by name: content://AUTHORITY/package/type/name (used to hand GIF
 * resources to Glide). Read-only.
 */
public class PluginContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.selmero.reader.plugin.provider";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        // Exactly three segments are needed, read as package, type and name in that order. For
        // example, the path "/com.x/raw/anim" becomes getIdentifier("anim", "raw", "com.x").
        if (segments.size() != 3) {
            throw new FileNotFoundException(uri.toString());
        }
        Resources resources = APP.getResources2();
        int id = resources.getIdentifier(segments.get(2), segments.get(1), segments.get(0));
        // getIdentifier returns 0 when nothing matches, so an unknown name surfaces as
        // FileNotFoundException rather than as an invalid resource id.
        if (id == 0) {
            throw new FileNotFoundException(uri.toString());
        }
        return resources.openRawResourceFd(id);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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
