/*
 * Plays a question's video and shows the recruiter, company and question text around it. The
 * constructor stores the interview and question. onCreate may block the back button, onViewCreated
 * fills the views and wires the skip button, and the start/resume and pause/stop callbacks build
 * and release a SimpleExoPlayer. Releasing saves the position, window index and play-when-ready
 * flag into fields that the next initializePlayer restores, so playback resumes where it left off.
 * Skipping, the video ending or a playback error each close the question through the parent
 * QuestionFragment.
 */
package com.briteria.interviewer.fragments;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.briteria.interviewer.ViewIds;
import com.briteria.interviewer.response.item.InterviewDetail;
import com.briteria.interviewer.response.item.QuestionItem;
import com.briteria.interviewer.response.item.Recruiter;
import com.briteria.interviewer.view.TopicCircle;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class VideoFragment extends BaseFragment {
    /**
     * Static holder of Factory, whose create method requires both the interview and the question
     * to be non-null.
     */
    public static final Factory Companion = new Factory(null);
    private final InterviewDetail interviewDetail;
    private final QuestionItem questionItem;
    /**
     * Null whenever no player exists: before the first initializePlayer and after each
     * releasePlayer.
     */
    private SimpleExoPlayer player;
    /**
     * Created on first access and then reused, so the same PlayerListener instance is added in
     * initializePlayer and removed in releasePlayer.
     */
    private final Lazy playerListenerLazy;
    /**
     * Starts true, so a fresh fragment plays as soon as media is ready; afterwards it mirrors the
     * player's flag at the last release.
     */
    private boolean playWhenReady;
    /**
     * Together with playbackPosition, this is the point saved at release and passed to seekTo on
     * the next initialization; both start at zero.
     */
    private int currentWindowIndex;
    private long playbackPosition;

    /**
     * Mask 3 sets both low bits, so the delegating constructor replaces both arguments with null.
     */
    public VideoFragment() {
        this(null, null, 3, null);
    }

    public VideoFragment(final InterviewDetail interviewDetail, final QuestionItem questionItem) {
        this.interviewDetail = interviewDetail;
        this.questionItem = questionItem;
        playWhenReady = true;
        // Builds the PlayerListener only when the lazy value is first read, tied to this fragment
        // instance.
        final class PlayerListenerFactory extends Lambda<PlayerListener> implements Function0<PlayerListener> {
            PlayerListenerFactory() {
                super(0);
            }

            @Override
            public final PlayerListener invoke() {
                return new PlayerListener(VideoFragment.this);
            }
        }
        playerListenerLazy = LazyKt.lazy(new PlayerListenerFactory());
    }

    /**
     * Each set bit of defaultMask nulls one argument: bit 1 the interview, bit 2 the question. For
     * example, mask 2 keeps interviewDetail and drops questionItem.
     */
    public VideoFragment(InterviewDetail interviewDetail, QuestionItem questionItem, int defaultMask, DefaultConstructorMarker marker) {
        this((defaultMask & 1) != 0 ? null : interviewDetail, (defaultMask & 2) != 0 ? null : questionItem);
    }

    /**
     * Wraps the URI in a progressive (single-file) media source whose data source factory sends a
     * user agent derived from the app name.
     */
    private final MediaSource createMediaSource(Uri uri) {
        final DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(requireContext(), Util.getUserAgent(requireContext(), getResources().getString(com.briteria.interviewer.ai.R.string.app_name)));
        final MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));

        Intrinsics.checkNotNullExpressionValue(mediaSource, "mediaSourceFactory.createMediaSource(MediaItem.fromUri(uri))");
        return mediaSource;
    }

    private final Player.EventListener getPlayerListener() {
        return (Player.EventListener) this.playerListenerLazy.getValue();
    }

    /**
     * Applies immersive-sticky fullscreen flags to the player view, hiding the status and
     * navigation bars; does nothing if the fragment view or the player view is missing.
     */
    @SuppressLint("InlinedApi")
    private final void hideSystemUi() {
        View view;
        final PlayerView playerView;
        final View view2 = this.getView();
        if (view2 == null) {
            playerView = null;
        } else {
            view = view2.findViewById(ViewIds.playerView);
            playerView = (PlayerView) view;
        }
        if (playerView != null) {
            playerView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Reuses an existing player or builds one, attaches it to the player view and loads the
     * question's video, restoring any state saved by releasePlayer.
     */
    private final void initializePlayer() {
        if (player == null) {
            final DefaultTrackSelector trackSelector = new DefaultTrackSelector(requireContext());
            // Limits track selection to standard-definition video sizes.
            trackSelector.setParameters(trackSelector.buildUponParameters().setMaxVideoSizeSd());
            player = new SimpleExoPlayer.Builder(requireContext())
                    .setTrackSelector(trackSelector)
                    .build();
        }

        View view;
        final PlayerView playerView;
        final View view2 = getView();
        if (view2 == null) {
            playerView = null;
        } else {
            view = view2.findViewById(ViewIds.playerView);
            playerView = (PlayerView) view;
        }
        if (playerView != null)
            playerView.setPlayer(player);

        String urlStr;
        // A missing question, a null URL or a blank URL all fall back to an empty string, so
        // Uri.parse always gets a non-null argument.
        if (questionItem == null || (urlStr = questionItem.getVideoUrl()) == null || StringsKt.isBlank(urlStr))
            urlStr = "";
        final Uri uri = Uri.parse(urlStr);
        Intrinsics.checkNotNullExpressionValue(uri, "uri");
        final MediaSource mediaSource = createMediaSource(uri);

        if (player != null) {
            // State is restored before the media source is set, and passing false as resetPosition
            // keeps the seekTo position instead of starting over. For example, after a release at
            // 12000 ms in window 0, the next call seeks back to 12000 ms.
            player.setPlayWhenReady(playWhenReady);
            player.seekTo(currentWindowIndex, playbackPosition);
            player.addListener(getPlayerListener());
            player.setMediaSource(mediaSource, false);
            player.prepare();
        }
    }

    /**
     * Closes the question through the parent QuestionFragment; if the parent is anything else, the
     * click has no effect.
     */
    private static void onSkipClick(final VideoFragment fragment, final View view) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        final Fragment parent = fragment.getParentFragment();
        final QuestionFragment questionFragment = parent instanceof QuestionFragment ? (QuestionFragment) parent : null;
        if (questionFragment != null) {
            questionFragment.onQuestionClosed();
        }
    }

    /**
     * Saves the position, window index and play-when-ready flag before releasing, since the player
     * cannot be queried afterwards. It does nothing when no player exists, so calling it twice is
     * harmless.
     */
    private final void releasePlayer() {
        if (player != null) {
            this.playbackPosition = player == null ? 0L : player.getCurrentPosition();
            this.currentWindowIndex = player == null ? 0 : player.getCurrentWindowIndex();
            this.playWhenReady = player == null ? true : player.getPlayWhenReady();
            if (player != null) {
                // Removing the listener balances the addListener call in initializePlayer, since
                // the same instance is reused for every player.
                player.removeListener(getPlayerListener());
            }
            if (player != null) {
                player.release();
            }
            // Nulling the field tells onResume and initializePlayer that a new player must be
            // built.
            player = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // On API 23 and lower the player lives from resume to pause. Above that it lives from
        // start to stop, since a paused app can still be visible in multi-window mode.
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();
        // Also initializes on newer APIs if no player exists at this point.
        if (Util.SDK_INT <= 23 || player == null) {
            initializePlayer();
        }
    }

    @Override
    public String getFragmentTag() {
        return "VideoFragment";
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    @Override
    protected int getLayoutId() {
        return com.briteria.interviewer.ai.R.layout.fragment_video;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    /**
     * Fills the layout from the stored interview and question and wires the skip button; views
     * tied to a null interview or question keep their layout defaults.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(v, "view");
        super.onViewCreated(v, savedInstanceState);

        View view;
        Button skipButton;
        final View view2 = getView();
        if (view2 == null)
            skipButton = null;
        else {
            view = view2.findViewById(ViewIds.skipButton);
            skipButton = (Button) view;
        }
        if (skipButton != null) {
            // The skip button stays in the layout, still taking up space, but is invisible unless
            // a question exists and allows skipping.
            skipButton.setVisibility(questionItem != null && questionItem.canSkip() != false ? View.VISIBLE : View.INVISIBLE);
        }

        final View view3 = getView();
        if (view3 == null) {
            skipButton = null;
        } else {
            view = view3.findViewById(ViewIds.skipButton);
            skipButton = (Button) view;
        }
        if (skipButton != null) {
            skipButton.setOnClickListener(clicked -> VideoFragment.onSkipClick(this, clicked));
        }

        // Recruiter avatar, name and title come from the interview's HR entry; the avatar and
        // company logo images are loaded from URI strings by the Fresco views.
        if (interviewDetail != null) {
            final Recruiter recruiter = interviewDetail.getHr();
            Uri uri = Uri.parse(recruiter.getAvatar());
            View view4;
            SimpleDraweeView avatarView;
            final View view5 = getView();
            if (view5 == null)
                avatarView = null;
            else {
                view4 = view5.findViewById(ViewIds.avatar);
                avatarView = (SimpleDraweeView) view4;
            }
            if (avatarView != null)
                avatarView.setImageURI(uri, getContext());

            TextView nameView;
            final View view6 = getView();
            if (view6 == null)
                nameView = null;
            else {
                view4 = view6.findViewById(ViewIds.nameText);
                nameView = (TextView) view4;
            }
            if (nameView != null)
                nameView.setText(recruiter.getName());

            TextView titleView;
            final View view7 = getView();
            if (view7 == null)
                titleView = null;
            else {
                view4 = view7.findViewById(ViewIds.titleText);
                titleView = (TextView) view4;
            }
            if (titleView != null)
                titleView.setText(recruiter.getTitle());

            uri = Uri.parse(interviewDetail.getCompany().getLogo());
            SimpleDraweeView companyLogoView;
            final View view8 = getView();
            if (view8 == null)
                companyLogoView = null;
            else {
                view4 = view8.findViewById(ViewIds.companyLogo);
                companyLogoView = (SimpleDraweeView) view4;
            }
            if (companyLogoView != null)
                companyLogoView.setImageURI(uri, getContext());
        }
        if (questionItem != null) {
            TopicCircle topicCircleView;
            final View view9 = getView();
            if (view9 == null)
                topicCircleView = null;
            else {
                view = view9.findViewById(ViewIds.topicCircle);
                topicCircleView = (TopicCircle) view;
            }
            // Shows the question's sn value as text inside the topic circle.
            topicCircleView.setText(String.valueOf(questionItem.sn()));

            AppCompatTextView questionTextView;
            final View view10 = getView();
            if (view10 == null)
                questionTextView = null;
            else {
                view = view10.findViewById(ViewIds.questionText);
                questionTextView = (AppCompatTextView)view;
            }
            if (questionTextView != null)
                questionTextView.setText(questionItem.getQuestion());

            AppCompatTextView noteTextView;
            final View view11 = getView();
            if (view11 == null)
                noteTextView = null;
            else {
                view = view11.findViewById(ViewIds.noteText);
                noteTextView = (AppCompatTextView)view;
            }
            if (noteTextView != null) {
                noteTextView.setText(questionItem.getNote());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back is blocked only for video-type questions that cannot be skipped. The type is
        // compared first, so questionItem is non-null by the time canSkip is called.
        if (Intrinsics.areEqual(questionItem == null ? null : questionItem.getType(), "video") && !questionItem.canSkip()) {
            // Registered with this fragment as lifecycle owner, so the callback is active while
            // the fragment is started and removed when it is destroyed.
            requireActivity().getOnBackPressedDispatcher().addCallback(this, new BlockBackCallback());
        }
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Both arguments are checked for null here, unlike the public constructors, which accept
         * null.
         */
        public final VideoFragment create(InterviewDetail interviewDetail,
                                          QuestionItem questionItem) {
            Intrinsics.checkNotNullParameter(interviewDetail, "interviewDetail");
            Intrinsics.checkNotNullParameter(questionItem, "questionItem");
            return new VideoFragment(interviewDetail, questionItem);
        }
    }
}
