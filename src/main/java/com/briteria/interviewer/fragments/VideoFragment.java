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

import e.c.a.b.a3.v;
import e.c.a.b.b3.o0;
import e.c.a.b.k2;
import e.c.a.b.m1;
import e.c.a.b.x1;
import e.c.a.b.x2.a0;

import h.a0.d.i_2;
import h.a0.d.j_2;

public final class VideoFragment extends BaseFragment {
    public static final Factory Companion = new Factory(null);
    private final InterviewDetail item;
    private final QuestionItem questionItem;
    private k2 player;
    private final h.h_2 playerListenerLazy;
    private boolean playWhenReady;
    private int currentWindowIndex;
    private long playbackPosition;

    public VideoFragment() {
        this(null, null, 3, null);
    }

    public VideoFragment(final InterviewDetail item, final QuestionItem questionItem) {
        this.item = item;
        this.questionItem = questionItem;
        playWhenReady = true;
        final class PlayerListenerFactory extends j_2<PlayerListener> implements h.a0.c.a_2<PlayerListener> {
            PlayerListenerFactory() {
                super(0);
            }

            @Override
            public final PlayerListener d() {
                return new PlayerListener(VideoFragment.this);
            }
        }
        playerListenerLazy = h.i_2.a(new PlayerListenerFactory());
    }

    public VideoFragment(InterviewDetail interviewDetail, QuestionItem questionItem, int i2, h.a0.d.g_2 g_2) {
        this((i2 & 1) != 0 ? null : interviewDetail, (i2 & 2) != 0 ? null : questionItem);
    }

    private final a0 createMediaSource(Uri uri) {
        final v dataSourceFactory = new v(o0.a0(this.q1(), P().getString(com.karumi.dexter.R.string.app_name)));
        final a0 mediaSource = new e.c.a.b.x2.f0.b_2(dataSourceFactory).a(m1.b(uri));

        i_2.d(mediaSource, "mediaSourceFactory.createMediaSource(MediaItem.fromUri(uri))");
        return mediaSource;
    }

    private final x1.c_2 getPlayerListener() {
        return (x1.c_2) this.playerListenerLazy.getValue();
    }

    @SuppressLint("InlinedApi")
    private final void hideSystemUi() {
        View view;
        final PlayerView playerView;
        final View view2 = this.X();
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

    private final void initializePlayer() {
        if (player == null) {
            final e.c.a.b.z2.f_2 trackSelector = new e.c.a.b.z2.f_2(q1());
            trackSelector.K(trackSelector.l().h());
            player = new k2.b_2(q1())
                    .y(trackSelector)
                    .x();
        }

        View view;
        final PlayerView playerView;
        final View view2 = X();
        if (view2 == null) {
            playerView = null;
        } else {
            view = view2.findViewById(ViewIds.playerView);
            playerView = (PlayerView) view;
        }
        if (playerView != null)
            playerView.setPlayer(player);

        String urlStr;
        if (questionItem == null || (urlStr = questionItem.getVideoUrl()) == null || h.f0.g_2.m(urlStr))
            urlStr = null;
        final Uri uri = Uri.parse(urlStr);
        i_2.d(uri, "uri");
        final a0 mediaSource = createMediaSource(uri);

        if (player != null) {
            player.h(playWhenReady);
            player.m(currentWindowIndex, playbackPosition);
            player.D(getPlayerListener());
            player.X0(mediaSource, false);
            player.f();
        }
    }

    private static void onSkipClick(final VideoFragment this$0, final View view) {
        i_2.e(this$0, "this$0");
        final Fragment parent = this$0.I();
        final QuestionFragment questionFragment = parent instanceof QuestionFragment ? (QuestionFragment) parent : null;
        if (questionFragment != null) {
            questionFragment.onQuestionClosed();
        }
    }

    private final void releasePlayer() {
        if (player != null) {
            this.playbackPosition = player == null ? 0L : player.T();
            this.currentWindowIndex = player == null ? 0 : player.Q();
            this.playWhenReady = player == null ? true : player.p();
            if (player != null) {
                player.O(getPlayerListener());
            }
            if (player != null) {
                player.N0();
            }
            player = null;
        }
    }

    @Override
    public void G0() {
        super.G0();
        if (o0.a <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void L0() {
        super.L0();
        hideSystemUi();
        if (o0.a <= 23 || player == null) {
            initializePlayer();
        }
    }

    @Override
    public String getFragmentTag() {
        return "VideoFragment";
    }

    @Override
    public void N0() {
        super.N0();
        if (o0.a > 23) {
            initializePlayer();
        }
    }

    @Override
    protected int getLayoutId() {
        return com.briteria.interviewer.ai.R.layout.fragment_video;
    }

    @Override
    public void O0() {
        super.O0();
        if (o0.a > 23) {
            releasePlayer();
        }
    }

    @Override
    public void P0(View v, Bundle savedInstanceState) {
        i_2.e(v, "view");
        super.P0(v, savedInstanceState);

        View view;
        Button skipButton;
        final View view2 = X();
        if (view2 == null)
            skipButton = null;
        else {
            view = view2.findViewById(ViewIds.skipButton);
            skipButton = (Button) view;
        }
        if (skipButton != null) {
            skipButton.setVisibility(questionItem != null && questionItem.canSkip() != false ? View.VISIBLE : View.INVISIBLE);
        }

        final View view3 = X();
        if (view3 == null) {
            skipButton = null;
        } else {
            view = view3.findViewById(ViewIds.skipButton);
            skipButton = (Button) view;
        }
        if (skipButton != null) {
            skipButton.setOnClickListener(p0 -> VideoFragment.onSkipClick(this, p0));
        }

        if (item != null) {
            final Recruiter recruiter = item.getHr();
            Uri uri = Uri.parse(recruiter.getAvatar());
            View view4;
            SimpleDraweeView avatarView;
            final View view5 = X();
            if (view5 == null)
                avatarView = null;
            else {
                view4 = view5.findViewById(ViewIds.avatar);
                avatarView = (SimpleDraweeView) view4;
            }
            if (avatarView != null)
                avatarView.k(uri, w());

            TextView nameView;
            final View view6 = X();
            if (view6 == null)
                nameView = null;
            else {
                view4 = view6.findViewById(ViewIds.nameText);
                nameView = (TextView) view4;
            }
            if (nameView != null)
                nameView.setText(recruiter.getName());

            TextView titleView;
            final View view7 = X();
            if (view7 == null)
                titleView = null;
            else {
                view4 = view7.findViewById(ViewIds.titleText);
                titleView = (TextView) view4;
            }
            if (titleView != null)
                titleView.setText(recruiter.getTitle());

            uri = Uri.parse(item.getCompany().getLogo());
            SimpleDraweeView companyLogoView;
            final View view8 = X();
            if (view8 == null)
                companyLogoView = null;
            else {
                view4 = view8.findViewById(ViewIds.companyLogo);
                companyLogoView = (SimpleDraweeView) view4;
            }
            if (companyLogoView != null)
                companyLogoView.k(uri, w());
        }
        if (questionItem != null) {
            TopicCircle topicCircleView;
            final View view9 = X();
            if (view9 == null)
                topicCircleView = null;
            else {
                view = view9.findViewById(ViewIds.topicCircle);
                topicCircleView = (TopicCircle) view;
            }
            topicCircleView.setText(String.valueOf(questionItem.sn()));

            AppCompatTextView questionTextView;
            final View view10 = X();
            if (view10 == null)
                questionTextView = null;
            else {
                view = view10.findViewById(ViewIds.questionText);
                questionTextView = (AppCompatTextView)view;
            }
            if (questionTextView != null)
                questionTextView.setText(questionItem.getQuestion());

            AppCompatTextView noteTextView;
            final View view11 = X();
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
    public void q0(Bundle savedInstanceState) {
        super.q0(savedInstanceState);
        if (i_2.a(questionItem == null ? null : questionItem.getType(), "video") && !questionItem.canSkip()) {
            p1().c().a(this, new BlockBackCallback());
        }
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(h.a0.d.g_2 g_2) {
            this();
        }

        public final VideoFragment create(InterviewDetail dataItem,
                                          QuestionItem questionItem) {
            i_2.e(dataItem, "dataItem");
            i_2.e(questionItem, "questionItem");
            return new VideoFragment(dataItem, questionItem);
        }
    }
}
