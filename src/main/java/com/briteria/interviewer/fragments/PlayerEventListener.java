package com.briteria.interviewer.fragments;

import com.briteria.interviewer.response.item.QuestionItem;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import kotlin.collections.CollectionsKt;

import kotlin.random.Random;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PlayerEventListener extends PlayerHooks {
    PlayerEventListener(RecordFragment recordFragment) {
        this.recordFragment = recordFragment;
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        super.onMediaItemTransition(mediaItem, reason);
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands commands) {
        super.onAvailableCommandsChanged(commands);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        super.onTimelineChanged(timeline, reason);
    }

    @Override
    public void P(int repeatMode) {
        super.P(repeatMode);
    }

    @Override
    public void Q(boolean isFull, int config) {
        super.Q(isFull, config);
    }

    @Override
    public void onTracksChanged(TrackGroupArray groups, TrackSelectionArray selections) {
        super.onTracksChanged(groups, selections);
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata params) {
        super.onMediaMetadataChanged(params);
    }

    @Override
    public void Y(boolean shuffle) {
        super.Y(shuffle);
    }

    @Override
    public void b(int speed) {
        super.b(speed);
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
        super.onEvents(player, events);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters exception) {
        super.onPlaybackParametersChanged(exception);
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        super.onPositionDiscontinuity(oldPosition, newPosition, reason);
    }

    @Override
    public void g(int eventTime) {
        super.g(eventTime);
    }

    @Override
    public void h(boolean playWhenReady, int playbackState) {
        if (playbackState == 4) {
            QuestionItem question = RecordFragment.getQuestionOf(recordFragment);
            boolean showCycle = question != null && question.getShowAvatarCycle();
            SimpleExoPlayer player;
            MediaSource source;
            if (showCycle) {
                // Alternate between the avatar and the cycle source, playing the cycle source twice in a row
                MediaSource current = RecordFragment.getCurrentSourceOf(recordFragment);
                MediaSource next;
                if (!Intrinsics.areEqual(current, RecordFragment.getAvatarSourceOf(recordFragment))) {
                    if (!Intrinsics.areEqual(current, RecordFragment.getCycleSourceOf(recordFragment))) {
                        next = (MediaSource) CollectionsKt.random(RecordFragment.getCycleSourcesOf(recordFragment), Random.Default);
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
                    player.setMediaSource(source);
                }
            } else {
                player = RecordFragment.getPlayerOf(recordFragment);
                if (player != null) {
                    source = (MediaSource) CollectionsKt.random(RecordFragment.getNonCycleSourcesOf(recordFragment), Random.Default);
                    player.setMediaSource(source);
                }
            }
            SimpleExoPlayer currentPlayer = RecordFragment.getPlayerOf(recordFragment);
            if (currentPlayer != null) {
                currentPlayer.prepare();
            }
        }
    }

    @Override
    public void j(boolean loading) {
        super.j(loading);
    }

    @Override
    public void k(int position) {
        super.k(position);
    }

    @Override
    public void l0(boolean success) {
        super.l0(success);
    }

    @Override
    public void q(List tracks) {
        super.q(tracks);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        super.onTimelineChanged(timeline, manifest, reason);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        RecordFragment.setPlayWhenReadyOf(this.recordFragment, false);
    }

    @Override
    public void x(boolean playing) {
        super.x(playing);
    }

    @Override
    public void z() {
        super.z();
    }
    final RecordFragment recordFragment;
}
