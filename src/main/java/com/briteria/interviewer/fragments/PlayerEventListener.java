package com.briteria.interviewer.fragments;

import com.briteria.interviewer.response.item.QuestionItem;

import e.c.a.b.a1;
import e.c.a.b.k2;
import e.c.a.b.m1;
import e.c.a.b.m2;
import e.c.a.b.n1;
import e.c.a.b.v1;
import e.c.a.b.x1;
import e.c.a.b.x2.a0;
import e.c.a.b.x2.o0;
import e.c.a.b.y1;
import e.c.a.b.z2.l;

import h.b0.c_2;
import h.v.j_2;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PlayerEventListener implements x1.c_2 {
    PlayerEventListener(RecordFragment recordFragment) {
        this.recordFragment = recordFragment;
    }

    @Override
    public void A(m1 mediaItem, int reason) {
        y1.f(this, mediaItem, reason);
    }

    @Override
    public void C(x1.b_2 commands) {
        y1.a(this, commands);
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
    public void Q(boolean isFull, int config) {
        y1.h(this, isFull, config);
    }

    @Override
    public void T(o0 groups, l selections) {
        y1.v(this, groups, selections);
    }

    @Override
    public void V(n1 params) {
        y1.g(this, params);
    }

    @Override
    public void Y(boolean shuffle) {
        y1.r(this, shuffle);
    }

    @Override
    public void b(int speed) {
        y1.p(this, speed);
    }

    @Override
    public void d0(x1 player, x1.d_2 events) {
        y1.b(this, player, events);
    }

    @Override
    public void e(v1 exception) {
        y1.i(this, exception);
    }

    @Override
    public void f(x1.f_2 oldPosition, x1.f_2 newPosition, int reason) {
        y1.o(this, oldPosition, newPosition, reason);
    }

    @Override
    public void g(int eventTime) {
        y1.k(this, eventTime);
    }

    @Override
    public void h(boolean playWhenReady, int playbackState) {
        if (playbackState == 4) {
            QuestionItem question = RecordFragment.getQuestionOf(recordFragment);
            boolean showCycle = question != null && question.getShowAvatarCycle();
            k2 player;
            a0 source;
            if (showCycle) {
                // Alternate between the avatar and the cycle source, playing the cycle source twice in a row
                a0 current = RecordFragment.getCurrentSourceOf(recordFragment);
                a0 next;
                if (!Intrinsics.areEqual(current, RecordFragment.getAvatarSourceOf(recordFragment))) {
                    if (!Intrinsics.areEqual(current, RecordFragment.getCycleSourceOf(recordFragment))) {
                        next = (a0) j_2.G(RecordFragment.getCycleSourcesOf(recordFragment), c_2.g);
                    } else if (RecordFragment.getCountOf(recordFragment) % 2 <= 0) {
                        next = RecordFragment.getAvatarSourceOf(recordFragment);
                    } else {
                        RecordFragment.setCountOf(recordFragment, RecordFragment.getCountOf(recordFragment) + 1);
                        next = RecordFragment.getCycleSourceOf(recordFragment);
                    }
                } else {
                    RecordFragment.setCountOf(recordFragment, RecordFragment.getCountOf(recordFragment) + 1);
                    next = RecordFragment.getCycleSourceOf(recordFragment);
                }
                RecordFragment.setCurrentSourceOf(recordFragment, next);
                player = RecordFragment.getPlayerOf(recordFragment);
                if (player != null) {
                    source = RecordFragment.getCurrentSourceOf(recordFragment);
                    if (source == null) {
                        source = RecordFragment.getAvatarSourceOf(recordFragment);
                    }
                    player.W0(source);
                }
            } else {
                player = RecordFragment.getPlayerOf(recordFragment);
                if (player != null) {
                    source = (a0) j_2.G(RecordFragment.getNonCycleSourcesOf(recordFragment), c_2.g);
                    player.W0(source);
                }
            }
            k2 currentPlayer = RecordFragment.getPlayerOf(recordFragment);
            if (currentPlayer != null) {
                currentPlayer.f();
            }
        }
    }

    @Override
    public void j(boolean loading) {
        y1.e(this, loading);
    }

    @Override
    public void k(int position) {
        y1.n(this, position);
    }

    @Override
    public void l0(boolean success) {
        y1.d(this, success);
    }

    @Override
    public void q(List tracks) {
        y1.s(this, tracks);
    }

    @Override
    public void t(m2 timeline, Object manifest, int reason) {
        y1.u(this, timeline, manifest, reason);
    }

    @Override
    public void u(a1 error) {
        RecordFragment.setPlayWhenReadyOf(this.recordFragment, false);
    }

    @Override
    public void x(boolean playing) {
        y1.c(this, playing);
    }

    @Override
    public void z() {
        y1.q(this);
    }
    final RecordFragment recordFragment;
}
