package com.brareno.dingteach.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.fragment.app.FragmentManager;

import com.brareno.dingteach.App;
import com.brareno.dingteach.R;
import com.brareno.dingteach.activity.HomeActivity;
import com.brareno.dingteach.activity.InstructionActivity;
import com.brareno.dingteach.dialog.InstructionIndicator;
import com.brareno.dingteach.dialog.guide.GuideConfig;
import com.brareno.dingteach.fragment.TeachingPlanFragment;
import com.brareno.dingteach.testing.AppHarness;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ManualTest extends AppHarness {

    /** The plans tab's prompt for the manual, once the guides and prompts before it were seen. */
    @Test
    public void thePromptOpensTheTeachersManual() throws Exception {
        GuideConfig guide = App.getInstance().getGuideConfig();
        guide.material.finishSubordinate();
        guide.material.finishDetail();
        guide.material.finishRecord();
        guide.material.finishFilter();
        guide.teaching.finishAi();
        guide.teaching.finishEye();
        HomeActivity home = logIn("teacher");
        TeachingPlanFragment plans = fragment(home, TeachingPlanFragment.class);
        FragmentManager dialogs = plans.getChildFragmentManager();
        waitFor("the prompt", () -> dialogs.findFragmentByTag(InstructionIndicator.TAG) != null
                && dialogs.findFragmentByTag(InstructionIndicator.TAG).getView() != null);
        click(dialogs.findFragmentByTag(InstructionIndicator.TAG).getView().findViewById(R.id.confirm));

        InstructionActivity manual = nextActivity(InstructionActivity.class);
        String url = shadowOf((WebView) manual.findViewById(R.id.content)).getLastLoadedUrl();
        // a teacher (type 1) gets type 3, from the server the user's baseUrl names
        assertEquals(server.url() + "share/manual/manual.html?type=3", url);
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("教师使用手册"));
        }
    }
}
