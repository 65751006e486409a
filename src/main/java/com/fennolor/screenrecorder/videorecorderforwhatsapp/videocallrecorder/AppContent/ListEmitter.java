package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

import java.util.ArrayList;

import o7.n_2;
import o7.p_2;

class ListEmitter implements p_2<String> {
    final RepositoryMapper mapper;
    final ArrayList appList;

    ListEmitter(RepositoryMapper mapper, ArrayList appList) {
        this.mapper = mapper;
        this.appList = appList;
    }

    /**
     * Passes the whole list to the repository's l() and hands its result to the emitter as one
     * value.
     */
    @Override
    public void a(n_2<String> emitter) {
        emitter.c(mapper.repository.l(appList));
    }
}
