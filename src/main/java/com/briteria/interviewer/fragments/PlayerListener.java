package com.briteria.interviewer.fragments;

import androidx.fragment.app.Fragment;

import com.briteria.interviewer.ai.R;

import e.c.a.b.a1;
import e.c.a.b.m1;
import e.c.a.b.m2;
import e.c.a.b.n1;
import e.c.a.b.v1;
import e.c.a.b.x1;
import e.c.a.b.x2.o0;
import e.c.a.b.y1;
import e.c.a.b.z2.l;

import h.a0.d.i_2;

import java.util.List;

public final class PlayerListener implements x1.c_2 {
    final VideoFragment videoFragment;

    PlayerListener(VideoFragment videoFragment) {
        this.videoFragment = videoFragment;
    }

    @Override
    public void A(m1 mediaItem, int reason) {
        y1.f(this, mediaItem, reason);
    }

    @Override
    public void C(x1.b_2 availableCommands) {
        y1.a(this, availableCommands);
    }

    @Override
    public void J(m2 timeline, int reason) {
        y1.t(this, timeline, reason);
    }

    @Override
    public void P(int repeatMode) {
        y1.j(this, repeatMode);
    }

    @Override
    public void Q(boolean playWhenready, int reason) {
        y1.h(this, playWhenready, reason);
    }

    @Override
    public void T(o0 trackGroups, l trackSelectionArray) {
        y1.v(this, trackGroups, trackSelectionArray);
    }

    @Override
    public void V(n1 playbackParameters) {
        y1.g(this, playbackParameters);
    }

    @Override
    public void Y(boolean shuffleModeEnabled) {
        y1.r(this, shuffleModeEnabled);
    }

    @Override
    public void b(int playbackState) {
        y1.p(this, playbackState);
    }

    @Override
    public void d0(x1 player, x1.d_2 events) {
        y1.b(this, player, events);
    }

    @Override
    public void e(v1 error) {
        y1.i(this, error);
    }

    @Override
    public void f(x1.f_2 oldPosition, x1.f_2 newPosition, int reason) {
        y1.o(this, oldPosition, newPosition, reason);
    }

    @Override
    public void g(int playbackSuppressionReason) {
        y1.k(this, playbackSuppressionReason);
    }

    @Override
    public void h(boolean playWhenReady, int playbackState) {
        // state 4: playback has ended
        if (4 == playbackState) {
            final Fragment parent = videoFragment.I();
            final QuestionFragment questionFragment = parent instanceof QuestionFragment ? (QuestionFragment) parent : null;
            if (questionFragment != null) {
                questionFragment.onQuestionClosed();
            }
        }
    }

    @Override
    public void j(boolean isLoading) {
        y1.e(this, isLoading);
    }

    @Override
    public void k(int volume) {
        y1.n(this, volume);
    }

    @Override
    public void l0(boolean skipSilenceEnabled) {
        y1.d(this, skipSilenceEnabled);
    }

    @Override
    public void q(List cues) {
        y1.s(this, cues);
    }

    @Override
    public void t(m2 timeline, Object manifest, int reason) {
        y1.u(this, timeline, manifest, reason);
    }

    @Override
    public void u(a1 error) {
        i_2.e(error, "error");
        videoFragment.showSnackbar(R.string.text_play_failed);
        final Fragment parent = videoFragment.I();
        final QuestionFragment questionFragment = parent instanceof QuestionFragment ? (QuestionFragment) parent : null;
        if (questionFragment != null) {
            questionFragment.onQuestionClosed();
        }
    }

    @Override
    public void x(boolean isPlaying) {
        y1.c(this, isPlaying);
    }

    @Override
    public void z() {
        y1.q(this);
    }
}
