package com.briteria.interviewer.fragments;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.metadata.Metadata;

import java.util.List;

/**
 * Player.EventListener under the shrunk build's names of the callbacks that the player listeners
 * override. Each real callback runs its hook, and a hook's default runs the listener's default.
 */
abstract class PlayerHooks implements Player.EventListener {
    @Override
    public void onPlaybackStateChanged(int state) {
        P(state);
    }

    public void P(int state) {
        Player.EventListener.super.onPlaybackStateChanged(state);
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        Q(playWhenReady, reason);
    }

    public void Q(boolean playWhenReady, int reason) {
        Player.EventListener.super.onPlayWhenReadyChanged(playWhenReady, reason);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Y(shuffleModeEnabled);
    }

    public void Y(boolean shuffleModeEnabled) {
        Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        b(repeatMode);
    }

    public void b(int repeatMode) {
        Player.EventListener.super.onRepeatModeChanged(repeatMode);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int reason) {
        g(reason);
    }

    public void g(int reason) {
        Player.EventListener.super.onPlaybackSuppressionReasonChanged(reason);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        h(playWhenReady, playbackState);
    }

    public void h(boolean playWhenReady, int playbackState) {
        Player.EventListener.super.onPlayerStateChanged(playWhenReady, playbackState);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        j(isLoading);
    }

    public void j(boolean isLoading) {
        Player.EventListener.super.onLoadingChanged(isLoading);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        k(reason);
    }

    public void k(int reason) {
        Player.EventListener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        l0(isPlaying);
    }

    public void l0(boolean isPlaying) {
        Player.EventListener.super.onIsPlayingChanged(isPlaying);
    }

    @Override
    public void onStaticMetadataChanged(List<Metadata> metadataList) {
        q(metadataList);
    }

    public void q(List metadataList) {
        Player.EventListener.super.onStaticMetadataChanged(metadataList);
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        x(isLoading);
    }

    public void x(boolean isLoading) {
        Player.EventListener.super.onIsLoadingChanged(isLoading);
    }

    @Override
    public void onSeekProcessed() {
        z();
    }

    public void z() {
        Player.EventListener.super.onSeekProcessed();
    }
}
