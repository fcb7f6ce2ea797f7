// Stand-in for the Play services app indexing Action: a typed, titled link to app content.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {
    private final String type;
    private final String title;
    private final Uri uri;

    private Action(String type, String title, Uri uri) {
        this.type = type;
        this.title = title;
        this.uri = uri;
    }

    public static Action newAction(String type, String title, Uri uri) {
        return new Action(type, title, uri);
    }
}
