/*
 * Drives Dropbox playback end to end through the app's screens, with DropboxService answering the
 * API and a temporary folder as the store. Before each test, three recordings are written under
 * CAMERA; after it, each player is backed out and the store root is put back. accounts, signIn and
 * folders lead from the Playback tab through sign-in to the camera folder tree; open follows each
 * screen the app starts from its threads by polling for the next started activity. play starts the
 * player directly with the extras the file list would give it. The tests cover the folder, date
 * and file listing, a download and first frame, over forty dates, an accented camera name, a
 * failed download, and an account from the database's version 1 that must sign in again and is
 * then deleted.
 */
package com.cydenex.mCamView;

import static com.cydenex.mCamView.LiveView.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dropbox.client2.DropboxAPI;

import dropboxapi.DropboxApiServer;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Dropbox playback from the Playback tab: sign in, the account listed with its name and space,
 * its camera folders, dates and recordings, one downloaded and played; an expired account signs in
 * again; an account deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class DropboxPlaybackTest {
	/**
	 * Camera folder path inside the store; every recording and extra date folder in these tests is
	 * created under it.
	 */
	static final String CAMERA = "/IPCamRecordFiles/Recording/Porch@100000001";
	@Rule
	public App app = new App();
	@Rule
	public DropboxService dropbox = new DropboxService();
	@Rule
	public TemporaryFolder store = new TemporaryFolder();
	/**
	 * DropboxAPI.storeRoot is static, so its value before the test is kept here and put back in
	 * restore, leaving later tests unaffected.
	 */
	private File savedRoot;
	/**
	 * Each player opened by a test, so restore can back out of all of them.
	 */
	private final List<Activity> players = new ArrayList<Activity>();

	@Before
	public void store() throws Exception {
		savedRoot = DropboxAPI.storeRoot;
		DropboxAPI.storeRoot = store.getRoot();
		// Two recordings under the first date and one under the second give the tree two date
		// folders and the first date two files.
		for (String f : new String[] { "/20250301/120000.crf", "/20250301/123000.crf", "/20250302/080000.crf" }) {
			File crf = new File(store.getRoot(), CAMERA + f);
			// mkdirs creates the camera and date folders before each file is written; each file's
			// content is "recording " plus its path, so every recording's bytes differ.
			crf.getParentFile().mkdirs();
			Files.write(crf.toPath(), ("recording " + f).getBytes());
		}
	}

	@After
	public void restore() {
		// The players are closed before the store root changes back.
		for (Activity a : players)
			a.onBackPressed();
		DropboxAPI.storeRoot = savedRoot;
	}

	/** Playback tab > Dropbox: the account list. */
	DropBoxStart accounts() throws InterruptedException {
		// Tab 0 is the Playback tab, which holds the Dropbox button.
		app.main.getTabHost().setCurrentTab(0);
		app.main.getCurrentActivity().findViewById(R.id.drop_box_button).performClick();
		return open(app.main, DropBoxStart.class);
	}

	/** Follows the next activity the screen starts (the app's threads post the starts). */
	static <T extends Activity> T open(Activity from, Class<T> type) throws InterruptedException {
		// The shadow records every activity the screen starts.
		ShadowActivity shadow = Shadow.extract(from);
		Intent[] next = new Intent[1];
		// The app starts the next screen from its own thread, so this polls; the one-element array
		// lets the lambda hand the Intent out.
		until("screen opens", () -> (next[0] = shadow.getNextStartedActivity()) != null);
		// A start of any other screen fails here with the two class names.
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	/** The create button's sign-in: the page's redirect to localhost with a code and the state, in either order. */
	static void signIn(DropBoxStart start, String code, boolean codeFirst) {
		// The create button starts the login page for a result and also starts one plain activity.
		start.findViewById(R.id.create_button).performClick();
		IntentForResult login = shadowOf(start).getNextStartedActivityForResult();
		assertEquals(R.string.login, login.requestCode);
		// The plain start is taken off the queue so later open calls see only the starts that
		// follow.
		shadowOf(start).getNextStartedActivity();
		DropBoxLogin page = Robolectric.buildActivity(DropBoxLogin.class, login.intent).setup().get();
		WebView web = page.findViewById(R.id.dropbox_webview);
		// The state the login page sent in its URL must come back in the redirect for the page to
		// accept the code.
		String state = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("state");
		// For example, code c0de1 gives "code=c0de1&state=S" when codeFirst is true and
		// "state=S&code=c0de1" when false, S being the page's state.
		String query = codeFirst ? "code=" + code + "&state=" + state : "state=" + state + "&code=" + code;
		// Calling onPageStarted with the localhost redirect stands for the browser reaching it;
		// the page must finish at once.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://localhost/?" + query, null);
		assertTrue(page.isFinishing());
		// The login page's result code and Intent are handed to the start screen as its activity
		// result.
		shadowOf(start).receiveResult(login.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
	}

	/** The account rows: name and space. */
	static List<String> rows(DropBoxStart start) {
		ListView list = start.findViewById(R.id.drop_list);
		List<String> rows = new ArrayList<String>();
		// Only the child views the ListView has laid out are read; each row gives "name space",
		// with the space text from quota_status.
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(((TextView) list.getChildAt(i).findViewById(R.id.userName)).getText() + " "
					+ ((TextView) list.getChildAt(i).findViewById(R.id.quota_status)).getText());
		return rows;
	}

	/** Signs in, and opens the account's camera folders. */
	DropBoxFolderList folders() throws Exception {
		DropBoxStart start = accounts();
		signIn(start, "c0de1", false);
		// The expected row is the JVM's user.name as the account name followed by "2 GB" as its
		// space.
		String account = System.getProperty("user.name") + " 2 GB";
		until("account listed", () -> rows(start).equals(List.of(account)));

		// A tap on the account's name opens its camera folders.
		start.findViewById(R.id.drop_list).findViewById(R.id.userName).performClick();
		DropBoxFolderList folders = open(start, DropBoxFolderList.class);
		// The adapter is set once the folders have been loaded.
		until("camera folders listed", () -> folders.getExpandableListAdapter() != null);
		return folders;
	}

	/** The player, started with the extras the file list gives it. */
	DropBoxPlayVideoActivity play(DropBoxFolderList folders, String path) {
		// The extras are play_file_string with the path and DropBoxData with the folder list's db.
		Intent intent = new Intent(folders, DropBoxPlayVideoActivity.class).putExtra("play_file_string", path).putExtra("DropBoxData", folders.db);
		DropBoxPlayVideoActivity player = Robolectric.buildActivity(DropBoxPlayVideoActivity.class, intent).setup().get();
		// Kept so restore backs out of the player after the test.
		players.add(player);
		return player;
	}

	@Test
	public void signedInAccountListsCameraDatesAndRecordingsAndPlaysOne() throws Exception {
		DropBoxFolderList folders = folders();
		ExpandableListView tree = folders.getExpandableListView();
		// Group 0 is the one camera folder; its two children are the two date folders, the first
		// date as child 0.
		assertEquals("N@100000001", ((TextView) tree.getExpandableListAdapter().getGroupView(0, false, null, tree)).getText());
		assertEquals(2, tree.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("20250301", tree.getExpandableListAdapter().getChild(0, 0));
		tree.expandGroup(0);
		// With group 0 expanded the flat list puts the group header at position 0, so position 1
		// is its first child.
		tree.performItemClick(null, 1, 0); // the first date

		DropBoxFileList files = open(folders, DropBoxFileList.class);
		until("recordings listed", () -> files.getListAdapter() != null);
		assertEquals(2, files.getListAdapter().getCount());
		// Each file name is shown as a time: 120000.crf becomes 12:00:00 and 123000.crf becomes
		// 12:30:00.
		assertEquals("12:00:00", files.getListAdapter().getItem(0));
		assertEquals("12:30:00", files.getListAdapter().getItem(1));
		// Item 1, the 12:30:00 recording, is opened.
		shadowOf(files.getListView()).performItemClick(1);

		DropBoxPlayVideoActivity player = open(files, DropBoxPlayVideoActivity.class);
		players.add(player);
		// The player downloads into dropbox_temp.crf on external storage.
		File crf = new File(Environment.getExternalStorageDirectory(), "dropbox_temp.crf");
		byte[] recording = Files.readAllBytes(new File(store.getRoot(), CAMERA + "/20250301/123000.crf").toPath());
		// The wait ends only when the file has the full recording's length, so the byte comparison
		// below does not read a partial file.
		until("recording downloaded", () -> crf.isFile() && crf.length() == recording.length);
		assertArrayEquals(recording, Files.readAllBytes(crf.toPath()));
		// The renderer is a private field, read by reflection.
		DropBoxPlayVideoActivity.VideoRenderer renderer = ReflectionHelpers.getField(player, "mRenderer");
		// Each poll draws one frame; the test passes once a drawn frame has closed the loading
		// dialog.
		until("playback starts: the first frame closes the loading dialog", () -> {
			renderer.onDrawFrame(null);
			return !player.dialog.isShowing();
		});
	}

	@Test
	public void cameraWithMoreThanFortyDatesListsThemAll() throws Exception {
		// Forty more date folders, one per day from April 1, plus the two dates the recordings
		// made, give the 42 children asserted below.
		for (int d = 0; d < 40; d++)
			new File(store.getRoot(), CAMERA + "/" + LocalDate.of(2025, 4, 1).plusDays(d).format(DateTimeFormatter.BASIC_ISO_DATE)).mkdirs();
		assertEquals(42, folders().getExpandableListAdapter().getChildrenCount(0));
	}

	/** The store answers the download of a recording under an accented camera name (the file itself, or not found). */
	@Test
	public void recordingOfACameraWithAnAccentedNameIsRequested() throws Exception {
		// The path names a camera with an accented name, which is not in the store.
		play(folders(), "/IPCamRecordFiles/Recording/Entr\u00e9e@100000002/20250301/120000.crf");
		File crf = new File(Environment.getExternalStorageDirectory(), "dropbox_temp.crf");
		// Any answer, the file or not found, leaves a file at the download path.
		until("download answered", crf::isFile);
	}

	@Test
	public void downloadFailureClosesTheLoadingDialog() throws Exception {
		DropBoxFolderList folders = folders();
		// The server is stopped only after the folders are listed, so sign-in and listing succeed
		// and only the download fails.
		DropboxApiServer.stop();
		DropBoxPlayVideoActivity player = play(folders, CAMERA + "/20250301/120000.crf");
		// The failed download must still close the loading dialog.
		until("loading dialog closed", () -> !player.dialog.isShowing());
	}

	@Test
	public void expiredAccountSignsInAgainAndAnAccountIsDeleted() throws Exception {
		// an account the app kept from its first version (key and secret, no token)
		File db = app.main.getDatabasePath("DropBoxAccountInfo.db");
		db.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(db, null);
		// The table has only name, key and secret columns, and the version is set to 1 before the
		// app opens the database.
		old.execSQL("CREATE TABLE DropBox_info_db (f_UserName TEXT, f_AccessKey TEXT, f_AccessSecret TEXT)");
		old.execSQL("INSERT INTO DropBox_info_db VALUES (?, ?, ?)", new Object[] { "Old account", "k1", "s1" });
		old.setVersion(1);
		old.close();

		DropBoxStart start = accounts();
		// The old account is listed with an empty space text, so its row is "Old account ".
		until("old account listed", () -> rows(start).equals(List.of("Old account ")));
		start.findViewById(R.id.drop_list).findViewById(R.id.userName).performClick();
		until("expired message", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Dropbox account is expired, Please Login again!", shadowOf(expired).getMessage().toString());
		// Accepting the message leads to signing in again, here with the code before the state,
		// the order folders() does not use.
		expired.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		signIn(start, "c0de2", true);
		String account = System.getProperty("user.name") + " 2 GB";
		// After sign-in a single row remains: the new account has replaced the old one.
		until("new account replaces the old one", () -> rows(start).equals(List.of(account)));

		// the arrow deletes the account
		View arrow = start.findViewById(R.id.drop_list).findViewById(R.id.forwardArrow);
		// The arrow opens a confirmation with the delete_dropbox_account message; its positive
		// button deletes.
		arrow.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(start.getString(R.string.delete_dropbox_account), shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until("no account listed", () -> rows(start).isEmpty());
		// The database file is opened read-only to check that the deletion reached the table.
		SQLiteDatabase kept = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			assertEquals(0, DatabaseUtils.queryNumEntries(kept, "DropBox_info_db"));
		} finally {
			// Closed in finally so a failed assertion still releases the database.
			kept.close();
		}
	}
}
