/*
 * Screen where the user types a serial and hands it to a SerialListener. Views are bound on view
 * creation, and every edit passes through a watcher. The watcher keeps the input at ten characters
 * or fewer and uppercases it. When the text passes nine characters, the watcher moves focus to the
 * submit button. Submitting requires at least six characters, marks the QuestionCache as self-test
 * done and not fresh, and is refused while the cache reports an interruption. A separate link
 * clears cached interview data and submits the fixed self-test serial. Ten quick logo taps open
 * the server address dialog, and ClearHandler resets the tap count three seconds after the first
 * tap.
 */
package com.briteria.interviewer.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.briteria.interviewer.ViewIds;
import com.briteria.interviewer.ai.R;
import com.briteria.interviewer.cache.QuestionCache;
import com.briteria.interviewer.dialog.DialogHelper;
import com.briteria.interviewer.dialog.InterviewConstants;
import com.briteria.interviewer.events.FocusEvent;
import com.briteria.interviewer.request.ApiConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

public final class SerialInputFragment extends BaseFragment {
    public static final Companion Companion = new Companion();
    /**
     * Bundle key under which newInstance stores a caller-supplied serial for onCreate to read
     * back.
     */
    private static final String KEY_SERIAL = "arg_serial";
    /**
     * Serial sent by the self-test link; newInstance refuses to store it as an argument, so it is
     * never prefilled.
     */
    private static final String SELF_TEST_SERIAL = "abc";

    /**
     * Stays empty when there are no arguments, and restoreSerial then leaves the field alone.
     */
    private String initialSerial = "";
    private SerialListener listener;
    private ClearHandler handler;
    /**
     * Logo taps since the first tap of the current three-second window; reset by ClearHandler or
     * on reaching ten.
     */
    private int clickCount;
    /**
     * Only the serial field registers the focus listener that sets this, so it is that field or
     * null; postFocusEvent posts nothing while it is null.
     */
    private View focusedView;

    @Override
    public String getFragmentTag() {
        return "serial";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_serialinput;
    }

    public final void setSerialListener(SerialListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than with the view so it exists before any logo tap; it holds the
        // fragment only weakly.
        handler = new ClearHandler(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            String value = arguments.getString(KEY_SERIAL);
            if (value != null) {
                initialSerial = value;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first so the text set by setupInput and restoreSerial goes through
        // the watcher and is clipped to ten characters; restoreSerial runs last so an argument
        // serial overrides the cached token.
        bindViews();
        setupInput();
        restoreSerial();
    }

    @Override
    public void onDestroyView() {
        // Getting the view here, before super.onDestroyView, still returns the layout, so the key
        // listener can be detached.
        listener = null;
        EditText editText = findView(ViewIds.input_serial);
        editText.setOnKeyListener(null);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // submit disables the button while it runs; re-enabling on pause keeps it usable when the
        // screen returns, and the null check covers a fragment without a view.
        Button button = findView(ViewIds.serial_submit);
        if (button != null) {
            button.setEnabled(true);
        }
    }

    // Looks up a view in the current layout; null once the fragment has no view.
    private <T extends View> T findView(int id) {
        View root = getView();
        return root == null ? null : root.findViewById(id);
    }

    private void bindViews() {
        Button button = findView(ViewIds.serial_submit);
        // Losing focus on the button runs validation, which shows the length tip when fewer than
        // six characters are entered.
        button.setOnFocusChangeListener((v, hasFocus) -> onButtonFocusChanged(v, hasFocus));
        button = findView(ViewIds.serial_submit);
        button.setOnClickListener(v -> onButtonClick(v));
        // One listener serves both the button and the content layout, so touching either posts a
        // FocusEvent for the serial field.
        View.OnTouchListener touchListener = (v, event) -> onButtonTouch(v, event);
        button = findView(ViewIds.serial_submit);
        button.setOnTouchListener(touchListener);
        ConstraintLayout layout = findView(ViewIds.content);
        layout.setOnTouchListener(touchListener);
        TextView textView = findView(ViewIds.serial_return);
        textView.setOnClickListener(v -> onSelfTestClick(v));
        ImageView imageView = findView(ViewIds.App_logo);
        imageView.setOnClickListener(v -> onLogoClick(v));
        TextView linkView = findView(ViewIds.link);
        linkView.setOnClickListener(v -> openWebsite(v));
        EditText editText = findView(ViewIds.input_serial);
        // Worked case: pasting twelve characters clips the text to ten, and because the length is
        // over nine, focus jumps to the submit button. An empty edit only clears the message.
        addTextWatcher(editText, editable -> {
            if (editable == null) {
                return Unit.INSTANCE;
            }
            limitSerialLength(editable);
            boolean hasText = editable.length() > 0;
            if (hasText) {
                if (editable.length() > 9) {
                    postFocusEvent();
                    Button serialButton = findView(ViewIds.serial_submit);
                    serialButton.requestFocus();
                }
            }
            return Unit.INSTANCE;
        });
        EditText serialText = findView(ViewIds.input_serial);
        serialText.setOnFocusChangeListener((view, hasFocus) -> onInputFocusChanged(view, hasFocus));
    }

    private void setupInput() {
        EditText editText = findView(ViewIds.input_serial);
        InputFilter.AllCaps filter = new InputFilter.AllCaps();
        // setFilters replaces any filters already on the field, so AllCaps is the only one and
        // uppercases what is typed.
        editText.setFilters(new InputFilter.AllCaps[] { filter });
        String token = QuestionCache.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            // A cached token is prefilled only when it has five or more characters; shorter or
            // empty tokens leave the field blank.
            if (token.length() >= 5) {
                EditText input = findView(ViewIds.input_serial);
                input.setText(token);
            }
        }
    }

    private void restoreSerial() {
        if (!TextUtils.isEmpty(initialSerial)) {
            EditText editor = findView(ViewIds.input_serial);
            editor.setText(initialSerial);
        }
    }

    private void onButtonFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            // Validation runs only when focus leaves the button, not when it arrives.
            return;
        }
        validateSerial();
    }

    private void onButtonClick(View view) {
        submit();
    }

    private boolean onButtonTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            postFocusEvent();
        }
        // Returning false leaves the event unconsumed, so the button's click still fires.
        return false;
    }

    private void onSelfTestClick(View view) {
        SerialInputFragment fragment = this;
        try {
            TextView messageView = fragment.findView(ViewIds.message);
            // The catch covers a missing view, since findView returns null then.
            messageView.setText("");
        } catch (NullPointerException exception) {
            // Ignore if view is not available.
        }
        if (interceptIfInterrupted()) {
            return;
        }
        SerialListener current = listener;
        if (current != null) {
            // Unlike submit, the self-test path resets cached interview data and marks the cache
            // fresh before reporting the fixed serial on the UI thread.
            InterviewConstants.Companion.clearCache();
            QuestionCache.getInstance().setFresh(true);
            Activity activity = getActivity();
            activity.runOnUiThread(() -> current.onSerialSubmitted(SELF_TEST_SERIAL));
        }
    }

    // Ten taps on the logo within three seconds open the server address input.
    private void onLogoClick(View view) {
        if (clickCount == 0) {
            Handler current = handler;
            if (current != null) {
                // Only the first tap of a window schedules the reset, so the remaining taps must
                // land within 3000 ms of it.
                current.sendEmptyMessageDelayed(0, 3000L);
            }
        }
        clickCount++;
        if (clickCount >= 10) {
            // The count restarts at zero, and the dialog opens prefilled with the current base
            // URL; InputCallback saves whatever is entered.
            clickCount = 0;
            DialogHelper navigator = getNavigator();
            if (navigator != null) {
                navigator.showDomainInput(ApiConfig.INSTANCE.getBaseUrl(), InputCallback.INSTANCE);
            }
        }
    }

    private void openWebsite(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.product-site.example"));
        // The browser opens as a new task and document, separate from this app's back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        startActivity(intent);
    }

    private void onInputFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            // Remembered so a touch on the button or background can post a FocusEvent for this
            // field.
            focusedView = view;
        }
        if (hasFocus) {
            boolean isEdit = view instanceof EditText;
        }
    }

    private void submit() {
        // On failure the tip is already shown and the button is left enabled.
        if (!validateSerial()) {
            return;
        }
        Button button = findView(ViewIds.serial_submit);
        if (button != null) {
            // Disabled first so repeated taps cannot submit twice while the listener runs.
            button.setEnabled(false);
        }
        QuestionCache.getInstance().setSelfTestDone(true);
        QuestionCache.getInstance().setFresh(false);
        if (interceptIfInterrupted()) {
            // An interruption undoes the disable and skips the listener, though the cache flags
            // above are already set.
            if (button != null) {
                button.setEnabled(true);
            }
            return;
        }
        SerialListener current = listener;
        if (current != null) {
            current.onSerialSubmitted(getSerial());
        }
        // Looked up again after the listener returns, since the view may be gone by then, in which
        // case findView yields null.
        Button confirm = findView(ViewIds.serial_submit);
        if (confirm != null) {
            confirm.setEnabled(true);
        }
    }

    private String getSerial() {
        EditText text = findView(ViewIds.input_serial);
        // The text is already uppercased and at most ten characters because of the filter and
        // watcher.
        String value = text.getText().toString();
        return value;
    }

    private void limitSerialLength(Editable editable) {
        TextView textView = findView(ViewIds.message);
        textView.setText("");
        // setText re-enters the watcher with exactly ten characters, so the clipping does not
        // repeat.
        if (editable.length() > 10) {
            CharSequence subSequence = editable.subSequence(0, 10);
            String filtered = subSequence.toString();
            EditText editText = findView(ViewIds.input_serial);
            editText.setText(filtered);
        }
    }

    private boolean validateSerial() {
        String value = getSerial();
        // Six is the minimum: "ABCDE" shows the tip and fails, "ABCDEF" passes, so accepted
        // serials are six to ten characters.
        if (value.length() < 6) {
            String message = getResources().getString(R.string.message_tip_inputted_serial);
            TextView tipView = findView(ViewIds.message);
            tipView.setText(message);
            return false;
        }
        return true;
    }

    /**
     * Returns true after showing the interrupted dialog (when a navigator exists) so callers
     * abort; false lets them continue.
     */
    private boolean interceptIfInterrupted() {
        boolean interrupted = QuestionCache.getInstance().isInterrupted();
        if (interrupted) {
            DialogHelper navigator = getNavigator();
            if (navigator != null) {
                navigator.showInterrupted();
            }
            return true;
        }
        return false;
    }

    private void postFocusEvent() {
        View target = focusedView;
        if (target != null) {
            // Posted on the default EventBus, so every subscriber to FocusEvent receives the
            // serial field.
            EventBus.getDefault().post(new FocusEvent(target));
        }
    }

    /**
     * Adapts a Kotlin function to TextWatcher; only afterTextChanged forwards, so the callback
     * sees the final Editable of each edit.
     */
    private static void addTextWatcher(EditText editText, Function1<? super Editable, Unit> callback) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                callback.invoke(editable);
            }
        });
    }

    /**
     * Handler built on the creating thread's looper. The weak reference keeps the pending
     * three-second message from holding a dead fragment. Any message resets the tap count.
     */
    private static final class ClearHandler extends Handler {
        private final WeakReference<SerialInputFragment> fragmentRef;

        public ClearHandler(SerialInputFragment fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SerialInputFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.clickCount = 0;
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final SerialInputFragment newInstance(String serial) {
            SerialInputFragment fragment = new SerialInputFragment();
            // A null serial or the self-test serial leaves the arguments unset, so initialSerial
            // stays empty; "X12345" would be stored and later prefilled.
            if (serial != null && !TextUtils.equals(SerialInputFragment.SELF_TEST_SERIAL, serial)) {
                Bundle bundle = new Bundle();
                bundle.putString(SerialInputFragment.KEY_SERIAL, serial);
                fragment.setArguments(bundle);
            }
            return fragment;
        }
    }

    /**
     * Receives either the entered serial or the fixed self-test serial.
     */
    public interface SerialListener {
        void onSerialSubmitted(String serial);
    }
}
