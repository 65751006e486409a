package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

import java.util.ArrayList;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

class ListEmitter implements SingleOnSubscribe<String> {
    final RepositoryMapper mapper;
    final ArrayList appList;

    ListEmitter(RepositoryMapper mapper, ArrayList appList) {
        this.mapper = mapper;
        this.appList = appList;
    }

    /**
     * Passes the whole list to the repository's toJson() and hands its result to the emitter as one
     * value.
     */
    @Override
    public void subscribe(SingleEmitter<String> emitter) {
        emitter.onSuccess(mapper.repository.toJson(appList));
    }
}
