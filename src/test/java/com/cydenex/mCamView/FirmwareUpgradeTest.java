/*
 * Runs an FTP firmware upgrade through the other-settings admin menu and records the progress
 * dialog's titles while the app's threads work. start signs in, opens the upgrade screen, fills
 * the FTP host, account and file name, and presses upgrade. watch polls the app every 20 ms until
 * a condition holds, collecting the title of any showing progress dialog. One file succeeds and
 * ends in the reboot message; the other ends in the download-error title.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.FromCameraList.open;
import static com.cydenex.mCamView.FromCameraList.signedIn;
import static com.cydenex.mCamView.OtherSettingsChild.string;
import static com.cydenex.mCamView.OtherSettingsChild.type;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Other settings > Admin > Firmware upgrade by FTP; the camera fetches the file from the
 * firmware server stand-in and reports its progress on UDP 6038.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeTest {
	/**
	 * The app is a plain field, not a rule, so the chain can start the firmware catalogue and its
	 * proxy settings before the app and undo them after it.
	 */
	private final App app = new App();
	@Rule
	public RuleChain rules = RuleChain.outerRule(new FirmwareCatalogue()).around(app);

	@Test
	public void ftpUpgradeShowsTheCamerasProgressUntilItReboots() throws Exception {
		// This file name is expected to succeed: the dialog steps through downloading, erasing and
		// writing before the reboot message appears.
		OtherSettingsUpgrade upgrade = start("G1-30610.bin");
		// The loop ends on the dialog's message text rather than its title, since reaching the
		// reboot step is shown as a message.
		Set<String> shown = watch(() -> string(R.string.admin_reboot).equals(message()));
		assertTrue(shown.toString(), shown.contains(title(R.string.admin_downloading)));
		assertTrue(shown.toString(), shown.contains(title(R.string.admin_erasingFlash)));
		assertTrue(shown.toString(), shown.contains(title(R.string.admin_writingFlash)));
		// Forty-six seconds of main-looper time let the screen's reboot wait run out, after which
		// it finishes itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
		assertTrue(upgrade.isFinishing());
		App.idle(1500); // the progress listener ends and frees port 6038
	}

	@Test
	public void aFileTheServerLacksEndsInADownloadError() throws Exception {
		OtherSettingsUpgrade upgrade = start("G1-30611.bin");
		String error = string(R.string.admin_downloadError);
		// This run ends when the newest dialog's title becomes the download-error string, after
		// the downloading step has been shown.
		Set<String> shown = watch(() -> error.equals(String.valueOf(shadowOf(ShadowDialog.getLatestDialog()).getTitle())));
		assertTrue(shown.toString(), shown.contains(title(R.string.admin_downloading)));
		((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Pressing the dialog's positive button posts work to the main looper; idling runs it so
		// the screen can finish.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(upgrade.isFinishing());
		App.idle(1500);
	}

	/** Opens the upgrade screen from the menu and starts an FTP upgrade of this file. */
	private OtherSettingsUpgrade start(String file) throws Exception {
		// Signs in as admin with an empty password, then opens row R.string.admin_upgrade of menu
		// group 2.
		OtherSettings os = signedIn(app);
		OtherSettingsUpgrade upgrade = open(os, 2, R.string.admin_upgrade, OtherSettingsUpgrade.class);
		type(upgrade, R.id.other_upgrade_Ftp_editText, "fw-two.example");
		type(upgrade, R.id.other_upgrade_uname_editText, "upgrade");
		type(upgrade, R.id.other_upgrade_pw_editText, "upgrade");
		type(upgrade, R.id.other_upgrade_filename_editText, file);
		upgrade.findViewById(R.id.admin_upgrade).performClick();
		return upgrade;
	}

	/** Runs the app until done, collecting the progress dialog's titles; fails after 15 s. */
	private static Set<String> watch(BooleanSupplier done) throws InterruptedException {
		// Insertion order records the steps in the order seen, and the set drops the repeats that
		// polling the same dialog title produces.
		Set<String> titles = new LinkedHashSet<String>();
		for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); App.idle(20)) {
			// The deadline is checked before each idle, so a run that never reaches the condition
			// fails within about 15 s and lists what it saw.
			assertTrue("no end in " + titles, System.currentTimeMillis() < end);
			Dialog d = ShadowDialog.getLatestDialog();
			// Only a progress dialog that is still showing counts, so earlier closed dialogs and
			// other alerts add no titles.
			if (d instanceof ProgressDialog && d.isShowing())
				titles.add(String.valueOf(shadowOf(d).getTitle()));
		}
		return titles;
	}

	private static String title(int step) {
		// A progress title is the "do not close" prefix followed by the step's string, for example
		// the prefix plus admin_downloading.
		return string(R.string.upgrade_in_progress_please_do_not_close) + string(step);
	}

	private static String message() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView m = d == null ? null : d.findViewById(android.R.id.message);
		// The result is null when no dialog exists, when it is hidden, or when it has no
		// android.R.id.message view.
		return d != null && d.isShowing() && m != null ? m.getText().toString() : null;
	}
}
