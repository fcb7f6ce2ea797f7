// Stand-in for the Play services AppIndex: answers at once, successfully only while the client is connected.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class AppIndex {
    public static final Api API = new Api();
    public static final AppIndexApi AppIndexApi = new AppIndexApi() {
        @Override
        public PendingResult<Status> start(GoogleApiClient client, Action action) {
            return answer(client);
        }

        @Override
        public PendingResult<Status> end(GoogleApiClient client, Action action) {
            return answer(client);
        }
    };

    private AppIndex() {
    }

    private static PendingResult<Status> answer(GoogleApiClient client) {
        // Ready at once from isConnected alone, unlike Play services, which answers
        // asynchronously.
        return new PendingResult<>(new Status(client.isConnected() ? 0 : 4));
    }
}
