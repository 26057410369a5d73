package com.garreza.photo;

import android.app.Application;

import app.cut.eraser.utils.AppData;
import app.editor.common.remote.RemoteDataFetcher;

/**
 * Starts the catalogue and ad-config fetch; the home screen waits for its PROCESS_RESPONSE broadcast.
 */
public class PhotoFrameApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppData.init(this);
        new RemoteDataFetcher(this).fetch();
    }
}
