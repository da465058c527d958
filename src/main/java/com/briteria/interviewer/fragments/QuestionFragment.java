package com.briteria.interviewer.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.briteria.interviewer.ViewIds;
import com.briteria.interviewer.cache.QuestionCache;
import com.briteria.interviewer.dialog.DialogHelper;
import com.briteria.interviewer.events.EventManager;
import com.briteria.interviewer.events.VisibilityEvent;
import com.briteria.interviewer.interview.InterviewListener;
import com.briteria.interviewer.interview.InterviewScreen;
import com.briteria.interviewer.response.item.InterviewDetail;
import com.briteria.interviewer.response.item.QuestionItem;
import com.briteria.interviewer.response.item.Recruiter;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class QuestionFragment extends BaseFragment implements InterviewListener {
    public static final Factory Companion = new Factory();
    private InterviewScreen presenter;
    private boolean questionVisible;

    private final void bindQuestionViews() {
        InterviewDetail c = QuestionCache.getInstance().getQuestionSet();
        Recruiter hr = c.getHr();
        Uri parse = Uri.parse(hr.getAvatar());
        View avatarView = getView();
        ((SimpleDraweeView) (avatarView == null ? null : avatarView.findViewById(ViewIds.avatarImage))).setImageURI(parse, getContext());
        View recruiterView = getView();
        ((TextView) (recruiterView == null ? null : recruiterView.findViewById(ViewIds.recruiterName))).setText(hr.getName());
        View titleView = getView();
        ((TextView) (titleView == null ? null : titleView.findViewById(ViewIds.recruiterTitle))).setText(hr.getTitle());
        Uri logoUri = Uri.parse(c.getCompany().getLogo());
        View logoView = getView();
        View logo = logoView == null ? null : logoView.findViewById(ViewIds.companyLogo);
        Intrinsics.checkNotNull(logo);
        ((SimpleDraweeView) logo).setImageURI(logoUri, getContext());
        InterviewScreen screen = this.presenter;
        if (screen != null) {
            screen.start();
        }
    }

    public static final void dismissQuestionFrom(QuestionFragment fromWhich, boolean isLast) {
        fromWhich.dismissQuestion(isLast);
    }

    private final void dismissQuestion(boolean resolveIfAllFinished) {
        DialogHelper nav;
        if (resolveIfAllFinished && (nav = getNavigator()) != null) {
            nav.showInterviewFinish();
        }
        QuestionCache.getInstance().setTag(null);
        boolean isFinished = QuestionCache.getInstance().isFresh();
        EventBus.getDefault().post(new VisibilityEvent(isFinished));
    }

    public static final InterviewScreen getPresenter(QuestionFragment qf2) {
        return qf2.presenter;
    }

    @Override
    public void onPause() {
        EventManager.companion.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventManager.companion.getInstance().register(this);
    }

    @Override
    public String getFragmentTag() {
        return "question";
    }

    @Override
    protected int getLayoutId() {
        return com.briteria.interviewer.ai.R.layout.fragment_question;
    }

    @Override
    public void onUserVisibilityChanged(boolean isVisible) {
        this.questionVisible = true;
        InterviewScreen screen = this.presenter;
        if (screen != null) {
            screen.release();
        }
        Fragment frag = findFragmentByTag("record");
        BaseFragment bf = frag instanceof BaseFragment ? (BaseFragment) frag : null;
        if (bf != null) {
            bf.onUserVisibilityChanged(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);
        View questionView = getView();
        ((AppCompatTextView) (questionView == null ? null : questionView.findViewById(ViewIds.questionText))).setMovementMethod(new ScrollingMovementMethod());
        View prompterView = getView();
        ((AppCompatTextView) (prompterView == null ? null : prompterView.findViewById(ViewIds.prompterText))).setMovementMethod(new ScrollingMovementMethod());
        bindQuestionViews();
    }

    public final void onQuestionClosed() {
        View questionView = getView();
        FrameLayout framelayout = (FrameLayout) (questionView == null ? null : questionView.findViewById(ViewIds.questionContainer));
        if (framelayout != null) {
            framelayout.setVisibility(View.GONE);
        }
        removeChildFragment();
        if (QuestionCache.getInstance().isInterrupted()) {
            return;
        }
        InterviewScreen screen = this.presenter;
        if (screen != null) {
            screen.showCurrentQuestion();
        }
    }

    @Override
    public void onQuestionShown() {
        QuestionCache.getInstance().markLoaded();
    }

    @Override
    public void onVideoQuestion(QuestionItem withQuestion) {
        this.questionVisible = true;
        View questionView = getView();
        ((FrameLayout) (questionView == null ? null : questionView.findViewById(ViewIds.questionContainer))).setVisibility(View.VISIBLE);
        View bringerView = getView();
        ((FrameLayout) (bringerView == null ? null : bringerView.findViewById(ViewIds.questionContainer))).bringToFront();
        VideoFragment.Factory factory = VideoFragment.Companion;
        InterviewDetail c = QuestionCache.getInstance().getQuestionSet();
        showFragment(this, 0, factory.create(c, withQuestion), 1, null);
    }

    @Override
    public void onTextQuestion(QuestionItem withQuestion) {
        this.questionVisible = true;
        View questionView = getView();
        ((FrameLayout) (questionView == null ? null : questionView.findViewById(ViewIds.questionContainer))).setVisibility(View.VISIBLE);
        View bringerView = getView();
        ((FrameLayout) (bringerView == null ? null : bringerView.findViewById(ViewIds.questionContainer))).bringToFront();
        RecordFragment fragment = RecordFragment.factory.create(withQuestion);
        fragment.setListener(new RecordFragment.RecordCallback() {
            @Override
            public void onRecordEnd() {
                View view = getView();
                ((FrameLayout) (view == null ? null : view.findViewById(ViewIds.questionContainer))).setVisibility(View.GONE);
                removeChildFragment();
                QuestionFragment.dismissQuestionFrom(QuestionFragment.this, false);
            }

            @Override
            public void onUploaded() {
                View view = getView();
                ((FrameLayout) (view == null ? null : view.findViewById(ViewIds.questionContainer))).setVisibility(View.GONE);
                removeChildFragment();
                if (QuestionCache.getInstance().isInterrupted()) {
                    return;
                }
                InterviewScreen screen = QuestionFragment.getPresenter(QuestionFragment.this);
                if (screen != null) {
                    screen.showCurrentQuestion();
                }
            }
        });
        showFragment(this, 0, fragment, 1, null);
    }

    @Override
    public void onAllFinished() {
        dismissQuestion(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(EventManager event) {
        QuestionCache.getInstance().reset(true);
        onUserVisibilityChanged(false);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View rootView = super.onCreateView(inflater, container, bundle);
        Intrinsics.checkNotNull(rootView);
        this.presenter = new InterviewScreen(rootView);
        InterviewScreen screen = this.presenter;
        Intrinsics.checkNotNull(screen);
        screen.bindListeners();
        InterviewScreen screen2 = this.presenter;
        Intrinsics.checkNotNull(screen2);
        screen2.setListener3(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        InterviewScreen screen = this.presenter;
        Intrinsics.checkNotNull(screen);
        screen.release();
        super.onDestroy();
    }

    public static final class Factory {
        private Factory() {
        }

        public final QuestionFragment create() {
            return new QuestionFragment();
        }
    }
}
