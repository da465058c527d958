/*
 * Holds one process-wide set of interview questions, along with an email, a token and a self-test
 * flag. When the singleton is first used, it restores a serialized question list from the app's
 * files directory. If an interrupted marker file exists, it then deletes the stored questions file
 * and records the interruption. Callers install a question set, which is sorted by sn, and push
 * per-question updates. These updates are merged into the cached items and announced to a
 * listener, and callers can also query completion or reset the cache.
 */
package com.briteria.interviewer.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.preference.PreferenceManager;

import com.google.common.collect.Collections2;
import com.briteria.interviewer.App;
import com.briteria.interviewer.response.item.InterviewDetail;
import com.briteria.interviewer.response.item.QuestionItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QuestionCache {

    private String email = null;
    private InterviewDetail questionSet;
    private List<QuestionItem> questions;
    private UpdateListener listener;
    private static final QuestionCache instance = new QuestionCache();
    private final String questionsFileName = "questions";
    private final String interruptedFileName = "interrupted";
    /**
     * loaded turns true once a stored questions file is found, even if reading it fails. fresh
     * stays true until a stored list is read successfully or setFresh changes it, and while fresh
     * is true updateQuestion skips merging.
     */
    private boolean loaded = false, fresh = true;
    /**
     * Static, so the interruption is recorded on the class rather than the instance; only a hard
     * reset clears it.
     */
    private static boolean hasInterrupted;
    private String token = "abc";

    /**
     * Loading runs before the interrupted check, so a stored list is still read into memory even
     * when the marker then deletes its file.
     */
    private QuestionCache() {
        loadQuestions();
        checkInterrupted();
    }

    public interface UpdateListener {
        void onUpdated();
    }

    private void loadQuestions() {
        try {
            Context context = App.accessors.getAppContext();
            File f = new File(context.getFilesDir(), questionsFileName);
            if (!f.exists())
                return;

            // Set before reading, so a corrupt or unreadable file leaves loaded true while fresh
            // stays true and questions stays null.
            loaded = true;
            FileInputStream fileStream = new FileInputStream(f);
            try {
                ObjectInputStream inputStream = new ObjectInputStream(fileStream);
                questions = (List<QuestionItem>) inputStream.readObject();
            } finally {
                fileStream.close();
            }
            fresh = false;
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void checkInterrupted() {
        Context context = App.accessors.getAppContext();
        File f = new File(context.getFilesDir(), interruptedFileName);
        if (!f.exists())
            return;

        // Only the file is removed; questions already read by loadQuestions stay in memory, and
        // isComplete reports true from now on.
        deleteQuestionsFile();
        hasInterrupted = true;
    }

    private void setQuestions(List<QuestionItem> questions) {
        // Sorts the caller's list in place by ascending sn, so sn 3, 1, 2 becomes 1, 2, 3; items
        // with equal sn keep their order because Collections.sort is stable.
        Collections.sort(questions, new Comparator<QuestionItem>() {
            @Override
            public int compare(QuestionItem o1, QuestionItem o2) {
                if (o1.sn() < o2.sn())
                    return -1;
                else if (o1.sn() > o2.sn())
                    return 1;
                return 0;
            }
        });
        this.questions = questions;
    }

    public static QuestionCache getInstance() {
        return instance;
    }

    public void updateQuestion(QuestionItem question) {
        // While fresh, nothing is merged even if a set was installed; only the listener is
        // notified.
        if (isFresh()) {
            if (listener != null)
                listener.onUpdated();
            return;
        }

        // Every item with a matching id is overwritten, not just the first, and an unknown id
        // changes nothing but still notifies. The questions list must be non-null here, since only
        // fresh was checked.
        for (QuestionItem item : questions) {
            if (item.getId().equals(question.getId())) {
                // copy the updated state into the cached item through a parcel
                Parcel parcel = Parcel.obtain();
                question.writeToParcel(parcel, 0);
                // Rewinds before reading; otherwise readFromParcel would start past the data just
                // written.
                parcel.setDataPosition(0);
                item.readFromParcel(parcel);
                parcel.recycle();
            }
        }
        if (listener != null)
            listener.onUpdated();
    }

    public boolean isComplete() {
        // No list, or an interruption, counts as complete; by contrast, isAllFinished returns
        // false when there is no list.
        if (questions == null) return true;
        if (isInterrupted()) return true;
        // Complete only when the filtered view of unfinished questions has size 0.
        return Collections2.filter(questions, q -> !q.finished()).size() == 0;
    }

    /**
     * Returns the File handle whether or not a file existed or deletion succeeded.
     */
    public File deleteQuestionsFile() {
        Context context = App.accessors.getAppContext();
        File f = new File(context.getFilesDir(), questionsFileName);
        if (f.exists())
            f.delete();
        return f;
    }

    public File deleteInterruptedFile() {
        Context context = App.accessors.getAppContext();
        File f = new File(context.getFilesDir(), interruptedFileName);
        if (f.exists())
            f.delete();
        return f;
    }

    public boolean isSelfTestDone() {
        Context context = App.accessors.getAppContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Kept in default shared preferences rather than in the cache, so it survives resets.
        return sharedPreferences.getBoolean("did_self_test", false);
    }

    public InterviewDetail getQuestionSet() {
        return questionSet;
    }

    public String getEmail() {
        return email;
    }

    public String getToken() {
        return token;
    }

    public boolean hasQuestions() {
        return questions != null;
    }

    public boolean isAllFinished() {
        if (questions == null) return false;
        return Collections2.filter(questions, q -> !q.finished()).size() == 0;
    }

    public boolean isInterrupted() {
        return hasInterrupted;
    }

    public boolean isFresh() {
        return fresh;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public List<QuestionItem> getQuestions() {
        return questions;
    }

    public void reset(boolean hard) {
        if (hard) {
            // A hard reset clears loaded and the interrupt flag and removes both files; fresh is
            // left as it is.
            loaded = hasInterrupted = false;
            deleteQuestionsFile();
            deleteInterruptedFile();
        }
        // Clearing empties the list object itself, so any other holder of the list that
        // setQuestionSet received also sees it empty.
        if (questions != null)
            questions.clear();
        questions = null;
    }

    public void setQuestionSet(InterviewDetail questionSet) {
        this.questionSet = questionSet;
        // questionSet must be non-null; its question list is sorted in place and cached by
        // reference.
        setQuestions(questionSet.getQuestions());
    }

    public void setSelfTestDone(boolean selfTestDone) {
        Context context = App.accessors.getAppContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putBoolean("did_self_test", selfTestDone).apply();
    }

    public void setFresh(boolean fresh) {
        this.fresh = fresh;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Sets loaded without reading any file or touching fresh.
     */
    public void markLoaded() {
        this.loaded = true;
    }
}
