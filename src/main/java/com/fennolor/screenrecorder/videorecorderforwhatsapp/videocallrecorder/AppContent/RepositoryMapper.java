package com.fennolor.screenrecorder.videorecorderforwhatsapp.videocallrecorder.AppContent;

import d6.e_2;

import java.util.ArrayList;

import n2.c_2;
import o7.m_2;
import o7.q_2;
import t7.d_2;

/**
 * Maps each incoming app list to a single-String source built by ListEmitter.
 */
class RepositoryMapper implements d_2<ArrayList<c_2>, q_2<String>> {

    final e_2 repository;

    /**
     * The service argument is not stored.
     */
    RepositoryMapper(T_FloatingService service, e_2 repository) {
        this.repository = repository;
    }

    @Override
    public q_2<String> a(final ArrayList<c_2> appList) {

        return m_2.b(new ListEmitter(this, appList));

    }
}
