/*
 * Drives the avatar video loop of a RecordFragment. When a clip ends, it picks the next
 * MediaSource from the fragment's sources, sets it on the player and prepares it again. On a
 * playback error it clears the fragment's play-when-ready flag. The current source, play counter,
 * player and question are all read and written through RecordFragment's static accessors, so the
 * counter and current source carry over from one end event to the next. Every other callback only
 * forwards to the interface's default method.
 */
package com.briteria.interviewer.fragments;

import com.briteria.interviewer.response.item.QuestionItem;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import kotlin.collections.CollectionsKt;

import kotlin.random.Random;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PlayerEventListener implements Player.EventListener {
    PlayerEventListener(RecordFragment recordFragment) {
        this.recordFragment = recordFragment;
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        Player.EventListener.super.onMediaItemTransition(mediaItem, reason);
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands commands) {
        Player.EventListener.super.onAvailableCommandsChanged(commands);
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
    public void onTracksChanged(TrackGroupArray groups, TrackSelectionArray selections) {
        Player.EventListener.super.onTracksChanged(groups, selections);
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

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only the ended state triggers a switch, so buffering, ready or idle transitions never
        // replace the clip that is playing.
        if (playbackState == Player.STATE_ENDED) {
            QuestionItem question = RecordFragment.getQuestionOf(recordFragment);
            // A null question counts as no cycle, so the random non-cycle branch below is taken.
            boolean showCycle = question != null && question.getShowAvatarCycle();
            SimpleExoPlayer player;
            MediaSource source;
            if (showCycle) {
                // Alternate between the avatar and the cycle source, playing the cycle source twice in a row
                MediaSource current = RecordFragment.getCurrentSourceOf(recordFragment);
                MediaSource next;
                // The counter decides whether the cycle clip repeats. Starting from the avatar
                // clip with count 0: the avatar ends, count becomes 1 and the cycle clip plays; it
                // ends with 1 odd, so count becomes 2 and the cycle clip plays again; it ends with
                // 2 even, so the avatar returns. Intrinsics.areEqual uses equals and tolerates
                // null, so a null current source goes to the random pick.
                if (!Intrinsics.areEqual(current, RecordFragment.getAvatarSourceOf(recordFragment))) {
                    if (!Intrinsics.areEqual(current, RecordFragment.getCycleSourceOf(recordFragment))) {
                        // Any other current clip, such as an earlier random pick, is replaced by a
                        // random cycle source. Kotlin's random throws NoSuchElementException if
                        // that list is empty.
                        next = CollectionsKt.random(RecordFragment.getCycleSourcesOf(recordFragment), Random.Default);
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
                // Stored before the player is touched, so the next end event branches on this
                // choice.
                RecordFragment.setCurrentSourceOf(recordFragment, next);
                player = RecordFragment.getPlayerOf(recordFragment);
                if (player != null) {
                    // Reads back the value just stored. The avatar source is the fallback if it is
                    // null.
                    source = RecordFragment.getCurrentSourceOf(recordFragment);
                    if (source == null) {
                        source = RecordFragment.getAvatarSourceOf(recordFragment);
                    }
                    player.setMediaSource(source);
                }
            } else {
                player = RecordFragment.getPlayerOf(recordFragment);
                if (player != null) {
                    // Without the cycle flag, neither the counter nor the current source is
                    // updated. Each end picks a fresh random non-cycle clip, which may be the same
                    // one again.
                    source = CollectionsKt.random(RecordFragment.getNonCycleSourcesOf(recordFragment), Random.Default);
                    player.setMediaSource(source);
                }
            }
            // prepare makes the player leave the ended state and load the source just set. It is
            // skipped when the fragment has no player.
            SimpleExoPlayer currentPlayer = RecordFragment.getPlayerOf(recordFragment);
            if (currentPlayer != null) {
                currentPlayer.prepare();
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

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // An error is answered only by clearing the fragment's play-when-ready flag through its
        // static setter; no new source is chosen.
        RecordFragment.setPlayWhenReadyOf(this.recordFragment, false);
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        Player.EventListener.super.onIsLoadingChanged(isLoading);
    }

    @Override
    public void onSeekProcessed() {
        Player.EventListener.super.onSeekProcessed();
    }
    /**
     * The fragment whose player and sources this listener reads and replaces; set once in the
     * constructor.
     */
    final RecordFragment recordFragment;
}
