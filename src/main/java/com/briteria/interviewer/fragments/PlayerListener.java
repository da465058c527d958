package com.briteria.interviewer.fragments;

import androidx.fragment.app.Fragment;

import com.briteria.interviewer.ai.R;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import kotlin.jvm.internal.Intrinsics;


import java.util.List;

public final class PlayerListener extends PlayerHooks {
    final VideoFragment videoFragment;

    PlayerListener(VideoFragment videoFragment) {
        this.videoFragment = videoFragment;
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        super.onMediaItemTransition(mediaItem, reason);
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands availableCommands) {
        super.onAvailableCommandsChanged(availableCommands);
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
    public void Q(boolean playWhenready, int reason) {
        super.Q(playWhenready, reason);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelectionArray) {
        super.onTracksChanged(trackGroups, trackSelectionArray);
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata playbackParameters) {
        super.onMediaMetadataChanged(playbackParameters);
    }

    @Override
    public void Y(boolean shuffleModeEnabled) {
        super.Y(shuffleModeEnabled);
    }

    @Override
    public void b(int playbackState) {
        super.b(playbackState);
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
        super.onEvents(player, events);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters error) {
        super.onPlaybackParametersChanged(error);
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        super.onPositionDiscontinuity(oldPosition, newPosition, reason);
    }

    @Override
    public void g(int playbackSuppressionReason) {
        super.g(playbackSuppressionReason);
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
        super.j(isLoading);
    }

    @Override
    public void k(int volume) {
        super.k(volume);
    }

    @Override
    public void l0(boolean skipSilenceEnabled) {
        super.l0(skipSilenceEnabled);
    }

    @Override
    public void q(List cues) {
        super.q(cues);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        super.onTimelineChanged(timeline, manifest, reason);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Intrinsics.checkNotNullParameter(error, "error");
        videoFragment.showSnackbar(R.string.text_play_failed);
        final Fragment parent = videoFragment.I();
        final QuestionFragment questionFragment = parent instanceof QuestionFragment ? (QuestionFragment) parent : null;
        if (questionFragment != null) {
            questionFragment.onQuestionClosed();
        }
    }

    @Override
    public void x(boolean isPlaying) {
        super.x(isPlaying);
    }

    @Override
    public void z() {
        super.z();
    }
}
