/*
 * Reacts to ExoPlayer events on behalf of a VideoFragment. Nearly every callback just defers to
 * the interface's default method; only onPlayerStateChanged and onPlayerError add behavior. Both
 * end the current question by looking up the fragment's parent and, when that parent is a
 * QuestionFragment, calling its onQuestionClosed. An error also shows a snackbar first. The
 * listener keeps no state beyond the fragment it reports to, and VideoFragment adds and removes
 * this same instance each time it builds and releases its player.
 */
package com.briteria.interviewer.fragments;

import androidx.fragment.app.Fragment;

import com.briteria.interviewer.ai.R;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import kotlin.jvm.internal.Intrinsics;


import java.util.List;

public final class PlayerListener implements Player.EventListener {
    /**
     * Fragment whose parent gets notified; the parent is read on each event, so it reflects the
     * fragment's current attachment rather than one captured at construction.
     */
    final VideoFragment videoFragment;

    PlayerListener(VideoFragment videoFragment) {
        this.videoFragment = videoFragment;
    }

    /**
     * The overrides that only call super keep the interface defaults; behavior for these events
     * can be added here without touching the player setup.
     */
    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        Player.EventListener.super.onMediaItemTransition(mediaItem, reason);
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands availableCommands) {
        Player.EventListener.super.onAvailableCommandsChanged(availableCommands);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Player.EventListener.super.onPlaybackStateChanged(playbackState);
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        Player.EventListener.super.onPlayWhenReadyChanged(playWhenReady, reason);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelectionArray) {
        Player.EventListener.super.onTracksChanged(trackGroups, trackSelectionArray);
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        Player.EventListener.super.onMediaMetadataChanged(mediaMetadata);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Player.EventListener.super.onRepeatModeChanged(repeatMode);
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
        Player.EventListener.super.onEvents(player, events);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Player.EventListener.super.onPlaybackParametersChanged(playbackParameters);
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        Player.EventListener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        Player.EventListener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
    }

    /**
     * Uses the older combined callback. Only the playbackState argument matters and playWhenReady
     * is ignored, so reaching STATE_ENDED closes the question whether or not playback was set to
     * continue.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (Player.STATE_ENDED == playbackState) {
            // When the fragment is detached or hosted by anything other than a QuestionFragment,
            // the cast yields null and the event is dropped without effect.
            final Fragment parent = videoFragment.getParentFragment();
            final QuestionFragment questionFragment = parent instanceof QuestionFragment ? (QuestionFragment) parent : null;
            if (questionFragment != null) {
                questionFragment.onQuestionClosed();
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Player.EventListener.super.onLoadingChanged(isLoading);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Player.EventListener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Player.EventListener.super.onIsPlayingChanged(isPlaying);
    }

    @Override
    public void onStaticMetadataChanged(List<Metadata> metadataList) {
        Player.EventListener.super.onStaticMetadataChanged(metadataList);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
    }

    /**
     * Any playback failure is treated like the end of the video. The user sees a failure message
     * and the question is closed through the same parent lookup as in onPlayerStateChanged, so the
     * flow does not stall on a broken video.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Throws if the library passes a null error, before any UI work happens.
        Intrinsics.checkNotNullParameter(error, "error");
        videoFragment.showSnackbar(R.string.text_play_failed);
        final Fragment parent = videoFragment.getParentFragment();
        final QuestionFragment questionFragment = parent instanceof QuestionFragment ? (QuestionFragment) parent : null;
        if (questionFragment != null) {
            questionFragment.onQuestionClosed();
        }
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        Player.EventListener.super.onIsLoadingChanged(isLoading);
    }

    @Override
    public void onSeekProcessed() {
        Player.EventListener.super.onSeekProcessed();
    }
}
