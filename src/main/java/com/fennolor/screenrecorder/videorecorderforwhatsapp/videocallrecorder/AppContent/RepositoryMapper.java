/*
 * RxJava function that turns a list of recorded files into a Single; when subscribed, the Single
 * uses ListEmitter to serialize the whole list to one JSON string with the given Gson.
 */
package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

import com.google.gson.Gson;

import java.util.ArrayList;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import model.RecordedFile;

class RepositoryMapper implements Function<ArrayList<RecordedFile>, SingleSource<String>> {

    final Gson repository;

    RepositoryMapper(T_FloatingService service, Gson repository) {
        this.repository = repository;
    }

    @Override
    public SingleSource<String> apply(final ArrayList<RecordedFile> appList) {

        return Single.create(new ListEmitter(this, appList));

    }
}
