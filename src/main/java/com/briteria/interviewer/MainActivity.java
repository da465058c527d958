/*
 * Entry screen that turns an access code into a loaded question set and walks the user through the
 * screens that follow. On launch it writes a code from the launch URI into the cache token and
 * runs a version check. Each resume shows either a permission screen or the code-input screen.
 * Submitting a code stores it as the token, and loadSerialData fetches it; the result leads to a
 * retry, an extra agreement or the job description, then settings. QuestionCache is the shared
 * state: its fresh, finished, interrupted and question flags pick screens, and the back,
 * leave-hint and ResetEvent paths reset it.
 */
package com.briteria.interviewer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.briteria.interviewer.ai.R;
import com.briteria.interviewer.cache.QuestionCache;
import com.briteria.interviewer.dialog.DialogHelper;
import com.briteria.interviewer.events.ResetEvent;
import com.briteria.interviewer.fragments.AgreementFragment;
import com.briteria.interviewer.fragments.BaseFragment;
import com.briteria.interviewer.fragments.JobFragment;
import com.briteria.interviewer.fragments.PermissionFragment;
import com.briteria.interviewer.fragments.SerialInputFragment;
import com.briteria.interviewer.fragments.SettingFragment;
import com.briteria.interviewer.network.QuestionResponse;
import com.briteria.interviewer.request.RequestAdapter;
import com.briteria.interviewer.response.item.InterviewDetail;
import com.briteria.interviewer.response.item.InterviewSchedule;
import com.google.android.gms.tasks.Task;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 入口
public final class MainActivity extends PermissionActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    // 保存访问码
    private String serial = "";
    /**
     * Created in onCreate; the static helpers still null-check it before showing any dialog.
     */
    private DialogHelper dialogManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogManager = new DialogHelper(this);
        // 解析Intent携带的访问码
        parseIntentSerial();
        // The bar stays visible until onVersionCheckComplete hides it.
        ProgressBar progress = findViewById(ViewIds.loadingProgress);
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        // The listener is scoped to this activity, so the Tasks API drops it once the activity
        // stops.
        requestVersionCheck().addOnCompleteListener(this, task -> onVersionCheckComplete(MainActivity.this, task));
        // Reads the same query parameter as parseIntentSerial, but that one fills the serial field
        // only for the /hrda path, while this one writes the cache token for any URI.
        parseLaunchSerial();
    }

    /**
     * 解析Intent携带的访问码
     */
    private void parseIntentSerial() {
        Uri uri = getIntent().getData();
        // Requires an exact path match; any other path leaves serial as its initial empty string.
        if (uri != null && TextUtils.equals(uri.getPath(), "/hrda")) {
            // Uri.getQueryParameter returns null when the parameter is absent, so serial can
            // become null here.
            serial = uri.getQueryParameter("serial");
        }
    }

    /**
     * Static bridge to the private builder, used from listeners and callbacks outside the
     * instance.
     */
    public static final SerialInputFragment createSerialFragment(MainActivity activity) {
        return activity.buildSerialFragment();
    }
    /**
     * 隐藏进度条，按任务结果弹出提示
     */
    private static void onVersionCheckComplete(final MainActivity activity, Task<Void> task) {
        ProgressBar progressBar = activity.findViewById(ViewIds.loadingProgress);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // Only a failed check leads to the new-version dialog; a successful one just removes the
        // progress bar.
        if (!task.isSuccessful()) {
            if (activity.dialogManager != null) {
                activity.dialogManager.showNewVersion(it -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://download.example/app"));
                    // The confirm action opens the download address in an external viewer;
                    // CLEAR_TASK only takes effect together with NEW_TASK, which is why both flags
                    // are set.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    return Unit.INSTANCE;
                });
            }
        }
    }

    /**
     * Static accessor for the private dialog helper; it returns null before onCreate.
     */
    public static final DialogHelper getDialogManager(MainActivity activity) {
        return activity.dialogManager;
    }

    private void parseLaunchSerial() {
        Intent actIntent = getIntent();
        actIntent.getAction();
        Uri data = actIntent.getData();

        // With no URI the parameter is null, and String.valueOf turns it into the text "null",
        // which fails the pattern, so the token ends up null instead of the matcher getting a null
        // input.
        String param = data == null ? null : data.getQueryParameter("serial");

        QuestionCache shared = QuestionCache.getInstance();
        // Only a well-formed code is kept: "AB-1234" or "AB1234" becomes the token, while "ab1234"
        // or "AB-123" sets it to null.
        shared.setToken(isValidSerial(String.valueOf(param)) ? param : null);
    }

    private void showExtraAgreement() {
        // Agreeing continues to the job description; declining returns to code input with the
        // current serial prefilled.
        AgreementFragment.AgreementListener listener = new AgreementFragment.AgreementListener() {
            @Override
            public void onAgreementChanged(boolean agree) {
                if (agree) {
                    MainActivity.this.showJobDescription();
                } else {
                    // 未签名
                    addFragment(createSerialFragment(MainActivity.this));
                }
            }
        };
        addFragment(AgreementFragment.factory.create(listener));
    }

    private static boolean isValidSerial(String serial) {
        // matches() needs a full match of two capital letters, an optional hyphen and four digits,
        // so any extra leading or trailing text is rejected.
        Pattern pattern = Pattern.compile("[A-Z]{2}-?\\d{4}");
        Matcher m = pattern.matcher(serial);
        return m.matches();
    }

    private void loadSerialData() {
        final MainActivity activity = this;
        // Shown before the request and hidden by hideLoadingBar on completion, whether the fetch
        // succeeded or failed.
        ProgressBar progressBar = findViewById(ViewIds.loadingProgress);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        RequestAdapter adapter = RequestAdapter.Companion.getInstance();
        QuestionCache shared = QuestionCache.getInstance();
        // The fetch uses the cache token set by onSerialSubmitted, not the serial field, which is
        // left unchanged when the cache is fresh.
        String code = shared.getToken();
        // All three listeners are bound to this activity; success and failure exclude each other,
        // so exactly one of onSerialResult or onSerialError runs for a finished task.
        adapter.fetchSerialInfo(code).addOnCompleteListener(this, activity::hideLoadingBar)
                .addOnSuccessListener(this, result -> onSerialResult(activity, result))
                .addOnFailureListener(this, e -> onSerialError(activity, e));
    }

    private void hideLoadingBar(Task<QuestionResponse> task) {
        ProgressBar progressBar = findViewById(ViewIds.loadingProgress);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void showJobDescription() {
        final JobFragment jobFragment = JobFragment.factory.create();
        // Cancel goes back to code input; proceed opens the settings screen with a SettingCallback
        // tied to this activity.
        jobFragment.setListener(new JobFragment.JobListener() {
            @Override
            public void onCancel() {
                addFragment(createSerialFragment(MainActivity.this));
            }

            @Override
            public void onProceed() {
                SettingCallback callback = new SettingCallback(MainActivity.this);
                SettingFragment fragment = SettingFragment.Companion.newInstance(callback);
                addFragment(fragment);
            }
        });
        addFragment(jobFragment);
    }

    private static void onSerialResult(final MainActivity activity, QuestionResponse entity) {
        // A response flagged unsuccessful shows its message, clears the prefilled serial and
        // reopens code input with an empty field.
        if (!entity.isSuccess()) {
            // 提示
            if (activity.dialogManager != null) {
                activity.dialogManager.showMessage(entity.getMessage());
            }
            activity.serial = "";
            activity.addFragment(activity.buildSerialFragment());
            return;
        }

        QuestionCache cache = QuestionCache.getInstance();
        // The fetched data becomes the cached question set, and the token is cleared to an empty
        // string once it has been used.
        cache.setQuestionSet(entity.getData());
        QuestionCache.getInstance().setToken("");
        InterviewDetail schedule = entity.getData();
        String extraAgreement = null;
        if (schedule != null) {
            InterviewSchedule interview = schedule.getInterview();
            if (interview != null) {
                extraAgreement = interview.getExtraAgreement();
            }
        }
        // Any non-null extra agreement, even an empty one, adds the agreement step; a missing
        // schedule, interview or agreement goes straight to the job description.
        if (extraAgreement != null) {
            activity.showExtraAgreement();
        } else {
            activity.showJobDescription();
        }
    }

    /**
     * A request failure shows the connection dialog, clears the prefilled serial and returns to
     * code input.
     */
    private static void onSerialError(final MainActivity activity, Exception e) {
        if (activity.dialogManager != null) {
            activity.dialogManager.showConnectFailed();
        }
        activity.serial = "";
        activity.addFragment(activity.buildSerialFragment());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen is chosen on every resume. Finished questions, an interrupted session that is
        // not fresh (valid is false), or permissions already granted all go straight to code
        // input; the permission screen appears only in the remaining case.
        boolean complete = QuestionCache.getInstance().isAllFinished();
        boolean valid = !QuestionCache.getInstance().isInterrupted() || QuestionCache.getInstance().isFresh();
        BaseFragment fragment;
        if (complete || !valid || isAllGranted()) {
            fragment = buildSerialFragment();
        } else {
            PermissionFragment.PermissionDoneListener listener = new PermissionFragment.PermissionDoneListener() {
                @Override
                public void onAllPermissionsAccepted() {
                    MainActivity.this.setAllGranted(true);
                    // The granted flag is set at once, and code input is added 500 ms later
                    // through a Handler bound to the calling thread's looper.
                    Handler handler = new Handler();
                    handler.postDelayed(() -> addSerialFragment(MainActivity.this), 500);
                }

                private void addSerialFragment(MainActivity activity) {
                    activity.addFragment(createSerialFragment(activity));
                }
            };
            fragment = PermissionFragment.factory.create(listener);
        }
        // A fragment is added on every resume, including returns from the background.
        addFragment(fragment);
    }

    private SerialInputFragment buildSerialFragment() {
        // Prefilled with the current serial, which may be empty after a failed fetch or null after
        // a ResetEvent.
        SerialInputFragment serialInputFragment = SerialInputFragment.Companion.newInstance(serial);
        serialInputFragment.setSerialListener(new SerialInputFragment.SerialListener() {
            @Override
            public void onSerialSubmitted(String newSerial) {
                // 保存
                if (!QuestionCache.getInstance().isFresh()) {
                    serial = newSerial;
                }
                // The serial field is updated only while the cache is not fresh, but the token is
                // always replaced, so loadSerialData fetches exactly the submitted code.
                QuestionCache.getInstance().setToken(newSerial);
                loadSerialData();
            }
        });
        return serialInputFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A request code of -1 is consumed here and never reaches the base class handling.
        if (requestCode == -1) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onUserLeaveHint() {
        // When the user leaves, an open settings screen is notified and removed, and after the
        // base handling the cache gets a soft reset with false.
        Fragment fragment = findFragmentByTag("setting");
        BaseFragment baseFragment = fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
        if (baseFragment != null) {
            baseFragment.onUserVisibilityChanged(true);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(baseFragment).commit();
        }
        super.onUserLeaveHint();
        QuestionCache.getInstance().reset(false);
    }

    /**
     * Reached from the quit confirmation. It notifies the question screen, hard-resets the cache
     * with true and returns to code input.
     */
    private void resetQuestionState() {
        Fragment fragment = findFragmentByTag("question");
        BaseFragment baseFragment = fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
        if (baseFragment != null) {
            baseFragment.onUserVisibilityChanged(true);
        }
        QuestionCache.getInstance().reset(true);

        addFragment(buildSerialFragment());
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = findFragmentByTag("setting");
        BaseFragment baseFragment = fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
        if (baseFragment != null) {
            baseFragment.onUserVisibilityChanged(true);
        }

        // While a fresh session holds questions, back is always consumed: only the dialog's
        // confirm resets, and with no dialog helper nothing happens at all.
        if (QuestionCache.getInstance().isFresh() && QuestionCache.getInstance().hasQuestions()) {
            if (dialogManager != null) {
                dialogManager.showQuitConfirm(it -> {
                    resetQuestionState();
                    return Unit.INSTANCE;
                });
            }
            return;
        }
        super.onBackPressed();
    }

    /**
     * Delivered on the main thread because it replaces fragments; the event's hard flag decides
     * how deep the cache reset goes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(ResetEvent event){
        // 重置
        QuestionCache.getInstance().reset(event.isHard());

        // Cleared to null, so the rebuilt input fragment receives null rather than the last code.
        serial = null;
        SerialInputFragment serialInputFragment = buildSerialFragment();
        addFragment(serialInputFragment);
    }
}
