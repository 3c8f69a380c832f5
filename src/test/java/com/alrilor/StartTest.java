/*
 * Start-up tests run under Robolectric against the state of the backend package: startApp opens
 * WelcomeActivity and returns the MainActivity it leads to. The tests check which tab and radio
 * button are showing, whether a stored login survives the backend's session check, and the update
 * offer with its downloaded APK and install intent. The last test skips the welcome screen and
 * opens MainActivity directly on tab index 3.
 */
package com.alrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;

import com.alrilor.activity.MainActivity;
import com.alrilor.activity.R;
import com.alrilor.activity.WelcomeActivity;
import com.alrilor.db.Sqlite;

import backend.Backend;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {

	private MainActivity startApp() {
		start(WelcomeActivity.class, new Intent());
		return next(MainActivity.class);
	}

	@Test
	public void startOpensTheHomeTab() {
		MainActivity main = startApp();
		assertTrue(((RadioButton) main.findViewById(R.id.main_rb1)).isChecked());
		assertTrue(main.findViewById(R.id.convenientBanner).isShown());

		// a screen that asks for a tab gets that tab and its button
		main.toFragment(new Bundle(), 3);
		await(() -> main.findViewById(R.id.me_frg_update) != null && main.findViewById(R.id.me_frg_update).isShown());
		assertTrue(((RadioButton) main.findViewById(R.id.main_rb4)).isChecked());
		main.toFragment(new Bundle(), 2);
		await(() -> !main.findViewById(R.id.me_frg_update).isShown());
		assertTrue(((RadioButton) main.findViewById(R.id.main_rb3)).isChecked());
	}

	@Test
	public void startKeepsALoginTheBackendAcceptsAndDropsOneItRefuses() {
		// The backend never issued this token, so status can stay "1" only through the
		// phone-and-password path of the backend's isLogin check.
		Sqlite.addUser("AliceWong", "91234567", "123456");
		Sqlite.updateStatus("1", "a-token-the-backend-forgot");
		startApp();
		assertEquals("1", Sqlite.queryStatus());

		// Once the local password no longer matches, start-up is expected to write status "0".
		Backend.reset();
		Sqlite.deleteAllUser();
		Sqlite.addUser("AliceWong", "91234567", "a-changed-password");
		startApp();
		assertEquals("0", Sqlite.queryStatus());
	}

	@Test
	public void aNewerVersionIsOfferedAndDownloadedForInstall() {
		// The backend now reports version 2, which the test expects to be newer than the app's
		// own, so an update dialog should open.
		Backend.state.setLatestVersion(2, "2.0", "new booking screens");
		startApp();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.dialog_update_confirm).performClick();

		// The install intent is queued only after the download, so the test polls for an
		// ACTION_VIEW start; peek leaves it queued for getNextStartedActivity below.
		await(() -> {
			Intent install = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return install != null && Intent.ACTION_VIEW.equals(install.getAction());
		});
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "alrilor.apk");
		assertEquals(apk.getPath(), install.getData().getPath());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(apk.length() > 0);
	}

	@Test
	public void checkForUpdateSaysTheAppIsTheNewest() {
		// Extra "i" = 3 opens the tab holding me_frg_update, the same tab that toFragment(…, 3)
		// selects in the first test.
		MainActivity main = start(MainActivity.class, new Intent().putExtra("i", 3));
		click(main, R.id.me_frg_update);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("\u5f53\u524d\u7248\u672c\u5df2\u7ecf\u662f\u6700\u65b0\u7248\u672c",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
