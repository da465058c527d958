/*
 * Shows the interview's extra agreement text and passes the user's answer to a callback. When the
 * view is created, the agree and disagree buttons are wired to call the listener with true or
 * false. The scrollable text view is filled from the schedule in the shared QuestionCache, but
 * only when the detail, the schedule and the text are all non-null. The listener is fixed at
 * construction, so an instance built with the no-argument constructor ignores both clicks.
 */
package com.briteria.interviewer.fragments;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briteria.interviewer.ViewIds;
import com.briteria.interviewer.ai.R;
import com.briteria.interviewer.cache.QuestionCache;
import com.briteria.interviewer.response.item.InterviewDetail;
import com.briteria.interviewer.response.item.InterviewSchedule;

public final class AgreementFragment extends BaseFragment {
    /**
     * Final and possibly null. It is set only by the constructor and cannot be attached later.
     */
    private final AgreementListener listener;

    public interface AgreementListener {
        void onAgreementChanged(boolean agreed);
    }

    /**
     * Shared factory with no state; create simply passes the listener on to the constructor.
     */
    public static final Factory factory = new Factory();

    public static final class Factory {
        public AgreementFragment create(AgreementListener listener) {
            return new AgreementFragment(listener);
        }
    }

    /**
     * Delegates with a null listener, so the click handlers below never call anything.
     */
    public AgreementFragment() {
        this(null);
    }

    public AgreementFragment(AgreementListener listener) {
        this.listener = listener;
    }

    @Override
    public String getFragmentTag() {
        // BaseFragment.showFragment uses this as both the fragment tag and the back stack entry
        // name.
        return "extraAgreement";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_extraagreement;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View agree = view.findViewById(ViewIds.agreeButton);
        agree.setOnClickListener(v -> {
            if (listener != null) listener.onAgreementChanged(true);
        });

        View disagree = view.findViewById(ViewIds.disagreeButton);
        disagree.setOnClickListener(v -> {
            if (listener != null) listener.onAgreementChanged(false);
        });

        TextView agreementText = view.findViewById(ViewIds.agreementText);
        // Lets agreement text longer than the view scroll inside it.
        agreementText.setMovementMethod(new ScrollingMovementMethod());
        // If any step of this lookup yields null, the text view keeps whatever text its layout
        // gives it.
        final QuestionCache cache = QuestionCache.getInstance();
        final InterviewDetail detail = cache.getQuestionSet();
        if (detail != null) {
            final InterviewSchedule schedule = detail.getInterview();
            if (schedule != null) {
                final String document = schedule.getExtraAgreement();
                if (document != null) {
                    final TextView textView = view.findViewById(ViewIds.agreementText);
                    if (textView != null) textView.setText(document);
                }
            }
        }
    }
}
