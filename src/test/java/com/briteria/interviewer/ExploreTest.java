package com.briteria.interviewer;

import static com.briteria.interviewer.Harness.*;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.input.DialogInputExtKt;
import com.briteria.interviewer.ai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    @Test
    public void selfTest() throws Exception {
        ActivityController<MainActivity> c = launch();
        MainActivity a = c.get();
        System.out.println("dialog after launch: " + dialogMessage());
        System.out.println("serial showing: " + showing("serial", a));
        a.findViewById(R.id.serial_return).performClick();
        waitFor(() -> showing("jobs", a));
        System.out.println("jobs showing");
        ((CheckBox) a.findViewById(R.id.policyCheckBox)).setChecked(true);
        a.findViewById(R.id.continueButton).performClick();
        idle();
        System.out.println("dialog: " + dialog());
        DialogInputExtKt.getInputField(dialog()).setText("ada@example.com");
        clickDialog(WhichButton.POSITIVE);
        idle();
        Fragment jobs = fragment(a, "jobs");
        System.out.println("remind: " + child(jobs, "RemindSelfTestFragment"));
        ((CheckBox) a.findViewById(R.id.understandCheck)).setChecked(true);
        a.findViewById(R.id.confirmButton).performClick();
        idle();
        System.out.println("setting showing: " + showing("setting", a));
        idleFor(1500);
        a.findViewById(R.id.setting_capture).performClick();
        idle();
        System.out.println("question showing: " + showing("question", a));
        ((CheckBox) a.findViewById(R.id.check1)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.check2)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.check3)).setChecked(true);
        a.findViewById(R.id.button).performClick();
        idle();
        System.out.println("topic: " + ((android.widget.TextView) a.findViewById(R.id.textTopic)).getText());
        a.findViewById(R.id.button).performClick();
        idle();
        Fragment q = fragment(a, "question");
        System.out.println("record: " + child(q, "record"));
        idleFor(2000);
        View rec = a.findViewById(R.id.recordButton);
        System.out.println("record enabled " + rec.isEnabled());
        idleFor(6000);
        System.out.println("record enabled " + rec.isEnabled());
        rec.performClick();
        idleFor(2000);
        waitFor(() -> { try { return !server().getUploads().isEmpty(); } catch (Exception e) { return false; } });
        System.out.println("uploads " + server().getUploads());
        waitFor(() -> child(q, "record") == null);
        System.out.println("topic: " + ((android.widget.TextView) a.findViewById(R.id.textTopic)).getText() + " button " + a.findViewById(R.id.button).getVisibility());
        a.findViewById(R.id.button).performClick();
        idle();
        System.out.println("video: " + child(q, "VideoFragment"));
        for (int i = 0; i < 40; i++) { idleFor(500); Thread.sleep(50); if (!q.isAdded() || child(q, "VideoFragment") == null) break; }
        System.out.println("video after: added=" + q.isAdded() + " dialog " + dialogMessage());
        System.out.println("serial: " + showing("serial", a) + " question " + showing("question", a));
    }
}
