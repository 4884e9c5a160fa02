/*
 * Holds the content authority and base URI from which GameEntry builds its table URI and MIME
 * types.
 */
package com.alrorio.transition;

import android.net.Uri;

public class GamesContract {

    public static final String CONTENT_AUTHORITY = "com.alrorio.transition2";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public static final String PATH_GAME = "secondGame";
}
