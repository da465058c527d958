package com.briteria.interviewer;

import static com.briteria.interviewer.Harness.*;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.briteria.interviewer.ai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    static void tick(long ms) throws Exception { for (long t = 0; t < ms; t += 100) { idleFor(100); Thread.sleep(5); idle(); } }
    @Test
    public void real() throws Exception {
        MainActivity a = openSetting(2);
        tick(1000);
        a.findViewById(R.id.setting_capture).performClick();
        idle();
        Fragment q = fragment(a, "question");
        System.out.println("intro: " + ((TextView) a.findViewById(R.id.multicontent)).getText());
        System.out.println("ready enabled " + a.findViewById(R.id.button).isEnabled());
        ((CheckBox) a.findViewById(R.id.check1)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.check2)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.check3)).setChecked(true);
        System.out.println("ready enabled " + a.findViewById(R.id.button).isEnabled());
        a.findViewById(R.id.button).performClick();
        idle();
        System.out.println("circle " + ((TextView) a.findViewById(R.id.circle)).getText() + " topic " + ((TextView) a.findViewById(R.id.textTopic)).getText() + " step " + ((TextView) a.findViewById(R.id.textStep)).getText() + " counter " + ((TextView) a.findViewById(R.id.counter)).getText());
        tick(3000);
        System.out.println("counter " + ((TextView) a.findViewById(R.id.counter)).getText());
        tick(13000);
        System.out.println("counter " + ((TextView) a.findViewById(R.id.counter)).getText() + " video " + child(q, "VideoFragment"));
        for (int i = 0; i < 60 && q.isAdded() && child(q, "VideoFragment") != null; i++) { tick(500); Thread.sleep(50);}
        for (org.robolectric.shadows.ShadowLog.LogItem l : org.robolectric.shadows.ShadowLog.getLogs()) if (l.tag.contains("Exo") || l.tag.contains("Player") || l.tag.contains("Codec")) System.out.println(l.tag + ": " + l.msg + " " + l.throwable);
        System.out.println("video gone; circle " + ((TextView) a.findViewById(R.id.circle)).getText() + " snack? ");
    }
}
