/*
 * Holds copies of the layout view ids. Each one equals the R.id of the same name, and nothing here
 * looks up a view.
 */
package com.briteria.interviewer;

import com.briteria.interviewer.ai.R;

/** Names the view ids used in the layouts (each constant is the R.id of the same name). */
public final class ViewIds {
    /**
     * Private and empty, so no instance can be made outside this class.
     */
    private ViewIds() {
    }

    public static final int App_logo = R.id.App_logo;
    public static final int acceptableUsePolicy = R.id.acceptableUsePolicy;
    /**
     * agreeButton and disagreeButton belong to the extra agreement screen. In the tests, agree
     * leads on to the job screen and disagree goes back to the serial-entry screen.
     */
    public static final int agreeButton = R.id.agreeButton;
    public static final int agreementText = R.id.agreementText;
    public static final int avatar = R.id.avatar;
    public static final int avatarImage = R.id.avatarImage;
    /**
     * button is the question screen's Ready button. The tests show it is enabled only once check1,
     * check2 and check3 are all ticked. A further click on it, while the thinking countdown runs,
     * opens the answer recorder at once.
     */
    public static final int button = R.id.button;
    public static final int cameraButton = R.id.cameraButton;
    public static final int cameraCheck = R.id.cameraCheck;
    public static final int cameraView = R.id.cameraView;
    public static final int camera_preview = R.id.camera_preview;
    public static final int camera_progress = R.id.camera_progress;
    public static final int cancelButton = R.id.cancelButton;
    public static final int check1 = R.id.check1;
    public static final int check2 = R.id.check2;
    public static final int check3 = R.id.check3;
    /**
     * circle shows the current question number as text. counter shows the thinking countdown in
     * whole seconds, for example 15 dropping to 12 after three seconds.
     */
    public static final int circle = R.id.circle;
    public static final int companyLogo = R.id.companyLogo;
    public static final int confirmButton = R.id.confirmButton;
    public static final int content = R.id.content;
    public static final int continueButton = R.id.continueButton;
    public static final int counter = R.id.counter;
    public static final int disagreeButton = R.id.disagreeButton;
    public static final int guideOverlay = R.id.guideOverlay;
    public static final int imageMask = R.id.imageMask;
    public static final int indicator_direction = R.id.indicator_direction;
    /**
     * input_serial takes the interview code that serial_submit sends. serial_return starts the
     * self-test with no code.
     */
    public static final int input_serial = R.id.input_serial;
    public static final int interview = R.id.interview;
    public static final int jobDescription = R.id.jobDescription;
    public static final int link = R.id.link;
    /**
     * loadingProgress is set to GONE once the start-up version check ends, and the test harness
     * waits on that before going on.
     */
    public static final int loadingProgress = R.id.loadingProgress;
    public static final int message = R.id.message;
    public static final int microphoneButton = R.id.microphoneButton;
    public static final int microphoneCheck = R.id.microphoneCheck;
    public static final int multicontent = R.id.multicontent;
    public static final int nameText = R.id.nameText;
    public static final int nextButton = R.id.nextButton;
    public static final int noteText = R.id.noteText;
    public static final int orientationHint = R.id.orientationHint;
    public static final int playerView = R.id.playerView;
    /**
     * policyCheckBox must be ticked before continueButton leaves the job screen. Otherwise a
     * dialog asks the user to agree to the policies.
     */
    public static final int policyCheckBox = R.id.policyCheckBox;
    public static final int privacyPolicy = R.id.privacyPolicy;
    public static final int prompterText = R.id.prompterText;
    public static final int questionContainer = R.id.questionContainer;
    public static final int questionText = R.id.questionText;
    /**
     * recordButton starts an answer in the recorder, and skipButton moves to the next question.
     * Skipping the last question ends the interview.
     */
    public static final int recordButton = R.id.recordButton;
    public static final int recruiterAvatar = R.id.recruiterAvatar;
    public static final int recruiterName = R.id.recruiterName;
    public static final int recruiterTitle = R.id.recruiterTitle;
    public static final int remainingTime = R.id.remainingTime;
    public static final int remindText = R.id.remindText;
    /**
     * reminderContainer appears in the self-test after a valid e-mail is given. There,
     * confirmButton goes on only with understandCheck ticked, and cancelButton returns to the
     * serial-entry screen.
     */
    public static final int reminderContainer = R.id.reminderContainer;
    public static final int scanLine = R.id.scanLine;
    public static final int serial_return = R.id.serial_return;
    public static final int serial_submit = R.id.serial_submit;
    /**
     * setting_capture is the camera screen's control that moves on to the question screen.
     */
    public static final int setting_capture = R.id.setting_capture;
    public static final int setting_overlay = R.id.setting_overlay;
    public static final int skipButton = R.id.skipButton;
    public static final int switch_camera = R.id.switch_camera;
    public static final int termsOfUse = R.id.termsOfUse;
    public static final int textStep = R.id.textStep;
    public static final int textTopic = R.id.textTopic;
    public static final int titleText = R.id.titleText;
    public static final int toggleButton = R.id.toggleButton;
    public static final int topicCircle = R.id.topicCircle;
    public static final int understandCheck = R.id.understandCheck;
    public static final int uploadLayout = R.id.uploadLayout;
    public static final int uploadMessage = R.id.uploadMessage;
    public static final int visualizerView = R.id.visualizerView;
    public static final int volumeBar = R.id.volumeBar;
}
