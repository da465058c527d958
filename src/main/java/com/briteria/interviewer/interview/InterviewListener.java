/*
 * Callbacks that hand out text or video questions and report when a question is shown or all
 * questions are finished.
 */
package com.briteria.interviewer.interview;

import com.briteria.interviewer.response.item.QuestionItem;

public interface InterviewListener {
    void onTextQuestion(QuestionItem item);
    void onVideoQuestion(QuestionItem item);
    void onAllFinished();
    void onQuestionShown();
}
