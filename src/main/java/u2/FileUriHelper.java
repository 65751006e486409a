package u2;

import android.content.Context;
import android.net.Uri;

/**
 * Turns a file URI back into a file path; null for any other URI.
 */
public class FileUriHelper {

    public static String getPath(Context context, Uri uri) {
        return "file".equalsIgnoreCase(uri.getScheme()) ? uri.getPath() : null;
    }
}
