package com.brareno.dingteach.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brareno.dingteach.R;
import com.brareno.dingteach.account.StartUpTest;
import com.brareno.dingteach.activity.AboutSystemActivity;
import com.brareno.dingteach.activity.InfoSettingActivity;
import com.brareno.dingteach.activity.ProblemAndHelpActivity;
import com.brareno.dingteach.dialog.UpdateIndicator;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;

public class AboutTest extends SettingsHarness {

    @Test
    public void checkFindsTheNewerVersionDownloadsItAndShowsItsBadge() throws Exception {
        InfoSettingActivity settings = openSettings();
        click(row(settings, R.string.about_system));
        AboutSystemActivity about = nextActivity(AboutSystemActivity.class);
        assertEquals("当前版本：V1.6.5", text(about, R.id.app_version));
        // Before any check has run, the new-version badge is hidden.
        assertEquals(View.GONE, about.findViewById(R.id.new_version).getVisibility());
        click(about, R.id.check_version);
        // No newer version has been announced yet, so the first check answers that the app is
        // current.
        waitFor("the answer", () -> "已是最新版本".equals(StartUpTest.resultMessage(about)));
        // Moves the main looper's clock on 1.5 s so that tasks delayed after the first answer run
        // before the second check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        // The second argument is false here; the forced-update test below passes true and expects
        // the cancel button to be hidden.
        server.announceVersion("1.7.0", false);
        click(about, R.id.check_version);
        UpdateIndicator update = waitForDialog(about, UpdateIndicator.class);
        assertEquals("1.7.0", ((TextView) update.getView().findViewById(R.id.version)).getText().toString());
        click(update.getView().findViewById(R.id.confirm));
        ProgressBar progress = update.getView().findViewById(R.id.download_progress);
        // Confirm starts the download, and the test polls until the dialog's progress bar reaches
        // 100.
        waitFor("the download", () -> progress.getProgress() == 100);
        File apk = new File(app().getExternalCacheDir(), "dingteach.apk");
        // The saved file must match the announced APK byte for byte.
        assertArrayEquals(server.file("files/app/dingteach-1.7.0.apk").data, Files.readAllBytes(apk.toPath()));

        // the next visit shows the badge and offers the known version at once
        click(update.getView().findViewById(R.id.cancel));
        click(settings, R.id.back);
        click(row(settings, R.string.about_system));
        AboutSystemActivity again = nextActivity(AboutSystemActivity.class);
        // A fresh About screen now shows the badge, so knowledge of 1.7.0 was kept after the first
        // About screen closed.
        assertEquals(View.VISIBLE, again.findViewById(R.id.new_version).getVisibility());
        click(again, R.id.check_version);
        waitForDialog(again, UpdateIndicator.class);
        // A total of three calls means the revisit's check opened the dialog without asking the
        // server again.
        assertEquals(3, server.calls("app/version/teacher").size()); // the launcher's and the two checks

        click(again, R.id.problem_and_help);
        ProblemAndHelpActivity help = nextActivity(ProblemAndHelpActivity.class);
        RecyclerView list = help.findViewById(R.id.help_content);
        // There is one help row for each entry of the help_titles string array.
        assertEquals(help.getResources().getStringArray(R.array.help_titles).length, list.getAdapter().getItemCount());
    }

    @Test
    public void aForcedUpdateCannotBePutOffAndAFailedDownloadSaysSo() {
        InfoSettingActivity settings = openSettings();
        server.announceVersion("2.0.0", true);
        List<JsonObject> versions = server.store().table("versions");
        // Rewrites the url of the last row in the versions table so that the download fetches
        // files/app/missing.apk instead.
        versions.get(versions.size() - 1).addProperty("url", server.url() + "files/app/missing.apk");
        click(row(settings, R.string.about_system));
        AboutSystemActivity about = nextActivity(AboutSystemActivity.class);
        click(about, R.id.check_version);
        UpdateIndicator update = waitForDialog(about, UpdateIndicator.class);
        // With the update forced, the dialog offers no cancel button.
        assertEquals(View.GONE, update.getView().findViewById(R.id.cancel).getVisibility());
        click(update.getView().findViewById(R.id.confirm));
        TextView result = update.getView().findViewById(R.id.result_message);
        // The failed download shows update_failure in the dialog's own result text.
        waitFor("the failure", () -> about.getString(R.string.update_failure).equals(result.getText().toString()));
    }
}
