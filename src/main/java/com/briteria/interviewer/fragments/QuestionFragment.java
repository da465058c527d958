/*
 * Hosts the interview screen. onCreateView builds an InterviewScreen presenter on the root view
 * and makes this fragment its listener. onViewCreated then fills the recruiter and company views
 * from QuestionCache and starts the presenter. The presenter calls back with video or text
 * questions, which are shown as child fragments in a container raised to the front. Closing a
 * question or finishing an upload hides the container and asks the presenter for the current
 * question, unless the cache reports an interruption. Ending a recording or finishing all
 * questions clears the cached email and posts a ResetEvent on the default EventBus.
 */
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
import com.briteria.interviewer.events.ResetEvent;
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
    /**
     * Shared factory; the private Factory constructor leaves this as its only instance.
     */
    public static final Factory Companion = new Factory();
    /**
     * A new one is created in each onCreateView. It is released on visibility changes and in
     * onDestroy.
     */
    private InterviewScreen presenter;
    private boolean questionVisible;

    /**
     * Needs the view to exist. Each cast lookup throws NullPointerException on setImageURI or
     * setText if getView is null, and the logo lookup fails early through checkNotNull. It runs
     * from onViewCreated, after onCreateView has made the presenter, so start reaches a live
     * presenter.
     */
    private final void bindQuestionViews() {
        InterviewDetail interviewDetail = QuestionCache.getInstance().getQuestionSet();
        Recruiter hr = interviewDetail.getHr();
        Uri avatarUri = Uri.parse(hr.getAvatar());
        View root = getView();
        ((SimpleDraweeView) (root == null ? null : root.findViewById(ViewIds.avatarImage))).setImageURI(avatarUri, getContext());
        View root2 = getView();
        ((TextView) (root2 == null ? null : root2.findViewById(ViewIds.recruiterName))).setText(hr.getName());
        View root3 = getView();
        ((TextView) (root3 == null ? null : root3.findViewById(ViewIds.recruiterTitle))).setText(hr.getTitle());
        Uri logoUri = Uri.parse(interviewDetail.getCompany().getLogo());
        View root4 = getView();
        View logo = root4 == null ? null : root4.findViewById(ViewIds.companyLogo);
        Intrinsics.checkNotNull(logo);
        ((SimpleDraweeView) logo).setImageURI(logoUri, getContext());
        InterviewScreen screen = this.presenter;
        if (screen != null) {
            screen.start();
        }
    }

    /**
     * Static entry used by the anonymous RecordCallback in onTextQuestion to reach
     * dismissQuestion.
     */
    public static final void dismissQuestionFrom(QuestionFragment fragment, boolean showFinishDialog) {
        fragment.dismissQuestion(showFinishDialog);
    }

    /**
     * The finish dialog appears only when it is requested and a navigator exists. Clearing the
     * email and posting the reset always happen, and the event carries whether the cache reports
     * itself fresh.
     */
    private final void dismissQuestion(boolean showFinishDialog) {
        DialogHelper nav;
        if (showFinishDialog && (nav = getNavigator()) != null) {
            nav.showInterviewFinish();
        }
        QuestionCache.getInstance().setEmail(null);
        boolean fresh = QuestionCache.getInstance().isFresh();
        EventBus.getDefault().post(new ResetEvent(fresh));
    }

    public static final InterviewScreen getPresenter(QuestionFragment fragment) {
        return fragment.presenter;
    }

    @Override
    public void onPause() {
        // Pairs with the register in onResume, so onEvent is delivered only while the fragment is
        // resumed.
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

    /**
     * The argument is not used. The flag is set and the presenter released either way, and then
     * the child tagged "record", if it is a BaseFragment, is told it is visible.
     */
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
        View root = getView();
        ((AppCompatTextView) (root == null ? null : root.findViewById(ViewIds.questionText))).setMovementMethod(new ScrollingMovementMethod());
        View root2 = getView();
        ((AppCompatTextView) (root2 == null ? null : root2.findViewById(ViewIds.prompterText))).setMovementMethod(new ScrollingMovementMethod());
        // Runs after the container's text views get their scrolling, and only once the view
        // exists, because binding looks views up through getView.
        bindQuestionViews();
    }

    /**
     * Same teardown as the RecordCallback's onUploaded: hide the container, drop the child, then
     * show the current question unless the interview was interrupted.
     */
    public final void onQuestionClosed() {
        View root = getView();
        FrameLayout framelayout = (FrameLayout) (root == null ? null : root.findViewById(ViewIds.questionContainer));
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
    public void onVideoQuestion(QuestionItem question) {
        this.questionVisible = true;
        View root = getView();
        ((FrameLayout) (root == null ? null : root.findViewById(ViewIds.questionContainer))).setVisibility(View.VISIBLE);
        View root2 = getView();
        ((FrameLayout) (root2 == null ? null : root2.findViewById(ViewIds.questionContainer))).bringToFront();
        VideoFragment.Factory factory = VideoFragment.Companion;
        InterviewDetail interviewDetail = QuestionCache.getInstance().getQuestionSet();
        // The container is made visible and raised above its siblings before the VideoFragment,
        // built from the cached question set and this question, is placed in it.
        showFragment(this, 0, factory.create(interviewDetail, question), 1, null);
    }

    @Override
    public void onTextQuestion(QuestionItem question) {
        this.questionVisible = true;
        View root = getView();
        ((FrameLayout) (root == null ? null : root.findViewById(ViewIds.questionContainer))).setVisibility(View.VISIBLE);
        View root2 = getView();
        ((FrameLayout) (root2 == null ? null : root2.findViewById(ViewIds.questionContainer))).bringToFront();
        RecordFragment fragment = RecordFragment.factory.create(question);
        fragment.setListener(new RecordFragment.RecordCallback() {
            @Override
            public void onRecordEnd() {
                View view = getView();
                ((FrameLayout) (view == null ? null : view.findViewById(ViewIds.questionContainer))).setVisibility(View.GONE);
                removeChildFragment();
                // Passing false skips the finish dialog but still clears the email and posts the
                // reset.
                QuestionFragment.dismissQuestionFrom(QuestionFragment.this, false);
            }

            @Override
            public void onUploaded() {
                View view = getView();
                ((FrameLayout) (view == null ? null : view.findViewById(ViewIds.questionContainer))).setVisibility(View.GONE);
                removeChildFragment();
                // An interrupted interview stops here, with the container hidden and no next
                // question requested.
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
        // This is the only caller that passes true, so only completing all questions shows the
        // finish dialog.
        dismissQuestion(true);
    }

    /**
     * Runs on the main thread for EventManager events while the fragment is resumed. It resets the
     * cache with true, then takes the same release path as a visibility change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(EventManager event) {
        QuestionCache.getInstance().reset(true);
        onUserVisibilityChanged(false);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // The instance is retained across configuration changes, so its fields survive while the
        // view is rebuilt, and onCreateView then makes a fresh presenter.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View rootView = super.onCreateView(inflater, container, bundle);
        // Listeners are bound and this fragment is set as listener before the view is returned, so
        // the presenter is fully wired when onViewCreated calls start.
        Intrinsics.checkNotNull(rootView);
        this.presenter = new InterviewScreen(rootView);
        InterviewScreen screen = this.presenter;
        Intrinsics.checkNotNull(screen);
        screen.bindListeners();
        InterviewScreen screen2 = this.presenter;
        Intrinsics.checkNotNull(screen2);
        screen2.setListener(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        InterviewScreen screen = this.presenter;
        // checkNotNull throws if onCreateView never ran, so destruction needs a created view.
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
