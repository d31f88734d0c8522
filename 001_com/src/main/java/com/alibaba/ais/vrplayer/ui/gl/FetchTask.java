/*
 * Runs an NTexture's loader on a background executor and stores the result in its volatile
 * pendingData, where the next getHandle call picks it up.
 */
package com.alibaba.ais.vrplayer.ui.gl;

import android.os.AsyncTask;

import com.alibaba.ais.vrplayer.util.VRLog;

final class FetchTask extends AsyncTask<Void, Void, Void> {

    final NTexture texture;

    FetchTask(NTexture texture) {
        this.texture = texture;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            texture.pendingData = texture.loadData();
            // Clearing loadTask lets a later NTexture.create start a fresh load.
            texture.loadTask = null;
        } catch (Throwable e) {
            VRLog.logException("NTexture.fetchBitmapAsync.error", e);
        }
        return null;
    }

}
