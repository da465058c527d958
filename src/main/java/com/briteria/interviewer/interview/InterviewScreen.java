/*
 * Runs a step-by-step interview inside one container view. start loads the cached question list,
 * shows an intro text and registers the countdown callback. bindListeners enables the main button
 * only while all three checkboxes are ticked. The first button click reveals the question widgets
 * and shows the first question, whose thinking seconds start a countdown. A later click or the end
 * of that countdown hands the question at index to the InterviewListener as a video or text
 * question and advances index; once index passes the last question, showCurrentQuestion reports
 * onAllFinished instead.
 */
package com.briteria.interviewer.interview;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.briteria.interviewer.App;
import com.briteria.interviewer.ViewIds;
import com.briteria.interviewer.ai.R;
import com.briteria.interviewer.cache.QuestionCache;
import com.briteria.interviewer.dialog.AppUtils;
import com.briteria.interviewer.response.item.QuestionItem;
import com.briteria.interviewer.view.Backwards;
import com.briteria.interviewer.view.TopicCircle;

import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * InterviewScreen manages the interview screen UI.
 */
public final class InterviewScreen {

    /**
     * Root view searched with findViewById for every widget; some lookups are null-checked, while
     * others are cast and used directly.
     */
    private final View containerView;

    /**
     * Receiver of question and finish events; may be null, and every call site checks it before
     * use.
     */
    private InterviewListener listener;

    /**
     * Set by start from QuestionCache; while it is null, showCurrentQuestion returns early and
     * neither dispatch path hands out an item.
     */
    private List<QuestionItem> questions;
    /**
     * Format for the per-question timing line, filled with the thinking seconds and the formatted
     * answer time; stays null when start found no app context.
     */
    private String timeFormat;
    /**
     * Position of the question currently shown; it advances when that question is dispatched, so
     * the next showCurrentQuestion call shows the following item.
     */
    private int index;

    public InterviewScreen(View containerView) {
        this.containerView = containerView;
    }

    /**
     * Sums thinking and answer seconds over all questions; for example, two items of 30 + 90 give
     * 240.
     */
    private int totalSeconds() {
        int answer = 0;
        for (QuestionItem question : questions) {
            answer += question.getThinkingSec() + question.getAnswerSec();
        }
        return answer;
    }

    /**
     * Uses the interview's welcome text when present; only when it is null does it build a default
     * from the string resource, the question count and the summed time formatted as minutes and
     * seconds.
     */
    private String buildIntroText() {
        String desc = QuestionCache.getInstance().getQuestionSet().getInterview().getWelcome();
        if (desc == null) {
            String formatter =
                App.accessors.getAppContext()
                .getResources()
                .getString(R.string.content_introduce);
            int totalQuestion = questions.size();
            String lengthMinutesString = AppUtils
                .INSTANCE
                .formatMinutesSeconds(
                        App.accessors.getAppContext()
                        .getResources(),
                    totalSeconds()
                );
            desc = String.format(formatter, totalQuestion, lengthMinutesString);
        }

        return desc;
    }

    /**
     * Enables the main button only if all three checkboxes exist and are checked; a missing
     * checkbox keeps it disabled.
     */
    private void updateButtonState() {
        CheckBox check1 = containerView.findViewById(ViewIds.check1);
        CheckBox check2 = containerView.findViewById(ViewIds.check2);
        CheckBox check3 = containerView.findViewById(ViewIds.check3);
        boolean agree =
                check1 != null && check1.isChecked() &&
                        check2 != null && check2.isChecked() &&
                        check3 != null && check3.isChecked();
        ((Button)containerView.findViewById(ViewIds.button)).setEnabled(agree);
    }

    /**
     * One shared listener for all three checkboxes, so any toggle recomputes the button state.
     */
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener = (compoundButton, isChecked) -> updateButtonState();

    /**
     * Hides the intro and interview layouts, clears the intro text, then puts args[0] in the topic
     * view and args[1] in the step view, so callers must pass at least two strings.
     */
    private void showQuestion(String... args) {
        TextView intro = containerView.findViewById(ViewIds.multicontent);
        if (intro != null) {
            intro.setVisibility(View.GONE);
        }
        ConstraintLayout interview = containerView.findViewById(ViewIds.interview);
        if (interview != null) {
            interview.setVisibility(View.GONE);
        }
        intro = containerView.findViewById(ViewIds.multicontent);
        if (intro != null) {
            intro.setText("");
        }
        // view question
        ((TextView)containerView.findViewById(ViewIds.textTopic)).setText(args[0]);

        ((TextView)containerView.findViewById(ViewIds.textStep)).setText(args[1]);
    }

    public View getContainerView() { return containerView; }

    public void showCurrentQuestion() {
        // Nothing can be shown until start has loaded questions.
        if (questions == null) return;

        // Check range
        if (index >= questions.size()) {
            // All questions finished
            if (listener != null) listener.onAllFinished();
            return;
        }
        ((Button)containerView.findViewById(ViewIds.button)).setVisibility(View.VISIBLE);
        QuestionItem item = questions.get(index);
        // Flags only the last item; for example, with three questions only index 2 is marked
        // final.
        item.setFinalItem(index >= questions.size() - 1);

        // Without a format string the topic and step texts are left unchanged, but the number
        // circle and countdown below still update.
        if (timeFormat != null) {
            String text = String.format(
                    timeFormat,
                    item.getThinkingSec(),
                    AppUtils.INSTANCE.formatMinutesSeconds(
                            App.accessors.getAppContext().getResources(),
                            item.getAnswerSec()
                    )
            );
            showQuestion(item.getQuestionWithNote(), text);
        }

        // Set Sn
        ((TopicCircle)containerView.findViewById(ViewIds.circle)).setText(String.valueOf(item.sn()));

        // start countdown
        ((Backwards)containerView.findViewById(ViewIds.counter)).startCountdown(item.getThinkingSec());

        if (listener != null) listener.onQuestionShown();
    }

    /**
     * Shows the intro with a scrolling movement method and makes the button visible with its ready
     * text; the countdown callback registered here is what dispatches a question when time runs
     * out.
     */
    public void start() {
        questions = QuestionCache.getInstance().getQuestions();
        if (null == questions) return;
        Context context = App.accessors.getAppContext();
        if (context != null)
            timeFormat = context.getResources().getString(R.string.about_question);
        // Restarts from the first question each time start runs.
        index = 0;
        buildIntroText();

        TextView view = containerView.findViewById(ViewIds.multicontent);
        if (view != null) {
            view.setMovementMethod(new ScrollingMovementMethod());
        }
        view = containerView.findViewById(ViewIds.multicontent);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        view = containerView.findViewById(ViewIds.multicontent);
        if (view != null) {
            view.setText(buildIntroText());
        }
        ((Button)containerView.findViewById(ViewIds.button)).setVisibility(View.VISIBLE);
        ((Button)containerView.findViewById(ViewIds.button)).setText(R.string.text_ready_for_interview);
        ((Backwards)containerView.findViewById(ViewIds.counter)).setListener(this::onCountdownFinished);
    }


    /**
     * Stops the countdown and drops both callbacks, so no question or finish event reaches the old
     * listener afterwards.
     */
    public void release() {
        ((Backwards)containerView.findViewById(ViewIds.counter)).cancel();
        ((Backwards)containerView.findViewById(ViewIds.counter)).setListener(null);
        listener = null;
    }

    /**
     * Runs when the thinking countdown ends: hides the button while keeping its space, then hands
     * the current question to the listener by its type.
     */
    private void onCountdownFinished(Backwards backwards) {
        ((Button)containerView.findViewById(ViewIds.button)).setVisibility(View.INVISIBLE);

        if (questions != null) {
            // Post-increment dispatches the current item and moves index to the next one.
            QuestionItem item = questions.get(index++);
            if ("video".equals(item.getType())) {
                if (listener != null) listener.onVideoQuestion(item);
            } else {
                if (listener != null) listener.onTextQuestion(item);
            }
        }

    }

    public void setListener(InterviewListener listener) {
        this.listener = listener;
    }

    // call this method to set listener functions
    public void bindListeners() {
        // Sets the initial enabled state before any checkbox changes.
        updateButtonState();
        ((CheckBox)containerView.findViewById(ViewIds.check1)).setOnCheckedChangeListener(checkedChangeListener);
        ((CheckBox)containerView.findViewById(ViewIds.check2)).setOnCheckedChangeListener(checkedChangeListener);
        ((CheckBox)containerView.findViewById(ViewIds.check3)).setOnCheckedChangeListener(checkedChangeListener);
        ((Button)containerView.findViewById(ViewIds.button)).setOnClickListener(this::onButtonClick);
    }

    /**
     * The first click, while the cache is not yet marked loaded, turns the intro into the question
     * view; later clicks end the thinking time early and dispatch the current question.
     */
    private void onButtonClick(View view) {
        if (!QuestionCache.getInstance().isLoaded()) {
            // Marking the cache as loaded sends every later click down the dispatch path below.
            QuestionCache.getInstance().markLoaded();
            ((TopicCircle) containerView.findViewById(ViewIds.circle)).setVisibility(View.VISIBLE);
            ((AppCompatTextView) containerView.findViewById(ViewIds.textTopic)).setVisibility(View.VISIBLE);
            ((Backwards) containerView.findViewById(ViewIds.counter)).setVisibility(View.VISIBLE);
            ((Button) containerView.findViewById(ViewIds.button)).setText(R.string.message_ready_for_answer);

            showCurrentQuestion();
            return;
        }

        ((Button)containerView.findViewById(ViewIds.button)).setVisibility(View.GONE);
        ((Backwards) containerView.findViewById(ViewIds.counter)).cancel();

        if (questions != null) {
            // getOrNull returns null past the end, so a click after the last question dispatches
            // nothing but still advances index.
            QuestionItem item = CollectionsKt.getOrNull(questions, index++);

            if (item != null) {
                if ("video".equals(item.getType())) {
                    if (listener != null) listener.onVideoQuestion(item);
                } else {
                    if (listener != null) listener.onTextQuestion(item);
                }
            }
        }
    }

}
