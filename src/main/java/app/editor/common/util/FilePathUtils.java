/*
 * Turns a picked image's Uri into a file path, trying three cases in order. A file Uri gives its
 * own path. A media-provider document Uri is mapped to a MediaStore images Uri by its id. Any
 * other content Uri is queried directly. queryData does the lookup in both content cases.
 */
package app.editor.common.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class FilePathUtils {

    /**
     * File path behind a picked image: the path of a file Uri, or the media store's DATA column of
     * a content Uri (a media document such as "image:12" is looked up by its id). Null when the
     * provider does not tell a path.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme()))
            return uri.getPath();
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // E.g. "image:12" splits to "image" and "12" and becomes the external images Uri with
            // 12 appended. The type before the colon is not checked. An id with no colon throws
            // ArrayIndexOutOfBoundsException, and a non-numeric one throws NumberFormatException.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(split[1]));
            return queryData(context, contentUri);
        }
        if ("content".equalsIgnoreCase(uri.getScheme()))
            return queryData(context, uri);
        return null;
    }

    private static String queryData(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // Try-with-resources closes the cursor and accepts a null one.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            // Only the first row is read. A provider without the DATA column gives index -1, and
            // then null is returned.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0)
                    return cursor.getString(index);
            }
        } catch (Exception e) {
            // Any failure of the query is printed and yields null, the same as when no path
            // exists.
            e.printStackTrace();
        }
        return null;
    }
}
