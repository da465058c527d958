/*
 * Runs one interview question on screen: it shows the question, records a video answer with a
 * CameraView, and then uploads the recorded file through RequestAdapter, reporting the outcome to
 * a RecordCallback. Control flows from the lifecycle into the camera listener, whose
 * onCameraOpened starts the Record button's countdown. The Record listener then starts camera
 * recording, two polling tasks and delayed handler messages, and a stop leads through
 * RecordHandler to stopRecordingVideo, onVideoTaken and uploadRecord. The shared flags recording
 * and skipped decide whether a stop is honoured and whether a file is uploaded. When the question
 * asks for an avatar, an ExoPlayer plays asset videos whose source can switch while the candidate
 * speaks.
 */
package com.briteria.interviewer.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.flurgle.camerakit.CameraView;
import com.flurgle.camerakit.CameraListener;
import com.google.android.exoplayer2.ui.PlayerView;
import com.briteria.interviewer.App;
import com.briteria.interviewer.ViewIds;
import com.briteria.interviewer.ai.R;
import com.briteria.interviewer.dialog.AppUtils;
import com.briteria.interviewer.dialog.CameraPrefs;
import com.briteria.interviewer.dialog.DialogHelper;
import com.briteria.interviewer.events.EventManager;
import com.briteria.interviewer.events.UploadProgress;
import com.briteria.interviewer.interview.OrientationCallback;
import com.briteria.interviewer.interview.OrientationHelper;
import com.briteria.interviewer.interview.OrientationType;
import com.briteria.interviewer.request.RecordUploadIntentService;
import com.briteria.interviewer.request.RequestAdapter;
import com.briteria.interviewer.response.item.QuestionItem;
import com.briteria.interviewer.view.Record;
import com.briteria.interviewer.view.ScanLineView;
import com.briteria.interviewer.view.TopicCircle;
import com.briteria.interviewer.view.VerticalProgressBar;
import com.briteria.interviewer.view.VisualizerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.tasks.Task;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.random.Random;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.Seconds;

/**
 * Built with a QuestionItem through Factory.create or the one-argument constructor. The
 * no-argument constructor leaves question null, which turns off the avatar player, the wave and
 * every question-driven label.
 */
public final class RecordFragment extends BaseFragment {

    @Override
    public String getFragmentTag() {
        return "record";
    }

    /**
     * Each task reposts itself every 100 ms while it runs. Keeping them in fields gives
     * removeCallbacks the same instance that was posted, which it needs in order to cancel them.
     */
    private final Runnable volumeTask = () -> RecordFragment.this.updateVolume();
    private final Runnable waveTask = () -> RecordFragment.this.updateWave();
    /**
     * Each holder builds its value on first getValue, so no media source is created for a question
     * that never asks for it. The typed getters below and the static accessors at the end of the
     * class read these holders.
     */
    private final Lazy smileSource = LazyKt.lazy(new SmileVideoSource(this));
    private final Lazy avatarSource = LazyKt.lazy(new ListenVideoSource(this));
    private final Lazy cycleSource = LazyKt.lazy(new NodVideoSource(this));
    private final Lazy cycleSources = LazyKt.lazy(new CycleSourceList(this));
    private final Lazy nonCycleSources = LazyKt.lazy(new NonCycleSourceList(this));
    private final Lazy playerListener = LazyKt.lazy(new PlayerEventListenerFactory(this));

    /**
     * Source played by setupPlayer when the question shows the avatar cycle. onCreate sets it to
     * the avatar source and setCurrentSourceOf can replace it; if it is null, setupPlayer falls
     * back to the avatar source.
     */
    private MediaSource currentSource;
    /**
     * Read and written only through getCountOf and setCountOf.
     */
    private int count;
    private boolean finished;
    /**
     * Set by a skip or by onUserVisibilityChanged. While true, onVideoTaken attaches no file and
     * uploadRecord reports onUploaded without sending anything.
     */
    private boolean skipped;
    private RecordHandler handler;
    /**
     * Turns true 500 ms after recording starts, through message 2. It turns false when message 1
     * stops the camera or when onUserVisibilityChanged ends the answer. onRecordStop and a skip
     * act on the camera only while it is true, so a button stop within the first 500 ms is
     * ignored.
     */
    private boolean recording;
    /**
     * Last raw reading taken from the camera; starting at -1 makes the first reading count as a
     * change.
     */
    private int lastVolume = -1;
    /**
     * Level shown on the volume bar, never below 0.
     */
    private int volumeLevel;

    private QuestionItem question;
    private RecordCallback listener;
    // Time at which a loud voice was first detected; null while quiet
    private DateTime speakingSince;

    /**
     * Null until setupPlayer builds it, and null again after releasePlayer.
     */
    private SimpleExoPlayer player;

    private OrientationHelper orientationListener;

    /**
     * Applied by setupPlayer to the player before its source is chosen; changed from outside
     * through setPlayWhenReadyOf.
     */
    private boolean playWhenReady;

    /**
     * Single factory instance; the private constructor of Factory keeps it the only one.
     */
    public static final Factory factory = new Factory();

    public static final class Factory {
        private Factory() {
        }

        /**
         * Each call builds a new fragment bound to the given question.
         */
        public final RecordFragment create(QuestionItem questionItem) {
            return new RecordFragment(questionItem);
        }
    }

    /**
     * onUploaded ends a question after a successful upload, after a give-up in the retry dialog,
     * or after a skip. onRecordEnd is sent when the camera reports an interrupted video.
     */
    public interface RecordCallback {
        void onUploaded();
        void onRecordEnd();
    }

    private final MediaSource getSmileSource() {
        return (MediaSource) smileSource.getValue();
    }

    private final MediaSource getCycleSource() {
        return (MediaSource) cycleSource.getValue();
    }

    private final MediaSource getAvatarSource() {
        return (MediaSource) avatarSource.getValue();
    }

    /**
     * The same listener instance is added in setupPlayer and removed in releasePlayer, and that
     * removal needs the identical object.
     */
    private final Player.EventListener getPlayerListener() {
        return (Player.EventListener) playerListener.getValue();
    }

    /**
     * Builds the ExoPlayer only when the question shows the avatar or the avatar cycle, and builds
     * it once, reusing a player already present. The track selector caps video at SD size. With
     * the cycle flag the player gets currentSource, or the avatar source if that is null. With
     * only the avatar flag it gets a random entry of getCycleSources, and Kotlin's random throws
     * on an empty list. Playback is then switched on and the player prepared.
     */
    private final void setupPlayer() {
        QuestionItem question = this.question;
        if (!(question != null && question.getShowAvatar())) {
            if (!(question != null && question.getShowAvatarCycle())) {
                return;
            }
        }
        if (this.player == null) {
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(requireContext());
            trackSelector.setParameters(trackSelector.buildUponParameters().setMaxVideoSizeSd());
            player = new SimpleExoPlayer.Builder(requireContext()).setTrackSelector(trackSelector).build();
        }

        View root = getView();
        // A missing root view or PlayerView leaves the player unattached, but it is still given a
        // source and prepared below.
        PlayerView playerView = root == null ? null : (PlayerView) root.findViewById(ViewIds.playerView);
        if (playerView != null) {
            playerView.setPlayer(player);
        }

        SimpleExoPlayer player1 = this.player;
        if (player1 != null) {
            player1.setPlayWhenReady(playWhenReady);
        }

        SimpleExoPlayer player2 = this.player;
        if (player2 != null) {
            player2.addListener(getPlayerListener());
        }

        boolean showAvatarCycle = question != null && question.getShowAvatarCycle();
        SimpleExoPlayer player3 = this.player;
        if (showAvatarCycle) {
            if (player3 != null) {
                MediaSource source = currentSource;
                if (source == null) {
                    source = getAvatarSource();
                }
                player3.setMediaSource(source);
            }
        } else if (player3 != null) {
            player3.setMediaSource(CollectionsKt.random(getCycleSources(), Random.Default));
        }

        SimpleExoPlayer player4 = this.player;
        if (player4 != null) {
            player4.setPlayWhenReady(true);
        }

        SimpleExoPlayer player5 = this.player;
        if (player5 != null) {
            player5.prepare();
        }
    }

    /**
     * Runs only while the question shows the wave. When it does not, the method returns before
     * reposting, so the loop ends at its first run. Each run reads the camera's maximum amplitude,
     * appends it to the visualizer, redraws it and reposts itself after 100 ms.
     */
    private final void updateWave() {
        QuestionItem question = this.question;
        boolean showWave = question != null && question.getShowWave();
        if (!showWave) {
            return;
        }

        View root = getView();
        int amplitude = ((CameraView) (root == null ? null : root.findViewById(ViewIds.cameraView))).getMaxAmplitude();
        View root2 = getView();
        VisualizerView visualizer = root2 == null ? null : (VisualizerView) root2.findViewById(ViewIds.visualizerView);
        if (visualizer != null) {
            visualizer.addAmplitude(amplitude);
        }

        View root4 = getView();
        VisualizerView visualizer2 = root4 == null ? null : (VisualizerView) root4.findViewById(ViewIds.visualizerView);
        if (visualizer2 != null) {
            visualizer2.invalidate();
        }
        Handler handler = this.handler;
        if (handler != null) {
            handler.postDelayed(this.waveTask, 100L);
        }
    }

    /**
     * Polled every 100 ms once recording has started. A changed reading becomes the new level, and
     * an unchanged one lowers the level by 5 down to 0. Readings 40, 40, 40, 40, 40 therefore show
     * 40, 35, 30, 25, 20.
     */
    private final void updateVolume() {
        View root = getView();
        CameraView cameraView = root == null ? null : (CameraView) root.findViewById(ViewIds.cameraView);
        int videoVolumes = cameraView.getVideoVolumes();
        // An unchanged reading lets the level decay
        if (videoVolumes == lastVolume) {
            volumeLevel -= 5;
            if (volumeLevel < 0) {
                volumeLevel = 0;
            }
        } else {
            volumeLevel = videoVolumes;
            lastVolume = videoVolumes;
        }
        // A level above 20 counts as speaking. Without the avatar cycle, the first loud tick
        // stores the time. A later loud tick at least 3 whole seconds after it switches the player
        // to getCycleSource, prepares it and clears the time, so the next switch needs another 3
        // seconds. Any tick at 20 or less, or any tick with the avatar cycle on, clears the time.
        // In the example above, the fifth tick, at 20, restarts the wait.
        if (volumeLevel > 20) {
            boolean showAvatarCycle = this.question != null && this.question.getShowAvatarCycle();
            if (!showAvatarCycle) {
                if (this.speakingSince == null) {
                    this.speakingSince = DateTime.now();
                } else {
                    int seconds = Seconds.secondsBetween(this.speakingSince, DateTime.now()).getSeconds();
                    if (seconds >= 3) {
                        this.speakingSince = null;
                        SimpleExoPlayer player = this.player;
                        if (player != null) {
                            player.setMediaSource(getCycleSource());
                        }
                        player = this.player;
                        if (player != null) {
                            player.prepare();
                        }
                    }
                }
            } else {
                this.speakingSince = null;
            }
        } else {
            this.speakingSince = null;
        }
        View root3 = getView();
        VerticalProgressBar progressBar = root3 == null ? null : (VerticalProgressBar) root3.findViewById(ViewIds.volumeBar);
        // The bar shows the decayed level, not the raw camera reading.
        progressBar.setProgress(volumeLevel);
        Handler handler = this.handler;
        if (handler != null) {
            handler.postDelayed(this.volumeTask, 100L);
        }
    }

    /**
     * Uses the same flag test as setupPlayer, so it does nothing for a question that never built a
     * player. Removing the listener before release and then clearing the field lets the next
     * setupPlayer build a fresh player.
     */
    private final void releasePlayer() {
        QuestionItem question = this.question;
        if (!(question != null && question.getShowAvatar())) {
            QuestionItem question1 = this.question;
            if (!(question1 != null && question1.getShowAvatarCycle())) {
                return;
            }
        }

        SimpleExoPlayer player = this.player;
        if (player != null) {
            SimpleExoPlayer player2 = this.player;
            if (player2 != null) {
                player2.removeListener(getPlayerListener());
            }
            player2 = this.player;
            if (player2 != null) {
                player2.release();
            }
            this.player = null;
        }
    }

    /**
     * Registers the camera callbacks that carry an answer from the camera opening to the upload.
     */
    private final void setupCamera() {
        View root = getView();
        CameraView cameraView = root == null ? null : (CameraView) root.findViewById(ViewIds.cameraView);
        cameraView.setCameraListener(new CameraListener() {
            @Override
            public void onFocus(float x, float y) {
                super.onFocus(x, y);
                // Stores the tapped focus point app-wide so message 4 can refocus there after the
                // camera opens again.
                PointF point = new PointF(x, y);
                App.accessors.setLastTouchPoint(point);
            }

            @Override
            public void onCameraOpened() {
                super.onCameraOpened();
                // Starting the Record countdown with the question's answer time is what begins an
                // answer, and message 4 follows 300 ms later to refocus. With a null question no
                // countdown starts.
                QuestionItem item = RecordFragment.this.question;
                if (item != null) {
                    View root2 = RecordFragment.this.getView();
                    Record record = root2 == null ? null : (Record) root2.findViewById(ViewIds.recordButton);
                    if (record != null) {
                        record.startRecording(item.getAnswerSec());
                    }
                }
                Handler handler = RecordFragment.this.handler;
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(4, 300L);
                }
            }

            @Override
            public void onVideoInterrupted() {
                super.onVideoInterrupted();
                // An interruption ends the question. Dialogs close, and all handler callbacks and
                // messages are dropped, which stops both polling tasks. The button is stopped,
                // onUserVisibilityChanged(false) stops any recording and clears skipped, and the
                // callback is told the recording ended.
                DialogHelper navigator = RecordFragment.this.getNavigator();
                if (navigator != null) {
                    navigator.dismissDialogs();
                }
                Handler handler = RecordFragment.this.handler;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                RecordFragment.this.finished = true;
                View root2 = RecordFragment.this.getView();
                Record record2 = root2 == null ? null : (Record) root2.findViewById(ViewIds.recordButton);
                if (record2 != null) {
                    record2.stop();
                }
                RecordFragment.this.onUserVisibilityChanged(false);
                RecordCallback cb = RecordFragment.this.listener;
                if (cb != null) {
                    cb.onRecordEnd();
                }
            }

            @Override
            public void onVideoTaken(File recordFile) {
                super.onVideoTaken(recordFile);
                // For an answered question, the file is attached to the question and
                // RecordUploadIntentService's waiting count is raised by one before the upload.
                // For a skipped question neither happens. The button is disabled in both cases
                // before uploadRecord, which either uploads the file or reports the skip.
                if (!skipped) {
                    int waiting = RecordUploadIntentService.Companion.getWaitingIntentCount();
                    RecordUploadIntentService.Companion.setWaitingIntentCount(waiting + 1);

                    QuestionItem questionItem = RecordFragment.this.question;
                    if (questionItem != null) {
                        questionItem.setFile(recordFile);
                    }
                }

                View root2 = RecordFragment.this.getView();
                Record record = root2 == null ? null : (Record) root2.findViewById(ViewIds.recordButton);
                if (record != null) {
                    record.setEnabled(false);
                }
                uploadRecord();
            }
        });
    }

    /**
     * Builds a progressive media source for an asset URI. The data source is opened and closed
     * once before use. The factory lambda then returns that same AssetDataSource instance every
     * time the media source asks for one.
     */
    private final MediaSource createMediaSource(String filename) {
        Uri uri = Uri.parse(filename);
        AssetDataSource assetDataSource = new AssetDataSource(requireContext());
        try {
            assetDataSource.open(new DataSpec(uri));
            assetDataSource.close();
        } catch (AssetDataSource.AssetDataSourceException ex) {
            // an asset that cannot be opened is left to the media source
        }

        DataSource.Factory dataSourceFactory = () -> assetDataSource;
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
        return mediaSource;
    }

    /**
     * Wires the Record button to the camera, the polling tasks and the handler messages.
     */
    private final void setupRecordListener() {
        View rootView = getView();
        ((Record) (rootView == null ? null : rootView.findViewById(ViewIds.recordButton))).setListener(new Record.RecordListener() {
            @Override
            public void onRecordStop(View view) {
                // Only a stop after recording became true has any effect. It shows the upload bar,
                // cancels both polling tasks and hides the visualizer. It then sends message 1
                // after 1500 ms, so the camera stops recording and recording is cleared 1.5
                // seconds after the button stops.
                System.out.println("endRecord: " + recording);
                if (recording) {
                    View root = getView();
                    ConstraintLayout uploadBar = root == null ? null : (ConstraintLayout) root.findViewById(ViewIds.uploadLayout);
                    if (uploadBar != null) {
                        uploadBar.setVisibility(View.VISIBLE);
                    }
                    Handler volumeHandler = RecordFragment.this.handler;
                    if (volumeHandler != null) {
                        volumeHandler.removeCallbacks(volumeTask);
                    }
                    View root2 = getView();
                    VisualizerView visualizer = root2 == null ? null : (VisualizerView) root2.findViewById(ViewIds.visualizerView);
                    if (visualizer != null) {
                        visualizer.setVisibility(View.GONE);
                    }
                    Handler waveHandler = RecordFragment.this.handler;
                    if (waveHandler != null) {
                        waveHandler.removeCallbacks(waveTask);
                    }
                    Handler messageHandler = RecordFragment.this.handler;
                    if (messageHandler != null) {
                        messageHandler.sendEmptyMessageDelayed(1, 1500L);
                    }
                }
            }

            @Override
            public void onRecordStart(View view) {
                // Recording starts on the camera at once, while both polling tasks begin after 1 s
                // and recording turns true after 500 ms through message 2. The visualizer is shown
                // only when the question shows the wave.
                System.out.println("beginRecord");
                View root = getView();
                ((CameraView) (root == null ? null : root.findViewById(ViewIds.cameraView))).startRecordingVideo();
                Handler handler = RecordFragment.this.handler;
                if (handler != null) {
                    handler.postDelayed(volumeTask, 1000L);
                }
                Handler handler1 = RecordFragment.this.handler;
                if (handler1 != null) {
                    handler1.postDelayed(waveTask, 1000L);
                }
                View root2 = getView();
                VisualizerView visualizer = root2 == null ? null : (VisualizerView) root2.findViewById(ViewIds.visualizerView);
                if (visualizer != null) {
                    QuestionItem item = RecordFragment.this.question;
                    visualizer.setVisibility(item != null && item.getShowWave() ? View.VISIBLE : View.GONE);
                }
                Handler handler2 = RecordFragment.this.handler;
                if (handler2 != null) {
                    handler2.sendEmptyMessageDelayed(2, 500L);
                }
            }

            @Override
            public void onProgress(int seconds) {
                // Negative seconds are treated as 0, and the remaining time is the answer time
                // minus the elapsed time. With 60 s to answer and 12 s elapsed, 48 is formatted by
                // AppUtils.formatDuration. From 5 s on, every tick sends message 3, which enables
                // the Record and next buttons; repeating that message changes nothing.
                seconds = Math.max(seconds, 0);
                QuestionItem questionItem = RecordFragment.this.question;
                if (questionItem != null) {
                    int remaining = questionItem.getAnswerSec() - seconds;
                    String text = AppUtils.INSTANCE.formatDuration(remaining);
                    View root = RecordFragment.this.getView();
                    ((TextView) (root == null ? null : root.findViewById(ViewIds.remainingTime))).setText(text);
                }
                if (seconds >= 5) {
                    Handler handler = RecordFragment.this.handler;
                    if (handler != null) {
                        handler.sendEmptyMessage(3);
                    }
                }
            }
        });
    }

    /**
     * Configures the views from the question. It must run before the toggle's callOnClick in
     * onViewCreated, because the click listener is attached here.
     */
    private final void initViews() {
        View root = getView();
        ScanLineView scanLineView = root == null ? null : (ScanLineView) root.findViewById(ViewIds.scanLine);
        if (scanLineView != null) {
            QuestionItem question = this.question;
            // The scan line is drawn only when the question shows analysis.
            scanLineView.setDrawLine(question == null ? false : question.getShowAnalysis());
        }
        View root3 = getView();
        AppCompatTextView questionView = root3 == null ? null : (AppCompatTextView) root3.findViewById(ViewIds.questionText);
        questionView.setMovementMethod(new ScrollingMovementMethod());
        View root5 = getView();
        CameraView cameraView = root5 == null ? null : (CameraView) root5.findViewById(ViewIds.cameraView);
        CameraPrefs prefs = CameraPrefs.Companion.getInstance();
        int cameraFacing = prefs.getCameraFacing();
        // A stored facing of 1 is passed on unchanged; any other stored value becomes 0.
        cameraView.setFacing(cameraFacing == 1 ? 1 : 0);
        View root7 = getView();
        Record record = root7 == null ? null : (Record) root7.findViewById(ViewIds.recordButton);
        // Both buttons stay disabled until message 3 arrives, 5 seconds into the answer.
        record.setEnabled(false);
        View root9 = getView();
        TextView nextButtonView = root9 == null ? null : (TextView) root9.findViewById(ViewIds.nextButton);
        nextButtonView.setEnabled(false);
        View root10 = getView();
        VerticalProgressBar progressBar = root10 == null ? null : (VerticalProgressBar) root10.findViewById(ViewIds.volumeBar);
        progressBar.setProgress(0);
        View root12 = getView();
        View toggleView = root12 == null ? null : root12.findViewById(ViewIds.toggleButton);
        final RecordFragment fragment = this;
        Button toggleButton = (Button) toggleView;
        // The lambdas pass this fragment to the static click handlers below.
        toggleButton.setOnClickListener((v) -> {
            onToggleClick(fragment, v);
        });

        View root15 = getView();
        TextView skipView = root15 == null ? null : (TextView) root15.findViewById(ViewIds.skipButton);
        skipView.setOnClickListener((v) -> {
            onSkipClick(fragment, v);
        });
        QuestionItem questionItem = this.question;
        if (questionItem != null) {
            View root17 = getView();
            TextView nextButton = (TextView) (root17 == null ? null : root17.findViewById(ViewIds.nextButton));
            int nextButtonText = questionItem.isFinal()
                    ? R.string.text_done
                    : R.string.text_next;
            nextButton.setText(nextButtonText);
            View root18 = getView();
            TextView skipButton = (TextView) (root18 == null ? null : root18.findViewById(ViewIds.skipButton));
            // An invisible skip button still keeps its space in the layout.
            int skipVisibility = questionItem.canSkip()
                            ? View.VISIBLE
                            : View.INVISIBLE
                    ;

            // When skipping is not allowed, the hidden button also plays no click sound.
            skipButton.setSoundEffectsEnabled(questionItem.canSkip());
            root18 = getView();
            skipButton = (TextView) (root18 == null ? null : root18.findViewById(ViewIds.skipButton));
            skipButton.setVisibility(skipVisibility);

            View root19 = getView();
            TopicCircle circle = (TopicCircle) (root19 == null ? null : root19.findViewById(ViewIds.topicCircle));
            // The topic circle shows the question's sn value as text.
            int sn = questionItem.sn();

            circle.setText(String.valueOf(sn));

            View root20 = getView();
            AppCompatTextView questionView2 = (AppCompatTextView) (root20 == null ? null : root20.findViewById(ViewIds.questionText));
            questionView2.setText(questionItem.getQuestion());
        }
        View root21 = getView();
        PlayerView playerView = root21 == null ? null : (PlayerView) root21.findViewById(ViewIds.playerView);
        QuestionItem question1 = this.question;

        int avatar = question1 != null && question1.getShowAvatar()
                        ? 1
                        : 0;
        int avatarCycle = question1 != null && question1.getShowAvatarCycle()
                            ? 1
                            : 0;
        // The player view is shown when either avatar flag is set and removed otherwise.
        int visibility = (avatar != 0 || avatarCycle != 0) ? View.VISIBLE : View.GONE;

        playerView.setVisibility(visibility);
    }

    private final List<MediaSource> getNonCycleSources() {
        return (List) nonCycleSources.getValue();
    }

    private final List<MediaSource> getCycleSources() {
        return (List) cycleSources.getValue();
    }

    /**
     * Flips the view's activated state and shows the guide overlay only while the view is
     * activated. onViewCreated clicks the toggle once, so a view that starts inactive starts with
     * the overlay shown.
     */
    private static final void onToggleClick(RecordFragment fragment, View v) {
        boolean activated = !v.isActivated();
        v.setActivated(activated);
        View root = fragment.getView();
        View overlayView = root == null ? null : root.findViewById(ViewIds.guideOverlay);
        AppCompatImageView overlay = (AppCompatImageView) (overlayView);
        overlay.setVisibility(activated ? View.VISIBLE
                : View.GONE);
    }

    /**
     * Acts only when the question allows skipping. It marks the answer skipped and stops the
     * button. With recording on, the camera is stopped, so onVideoTaken follows and uploadRecord
     * reports the skip. With recording off, uploadRecord is called directly.
     */
    private static final void onSkipClick(RecordFragment fragment, View v) {
        QuestionItem question = fragment.question;
        if (question != null && question.canSkip()) {
            fragment.skipped = true;
            View root = fragment.getView();
            Record recordButton = (Record) (root == null ? null : root.findViewById(ViewIds.recordButton));
            recordButton.stop();
            if (!fragment.recording) {
                // no recording yet, so no file will come: the question ends here
                fragment.uploadRecord();
            }
            if (fragment.recording) {
                View root2 = fragment.getView();
                CameraView cameraView = root2 == null ? null : (CameraView) root2.findViewById(ViewIds.cameraView);
                cameraView.stopRecordingVideo();
            }
        }
    }

    /**
     * Keeps the question this fragment shows; the lint suppression allows a fragment constructor
     * that takes an argument.
     */
    @SuppressLint({"ValidFragment"})
    public RecordFragment(QuestionItem questionItem) {
        super();
        this.question = questionItem;
    }

    /**
     * Replaces any earlier callback; onDestroy clears it again.
     */
    public final void setListener(RecordCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default source for the avatar cycle, read later by setupPlayer.
        currentSource = getAvatarSource();

        Context ctx = getContext();
        // The helper exists only when a context is available; onResume enables it and onPause
        // disables it. The orientation hint turns with the device and is hidden only in the TOP_UP
        // position.
        orientationListener = ctx == null ? null : new OrientationHelper(ctx, new OrientationCallback() {
            @Override
            public void onOrientationChanged(OrientationType type) {
                View root = getView();
                ((AppCompatTextView) (root == null ? null : root.findViewById(ViewIds.orientationHint))).setRotation(type.getRotation());
                View root2 = getView();
                ((AppCompatTextView) (root2 == null ? null : root2.findViewById(ViewIds.orientationHint)))
                        .setVisibility(type != OrientationType.TOP_UP ? View.VISIBLE : View.GONE);
            }
        });

        // Created here, before onViewCreated wires any callback that posts to it. onPause empties
        // its queue.
        handler = new RecordHandler(RecordFragment.this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews attaches the toggle listener that callOnClick then fires, and the camera and
        // record listeners are set only after the views are configured.
        initViews();
        View root = getView();
        View toggleView = root == null ? null : root.findViewById(ViewIds.toggleButton);
        ((Button) toggleView).callOnClick();
        setupCamera();
        setupRecordListener();
    }

    /**
     * Shown once upload failures reach the limit checked in onUploadFailure. Retry starts
     * uploadRecord again. Giving up reports onUploaded without marking the record uploaded, so the
     * caller still moves past the question.
     */
    private final void showRetryDialog() {
        DialogHelper navigator = getNavigator();
        if (navigator != null) {
            navigator.showRecordUploadFailed(new Function1() {
                @Override
                public Object invoke(Object obj) {
                    onRetry((MaterialDialog) obj);
                    return Unit.INSTANCE;
                }

                protected void onRetry(MaterialDialog dialog) {
                    uploadRecord();
                }
            }, new Function1() {
                @Override
                public Object invoke(Object obj) {
                    onGiveUp((MaterialDialog) obj);
                    return Unit.INSTANCE;
                }

                protected void onGiveUp(MaterialDialog dialog) {
                    RecordCallback cb = listener;
                    if (cb != null) {
                        cb.onUploaded();
                    }
                }
            });
        }
    }

    /**
     * Without an activity or a question, nothing happens. Otherwise the waiting message and the
     * upload bar are shown, and RequestAdapter uploads the question. The listeners are registered
     * against the activity, so the Task API drops them when that activity stops. Completion hides
     * the progress, while success and failure are handled separately.
     */
    private final void uploadRecord() {
        if (skipped) {
            // a skipped answer ends its question as an upload would
            RecordCallback skippedCallback = listener;
            if (skippedCallback != null) {
                skippedCallback.onUploaded();
            }
            return;
        }
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity != null) {
            QuestionItem questionItem = this.question;
            if (questionItem == null) {
                return;
            }
            View root2 = getView();
            TextView statusView = root2 == null ? null : (AppCompatTextView) root2.findViewById(ViewIds.uploadMessage);
            if (statusView != null) {
                statusView.setText(R.string.message_wait_upload);
            }
            View root3 = getView();
            ConstraintLayout uploadProgress = root3 == null ? null : (ConstraintLayout) root3.findViewById(ViewIds.uploadLayout);
            if (uploadProgress != null) {
                uploadProgress.setVisibility(View.VISIBLE);
            }
            RequestAdapter requestAdapter = RequestAdapter.Companion.getInstance();
            requestAdapter.uploadRecord(questionItem)
                    .addOnCompleteListener(activity, uploadComplete -> onUploadComplete(RecordFragment.this, uploadComplete))
                    .addOnSuccessListener(activity, success -> onUploadSuccess(RecordFragment.this, success))
                    .addOnFailureListener(activity, error -> onUploadFailure(RecordFragment.this, error));
        }
    }

    /**
     * Marks the question uploaded and tells the callback, if one is set, that the question is
     * done.
     */
    private static final void onUploadSuccess(final RecordFragment fragment, final Void v) {
        QuestionItem questionItem = fragment.question;
        if (questionItem != null) {
            questionItem.setRecordUploaded(true);
        }
        RecordCallback cb = fragment.listener;
        if (cb != null) {
            cb.onUploaded();
        }
    }

    /**
     * Marks the record as not uploaded and retries at once while getUploadFailedTimes() is below
     * 3. From 3 on, the choice goes to the retry dialog. This method does not raise the count
     * itself.
     */
    private static final void onUploadFailure(final RecordFragment fragment, final Exception e) {
        QuestionItem question = fragment.question;

        if (question != null) {
            question.setRecordUploaded(false);
            if (question.getUploadFailedTimes() >= 3) {
                fragment.showRetryDialog();
            } else {
                fragment.uploadRecord();
            }
        }
    }

    /**
     * Runs for both success and failure, so the upload bar and dialogs are hidden whichever way
     * the task ends.
     */
    private static final void onUploadComplete(final RecordFragment fragment, final Task task) {
        fragment.hideProgress();
    }

    /**
     * Closes dialogs and hides the upload bar. uploadRecord, onRecordStop or an UploadProgress
     * event shows the bar again.
     */
    private final void hideProgress() {
        DialogHelper navigator = getNavigator();
        if (navigator != null) {
            navigator.dismissDialogs();
        }
        View root = getView();
        ConstraintLayout uploadBar = root == null ? null : (ConstraintLayout) root.findViewById(ViewIds.uploadLayout);
        if (uploadBar != null) {
            uploadBar.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves question null; the note on the class describes what that turns off.
     */
    public RecordFragment() {
        super();
    }

    /**
     * On this event, dialogs close and onUserVisibilityChanged(true) marks the answer skipped and
     * stops any recording. A video taken after that goes through the skipped path of uploadRecord.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(EventManager event) {
        DialogHelper navigator = getNavigator();
        if (navigator != null) {
            navigator.dismissDialogs();
        }
        onUserVisibilityChanged(true);
    }


    /**
     * A written count of -1 resets the display: loading and the bar are hidden, then the bar is
     * shown again with "0 / total". Otherwise it shows written over total, so 2 and 5 give "2 / 5".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(UploadProgress event) {
        AppCompatTextView progressView;
        ConstraintLayout uploadBar;
        StringBuilder sb;
        if (event.getWritten() == -1) {
            hideProgress();
            progressView = (AppCompatTextView) (getView() == null ? null : getView().findViewById(ViewIds.uploadMessage));
            sb = new StringBuilder();
            sb.append("0 / ");
            sb.append(Integer.valueOf(event.getTotal()));
            progressView.setText(sb.toString());
            uploadBar = (ConstraintLayout) (getView() == null ? null : getView().findViewById(ViewIds.uploadLayout));
            if (uploadBar != null) {
                uploadBar.setVisibility(View.VISIBLE);
            }
        } else {
            progressView = (AppCompatTextView) (getView() == null ? null : getView().findViewById(ViewIds.uploadMessage));
            sb = new StringBuilder();
            sb.append(event.getWritten());
            sb.append(" / ");
            sb.append(event.getTotal());
            progressView.setText(sb.toString());
            uploadBar = (ConstraintLayout) (getView() == null ? null : getView().findViewById(ViewIds.uploadLayout));
            if (uploadBar != null) {
                uploadBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the callback first means any upload result that arrives later reaches no
        // listener.
        listener = null;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Player setup and release are paired by the same Util.SDK_INT test: above 23 here and in
        // onStop, at 23 or below in onResume and onPause. Changing one side alone leaves a player
        // built twice or never released.
        if (Util.SDK_INT > 23) {
            setupPlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Above 23, this only builds the player when onStart did not leave one.
        if (Util.SDK_INT <= 23 || player == null) {
            setupPlayer();
        }
        // The orientation hint follows the device only between onResume and onPause.
        if (orientationListener != null) {
            orientationListener.enable();
        }
        EventManager.companion.getInstance().register(this);
        // Registered on both buses here and unregistered in onPause, so events arrive only between
        // these two calls.
        EventBus.getDefault().register(RecordFragment.this);

        // A failing camera start is swallowed, so the registrations above stay in place and
        // onResume completes normally.
        try {
            View root = getView();
            CameraView cameraView = root == null ? null : (CameraView) root.findViewById(ViewIds.cameraView);
            if (cameraView != null) {
                cameraView.start();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onPause() {
        // Undoes the steps of onResume: the player is released at SDK 23 or below, then
        // orientation and the camera stop. All handler callbacks and messages are dropped, which
        // stops the polling tasks and any delayed stop or enable message. Finally both event bus
        // registrations are removed.
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
        if (orientationListener != null) {
            orientationListener.disable();
        }
        View root = getView();
        CameraView cameraView = root == null ? null : (CameraView) root.findViewById(ViewIds.cameraView);
        if (cameraView != null) {
            cameraView.stop();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventManager.companion.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);

        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    @Override
    public void onDestroyView() {
        // The record button's listener points back at this fragment. It is cleared before
        // super.onDestroyView.
        View root = getView();
        Record record = root == null ? null : (Record) root.findViewById(ViewIds.recordButton);
        if (record != null) {
            record.setListener(null);
        }
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated by the base class for this screen.
        return R.layout.fragment_record;
    }

    /**
     * The argument is stored as skipped, and finished is always set. An active recording is
     * stopped on the button and, when cameraView.isRecording() holds, on the camera.
     */
    @Override
    public void onUserVisibilityChanged(boolean skipped) {
        finished = true;
        this.skipped = skipped;
        if (recording) {
            recording = false;
            View root = getView();
            Record record = root == null ? null : (Record) root.findViewById(ViewIds.recordButton);
            if (record != null) {
                record.stop();
            }
            View root2 = getView();
            CameraView cameraView = root2 == null ? null : (CameraView) root2.findViewById(ViewIds.cameraView);
            if (cameraView != null && cameraView.isRecording()) {
                View root3 = getView();
                CameraView cameraView2 = root3 == null ? null : (CameraView) root3.findViewById(ViewIds.cameraView);
                if (cameraView2 != null) {
                    cameraView2.stopRecordingVideo();
                }
            }
        }
        super.onUserVisibilityChanged(skipped);
    }

    /**
     * These package-private static accessors let other classes in this package read and set the
     * fragment's private state and build media sources from it.
     */
    static QuestionItem getQuestionOf(RecordFragment fragment) {
        return fragment.question;
    }

    static SimpleExoPlayer getPlayerOf(RecordFragment fragment) {
        return fragment.player;
    }

    static void setPlayWhenReadyOf(RecordFragment fragment, boolean playWhenReady) {
        fragment.playWhenReady = playWhenReady;
    }

    static MediaSource getCurrentSourceOf(RecordFragment fragment) {
        return fragment.currentSource;
    }

    static void setCurrentSourceOf(RecordFragment fragment, MediaSource source) {
        fragment.currentSource = source;
    }

    static int getCountOf(RecordFragment fragment) {
        return fragment.count;
    }

    static void setCountOf(RecordFragment fragment, int count) {
        fragment.count = count;
    }

    static MediaSource getSmileSourceOf(RecordFragment fragment) {
        return fragment.getSmileSource();
    }

    static MediaSource getAvatarSourceOf(RecordFragment fragment) {
        return fragment.getAvatarSource();
    }

    static MediaSource getCycleSourceOf(RecordFragment fragment) {
        return fragment.getCycleSource();
    }

    static List<MediaSource> getCycleSourcesOf(RecordFragment fragment) {
        return fragment.getCycleSources();
    }

    static List<MediaSource> getNonCycleSourcesOf(RecordFragment fragment) {
        return fragment.getNonCycleSources();
    }

    static MediaSource createSourceFor(RecordFragment fragment, String filename) {
        return fragment.createMediaSource(filename);
    }

    /**
     * Runs the delayed steps of an answer on the thread that created it in onCreate. Message 1
     * comes from onRecordStop, 2 from onRecordStart, 3 from onProgress and 4 from onCameraOpened.
     * The fragment is held through a WeakReference, and a message is dropped once that reference
     * is cleared.
     */
    private final class RecordHandler extends Handler {
        private final WeakReference<RecordFragment> fragmentRef;

        public RecordHandler(RecordFragment fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            RecordFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // recording ended: stop the camera
                    DialogHelper navigator = fragment.getNavigator();
                    if (navigator != null) {
                        navigator.dismissDialogs();
                    }
                    View root = fragment.getView();
                    ((CameraView) (root == null ? null : root.findViewById(ViewIds.cameraView))).stopRecordingVideo();
                    // recording is cleared only after the camera was asked to stop, so after this
                    // a later onRecordStop sends no further message 1.
                    fragment.recording = false;
                    break;
                case 2:
                    // From here on, a button stop or a skip acts on the camera.
                    fragment.recording = true;
                    break;
                case 3:
                    // minimum answer time reached: allow finishing
                    View root2 = fragment.getView();
                    ((Record) (root2 == null ? null : root2.findViewById(ViewIds.recordButton))).setEnabled(true);
                    View root3 = fragment.getView();
                    ((TextView) (root3 == null ? null : root3.findViewById(ViewIds.nextButton))).setEnabled(true);
                    break;
                case 4:
                    // refocus on the last touched point
                    PointF point = App.accessors.getLastTouchPoint();
                    if (point != null) {
                        View root4 = fragment.getView();
                        CameraView cameraView = root4 == null ? null : (CameraView) root4.findViewById(ViewIds.cameraView);
                        if (cameraView != null) {
                            cameraView.focusOn(point.x, point.y);
                        }
                    }
                    break;
                default:
            }
        }
    }
}
