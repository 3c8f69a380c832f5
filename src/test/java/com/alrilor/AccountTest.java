/*
 * Drives the account screens of the app end to end under Robolectric: first-launch registration,
 * the home tabs and side menu, phone and WeChat login, password reset and change, nickname change,
 * sign-out and the Me tab. Each test starts a screen with AppTest.start, then follows the screens
 * the app launches with next, which creates them, or with started, which only checks them. It
 * waits for network answers with await and awaitToast, which keep idling the main looper.
 * Assertions read both the app's local store (Sqlite, PreferencesUtil) and Backend.state, which
 * tests also edit directly to set up tokens, orders and SMS timings.
 */
package com.alrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alrilor.activity.BandDingActivity;
import com.alrilor.activity.CheckYouHuiQuanList;
import com.alrilor.activity.CollectActivity;
import com.alrilor.activity.EvaluateActivity;
import com.alrilor.activity.ForgetActivity;
import com.alrilor.activity.ForgetAlterActivity;
import com.alrilor.activity.LoginActivity;
import com.alrilor.activity.MainActivity;
import com.alrilor.activity.MessageActivity;
import com.alrilor.activity.ModificationUserNameActivity;
import com.alrilor.activity.MoreActivity;
import com.alrilor.activity.R;
import com.alrilor.activity.RegisterActivity;
import com.alrilor.activity.RegisterDialogActivity;
import com.alrilor.activity.ReservationActivity;
import com.alrilor.activity.SetActivity;
import com.alrilor.activity.SetUserNameActivity;
import com.alrilor.db.Sqlite;
import com.alrilor.utils.PreferencesUtil;
import com.alrilor.view.TipDialog;

import backend.Backend;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Relies on AppTest to reset the backend before each test and to stop the request queue after it,
 * so every test here sees user 1 with phone 91234567 and password 123456.
 */
public class AccountTest extends AppTest {

	/**
	 * Robolectric's application; its shadow records the activities started from any screen, which
	 * started and next read.
	 */
	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Must run before MainActivity is started; without it the first launch opens
	 * RegisterDialogActivity on top of home, as the first test expects.
	 */
	private static void notFirstLaunch() {
		PreferencesUtil.putValue(app(), "is_first", false);
	}

	/** The local state that a login of the seed user leaves. */
	private static void loggedIn(String name) {
		// Stores the user's phone and password locally under the given display name, then sets
		// status "1" with a token freshly issued by the backend for uid 1, so later requests carry
		// a token the backend accepts.
		Sqlite.addUser(name, "91234567", "123456");
		// Takes the same Backend.class lock that the other direct edits of Backend.state in these
		// tests take.
		synchronized (Backend.class) {
			Sqlite.updateStatus("1", Backend.state.newToken(1));
		}
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Works for EditText too, since it is a TextView; reads the text as it stands, without idling
	 * the looper.
	 */
	private static String field(Activity activity, int id) {
		return text(activity, id).getText().toString();
	}

	/** The next screen the app started, checked but not shown. */
	private static Intent started(Class<?> type) {
		// getNextStartedActivity removes the intent, so successive calls walk the launches in
		// order. If nothing was started it returns null, and the next line then fails with a
		// NullPointerException rather than an assertion error.
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void back(Activity activity) {
		// Only a key-down is dispatched, which reaches onKeyDown; the exit test shows the app
		// reacts to it without a matching key-up.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static String giftText() {
		// Reads the most recently shown dialog, which after a registration is the gift dialog; its
		// amount is the first child of gift_money.
		ViewGroup money = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.gift_money);
		return ((TextView) money.getChildAt(0)).getText().toString();
	}

	private static String codeSentTo(String phone) {
		// The backend records the code when it handles the send request, which happens off the
		// main thread, so the code is awaited before it is read.
		await(() -> Backend.state.lastSmsCode(phone) != null);
		return Backend.state.lastSmsCode(phone);
	}

	/** Lets the drawer slide: Robolectric draws no frames by itself, and a drawer moves only as frames are drawn. */
	private static void drawFrames(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out: a zero width or height makes createBitmap
		// throw.
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		// Twenty steps of 50 ms advance the looper clock by one second in all, with a draw after
		// each step so the drawer animation can take its next frame.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			root.draw(canvas);
		}
		// Runs whatever the last frame posted, such as the drawer's state callbacks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the side menu from home's menu button. */
	private static View openMenu(MainActivity main) {
		click(main, R.id.sliding_menu);
		drawFrames(main);
		// Fails here, rather than later as a missing view, if the drawer did not open.
		assertTrue(((DrawerLayout) main.findViewById(R.id.base_drawer)).isDrawerOpen(Gravity.LEFT));
		return main.findViewById(R.id.base_menu_frame);
	}

	private static void awaitTip(Activity activity, String tip) {
		// The register screens put both their errors and the sent-code notice into phoneTip, so
		// this waits for the exact text.
		await(() -> tip.equals(field(activity, R.id.phoneTip)));
	}

	@Test
	public void firstLaunchRegistersInTheDialogOnceAndTheGiftOpensMyCoupons() {
		// notFirstLaunch is not called, so the registration dialog opens on top of home.
		start(MainActivity.class, new Intent());
		RegisterDialogActivity dialog = next(RegisterDialogActivity.class);
		type(dialog, R.id.phoneNum, "98765432");
		click(dialog, R.id.getCode);
		// The dialog's notice shows the number with the 852 prefix and no plus sign;
		// RegisterActivity's notice has the plus sign.
		awaitTip(dialog, "验证码已发送到85298765432");
		type(dialog, R.id.code, codeSentTo("98765432"));
		type(dialog, R.id.pwd, "abc123");
		click(dialog, R.id.register);

		// Registering starts one new home screen and finishes the dialog. The empty queue
		// afterwards shows that the dialog is not started again.
		next(MainActivity.class);
		assertTrue(dialog.isFinishing());
		assertNull(shadowOf(app()).peekNextStartedActivity());
		assertEquals("1", Sqlite.queryStatus());
		assertEquals("注册领取30.0元礼包", giftText());
		ShadowDialog.getLatestDialog().findViewById(R.id.gift_look).performClick();
		CheckYouHuiQuanList coupons = next(CheckYouHuiQuanList.class);
		ListView list = (ListView) coupons.findViewById(R.id.activity_kabao_listView);
		// The list stays hidden until the coupons answer arrives. The wrapped adapter counts only
		// coupon rows, not header or footer rows, so a new user has exactly one.
		await(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
	}

	@Test
	public void mainScreenSwitchesTabsAndBackTwiceExits() {
		notFirstLaunch();
		MainActivity main = start(MainActivity.class, new Intent());
		// Each radio button swaps the shown fragment; a view found only in that tab's logged-out
		// or default layout proves which tab is visible.
		click(main, R.id.main_rb2);
		assertTrue(main.findViewById(R.id.merchant_frg_seek).isShown());
		click(main, R.id.main_rb3);
		assertTrue(main.findViewById(R.id.order_frg_login).isShown());
		click(main, R.id.main_rb4);
		assertTrue(main.findViewById(R.id.me_frg_wdl).isShown());
		click(main, R.id.main_rb1);
		assertTrue(main.findViewById(R.id.convenientBanner).isShown());

		// The first back only shows the toast and keeps home; the second, sent with no looper time
		// advanced in between, finishes it.
		back(main);
		awaitToast("再按一次退出程序");
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void sideMenuEntriesOpenTheirScreensOrLoginFirst() {
		notFirstLaunch();
		MainActivity main = start(MainActivity.class, new Intent());
		View menu = openMenu(main);
		// Logged out, the orders entry asks for login with index 0 and leaves home running.
		menu.findViewById(R.id.me_frg_dingdan).performClick();
		assertEquals(0, started(LoginActivity.class).getIntExtra("index", -1));
		assertFalse(main.isFinishing());
		menu.findViewById(R.id.register).performClick();
		started(RegisterActivity.class);
		// Each of these entries asks for login with index 1 instead.
		for (int id : new int[] {R.id.me_frg_yuyue, R.id.me_frg_daijinquan, R.id.me_frg_shoucang, R.id.me_frg_pingjia,
				R.id.me_frg_system_msg, R.id.me_frg_shezhi}) {
			menu.findViewById(id).performClick();
			assertEquals(1, started(LoginActivity.class).getIntExtra("index", -1));
		}
		// The login entry uses index 4 and, unlike the other entries, finishes home.
		menu.findViewById(R.id.login).performClick();
		assertEquals(4, started(LoginActivity.class).getIntExtra("index", -1));
		assertTrue(main.isFinishing());

		// A second home with user 1 logged in locally; its menu shows the stored display name.
		loggedIn("AliceWong");
		MainActivity home = start(MainActivity.class, new Intent());
		menu = openMenu(home);
		assertEquals("AliceWong", ((TextView) menu.findViewById(R.id.me_frg_zhanghao)).getText().toString());
		menu.findViewById(R.id.me_frg_yuyue).performClick();
		// From the side menu the reservations screen opens at position 3; the Me tab's entry uses
		// 2.
		assertEquals(3, started(ReservationActivity.class).getIntExtra("h_position", 0));
		Object[][] entries = {{R.id.me_frg_daijinquan, CheckYouHuiQuanList.class}, {R.id.me_frg_shoucang, CollectActivity.class},
				{R.id.me_frg_pingjia, EvaluateActivity.class}, {R.id.me_frg_system_msg, MessageActivity.class},
				{R.id.me_frg_shezhi, SetActivity.class}, {R.id.me_frg_more, MoreActivity.class}};
		for (Object[] entry : entries) {
			menu.findViewById((Integer) entry[0]).performClick();
			started((Class<?>) entry[1]);
		}
		// The orders entry starts no screen. It closes the drawer and switches home to the orders
		// tab, whose logged-in content is shown. Frames are drawn so that the drawer can finish
		// closing.
		menu.findViewById(R.id.me_frg_dingdan).performClick();
		drawFrames(home);
		assertTrue(((RadioButton) home.findViewById(R.id.main_rb3)).isChecked());
		assertTrue(home.findViewById(R.id.order_frg_content).isShown());
		assertFalse(((DrawerLayout) home.findViewById(R.id.base_drawer)).isDrawerOpen(Gravity.LEFT));
		assertFalse(home.isFinishing());
	}

	@Test
	public void registerByPhoneFromTheMeTab() {
		notFirstLaunch();
		MainActivity main = start(MainActivity.class, new Intent().putExtra("i", 3));
		click(main, R.id.me_frg_btn_zhuce);
		RegisterActivity register = next(RegisterActivity.class);
		type(register, R.id.phoneNum, "98765432");
		click(register, R.id.getCode);
		awaitTip(register, "验证码已发送到+85298765432");
		type(register, R.id.code, codeSentTo("98765432"));
		type(register, R.id.pwd, "abc123");
		click(register, R.id.register);

		// The new home has the first tab checked and shows the gift dialog. The local table stores
		// the phone as the user name, and the backend holds the password.
		MainActivity home = next(MainActivity.class);
		assertTrue(((RadioButton) home.findViewById(R.id.main_rb1)).isChecked());
		assertEquals("注册领取30.0元礼包", giftText());
		assertEquals("1", Sqlite.queryStatus());
		assertEquals("98765432", Sqlite.queryUseruName());
		assertEquals("abc123", Backend.state.userByPhone("98765432").pwd);
	}

	@Test
	public void registerChecksPhonePasswordAndCodeAndHandlesTheBackendsRefusals() {
		RegisterActivity register = start(RegisterActivity.class, new Intent());
		// These checks run before any request. An empty phone and then a seven-digit number each
		// set phoneTip, and the invalid number is also cleared from the field.
		click(register, R.id.getCode);
		assertEquals("请输入手机号码", field(register, R.id.phoneTip));
		type(register, R.id.phoneNum, "9876543");
		click(register, R.id.getCode);
		assertEquals("您输入的手机号不合法,请重新输入!", field(register, R.id.phoneTip));
		assertEquals("", field(register, R.id.phoneNum));

		// With the phone field cleared, register repeats the phone check, this time as a toast.
		click(register, R.id.register);
		awaitToast("您输入的手机号不合法，请重新输入！");
		type(register, R.id.phoneNum, "98765432");
		type(register, R.id.code, "123456");
		type(register, R.id.pwd, "abc");
		// A three-character password fails the password check, while abc123 passes it. The refusal
		// that follows still comes before any code was requested.
		click(register, R.id.register);
		awaitToast("您输入的密码不合法，请重新输入！");
		type(register, R.id.pwd, "abc123");
		click(register, R.id.register);
		awaitToast("验证码或密码为空");

		// A real code is requested first. A second register screen for the same phone then has its
		// repeat send refused with a toast.
		click(register, R.id.getCode);
		String code = codeSentTo("98765432");
		RegisterActivity again = start(RegisterActivity.class, new Intent());
		type(again, R.id.phoneNum, "98765432");
		click(again, R.id.getCode);
		awaitToast("短信已经发送，请勿重复提交!");
		// Builds a code that surely differs from the sent one by changing its first digit: 1
		// becomes 2 and any other digit becomes 1, e.g. 583920 → 183920 and 123456 → 223456.
		type(again, R.id.code, code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1));
		type(again, R.id.pwd, "abc123");
		click(again, R.id.register);
		awaitToast("验证码错误");
		// A wrong code clears the phone field and creates no backend user.
		assertEquals("", field(again, R.id.phoneNum));
		assertNull(Backend.state.userByPhone("98765432"));

		// After 61 seconds of looper time, getCode is enabled again, so a new number can be sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(again.findViewById(R.id.getCode).isEnabled());
		// User 1's phone is already registered, so the app answers with a TipDialog. Its confirm
		// button opens login and finishes the register screen.
		type(again, R.id.phoneNum, "91234567");
		click(again, R.id.getCode);
		await(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals("该手机号已经被注册,是否前往登录页面？", ((TextView) tip.findViewById(R.id.dialog_tip_message)).getText().toString());
		tip.findViewById(R.id.dialog_confirm).performClick();
		started(LoginActivity.class);
		assertTrue(again.isFinishing());
	}

	@Test
	public void loginWithPhoneAndPasswordFromTheMeTab() {
		notFirstLaunch();
		MainActivity main = start(MainActivity.class, new Intent().putExtra("i", 3));
		// Tapping login on the Me tab finishes home. A successful login starts a new home on the
		// Me tab, showing the backend's name for the user.
		click(main, R.id.me_frg_btn_login);
		LoginActivity login = next(LoginActivity.class);
		assertTrue(main.isFinishing());
		type(login, R.id.activity_login_username, "91234567");
		type(login, R.id.activity_login_userpwd, "123456");
		click(login, R.id.activity_login_btn_login);

		MainActivity me = next(MainActivity.class);
		assertTrue(login.isFinishing());
		assertTrue(((RadioButton) me.findViewById(R.id.main_rb4)).isChecked());
		assertEquals("AliceWong", field(me, R.id.me_frg_zhanghao));
		assertEquals("1", Sqlite.queryStatus());
	}

	@Test
	public void loginAnswersEmptyFieldsUnknownUsersAndWrongPasswords() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		// Three refusals come in order: empty fields, an unregistered phone, then a wrong
		// password. The last one clears the password field and leaves local status "0" and the
		// islogin preference false.
		click(login, R.id.activity_login_btn_login);
		awaitToast("用户名或密码为空");
		type(login, R.id.activity_login_username, "98765432");
		type(login, R.id.activity_login_userpwd, "123456");
		click(login, R.id.activity_login_btn_login);
		awaitToast("该用户尚未注册");
		type(login, R.id.activity_login_username, "91234567");
		type(login, R.id.activity_login_userpwd, "654321");
		click(login, R.id.activity_login_btn_login);
		awaitToast("用户名或密码错误");
		assertEquals("", field(login, R.id.activity_login_userpwd));
		assertEquals("0", Sqlite.queryStatus());
		assertFalse(login.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getBoolean("islogin", false));
		assertFalse(login.isFinishing());
	}

	@Test
	public void weChatLoginBindsANewWeChatUserThenLogsItInDirectly() {
		// The property gives the openid and name, separated by a comma, that the WeChat login
		// yields here. The finally block clears it so later tests don't see it.
		System.setProperty("wechat.user", "wx-openid-7,Mary");
		try {
			LoginActivity login = start(LoginActivity.class, new Intent());
			click(login, R.id.loginWX);
			// An openid the backend doesn't know leads to the binding screen. The phone and
			// password there attach it to user 1, and the name shown becomes the WeChat name.
			BandDingActivity bind = next(BandDingActivity.class);
			type(bind, R.id.activity_band_ding_phone, "91234567");
			type(bind, R.id.activity_band_ding_pwd, "123456");
			click(bind, R.id.activity_band_ding_btn_bind);
			MainActivity me = next(MainActivity.class);
			assertEquals("Mary", field(me, R.id.me_frg_zhanghao));
			assertEquals("wx-openid-7", Backend.state.user(1).openid);

			// Logs out locally only. A second WeChat login, now bound, goes straight to home on
			// the Me tab, whose weifukuang_num badge loads as 3.
			Sqlite.updateStatus("0", "");
			LoginActivity again = start(LoginActivity.class, new Intent().putExtra("index", 5));
			click(again, R.id.loginWX);
			MainActivity meAgain = next(MainActivity.class);
			assertTrue(((RadioButton) meAgain.findViewById(R.id.main_rb4)).isChecked());
			assertEquals("1", Sqlite.queryStatus());
			await(() -> "3".equals(field(meAgain, R.id.weifukuang_num)));
		} finally {
			System.clearProperty("wechat.user");
		}
	}

	@Test
	public void weChatErrorsAndRefusedBindings() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		// With the property not set, the WeChat login fails with an error toast.
		click(login, R.id.loginWX);
		awaitToast("授权操作遇到错误");

		System.setProperty("wechat.user", "wx-openid-8,Tom");
		try {
			click(login, R.id.loginWX);
			BandDingActivity bind = next(BandDingActivity.class);
			// Binding checks for empty fields first. The backend then refuses the wrong password,
			// and user 1 keeps no openid.
			click(bind, R.id.activity_band_ding_btn_bind);
			awaitToast("手机号或密码为空");
			type(bind, R.id.activity_band_ding_phone, "91234567");
			type(bind, R.id.activity_band_ding_pwd, "654321");
			click(bind, R.id.activity_band_ding_btn_bind);
			awaitToast("密码错误");
			assertNull(Backend.state.user(1).openid);
		} finally {
			System.clearProperty("wechat.user");
		}
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.activity_login_forget);
		ForgetActivity forget = next(ForgetActivity.class);
		type(forget, R.id.activity_forget_username, "91234567");
		click(forget, R.id.activity_forget_btn_verify);
		awaitToast("验证码已发送到91234567");
		// After 61 seconds the button works again. Zeroing the backend's last-send time for the
		// phone lets it accept a second send.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		synchronized (Backend.class) {
			Backend.state.smsSentAt.put("91234567", 0L);
		}
		// The second toast has the same text as the first, so the toast count tells the new one
		// apart.
		int toasts = ShadowToast.shownToastCount();
		click(forget, R.id.activity_forget_btn_verify);
		await(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("验证码已发送到91234567", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.activity_forget_authcode, codeSentTo("91234567"));
		click(forget, R.id.activity_forget_btn_putin);
		ForgetAlterActivity alter = next(ForgetAlterActivity.class);
		type(alter, R.id.activity_alter_newuserpwd, "newpw1");
		type(alter, R.id.activity_alter_userpwd, "newpw1");
		click(alter, R.id.activity_alter_btn_putin);
		// The alter screen finishes once the reset is done; the local table then holds the new
		// password.
		await(alter::isFinishing);
		assertEquals("newpw1", Sqlite.queryUserPwd());

		// The first login screen is still running and logs in with the new password.
		type(login, R.id.activity_login_username, "91234567");
		type(login, R.id.activity_login_userpwd, "newpw1");
		click(login, R.id.activity_login_btn_login);
		next(MainActivity.class);
		assertEquals("1", Sqlite.queryStatus());
	}

	@Test
	public void forgottenPasswordChecksThePhoneTheCodeAndTheRepeatedPassword() {
		ForgetActivity forget = start(ForgetActivity.class, new Intent());
		// An empty phone is refused with a toast. After the wait, an unregistered phone is refused
		// as well and the forget screen finishes.
		click(forget, R.id.activity_forget_btn_verify);
		awaitToast("请输入正确的电话号码！");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		type(forget, R.id.activity_forget_username, "98765432");
		click(forget, R.id.activity_forget_btn_verify);
		awaitToast("该用户尚未注册");
		assertTrue(forget.isFinishing());

		forget = start(ForgetActivity.class, new Intent());
		type(forget, R.id.activity_forget_username, "91234567");
		click(forget, R.id.activity_forget_btn_verify);
		awaitToast("验证码已发送到91234567");
		String code = codeSentTo("91234567");
		// A code that differs in its first digit, built as in the register test, is refused; the
		// real code then opens the alter screen.
		type(forget, R.id.activity_forget_authcode, code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1));
		click(forget, R.id.activity_forget_btn_putin);
		awaitToast("验证码错误");
		type(forget, R.id.activity_forget_authcode, code);
		click(forget, R.id.activity_forget_btn_putin);
		ForgetAlterActivity alter = next(ForgetAlterActivity.class);
		type(alter, R.id.activity_alter_newuserpwd, "newpw1");
		type(alter, R.id.activity_alter_userpwd, "newpw2");
		// Mismatched new passwords clear the repeat field and leave the backend password
		// unchanged.
		click(alter, R.id.activity_alter_btn_putin);
		awaitToast("两次输入的密码不一致！");
		assertEquals("", field(alter, R.id.activity_alter_userpwd));
		assertEquals("123456", Backend.state.user(1).pwd);
	}

	@Test
	public void changePasswordFromSettingsThenLogInWithTheNewOne() {
		notFirstLaunch();
		loggedIn("AliceWong");
		SetActivity set = start(SetActivity.class, new Intent());
		click(set, R.id.activity_set_btn_pwd);
		ModificationUserNameActivity change = next(ModificationUserNameActivity.class);
		type(change, R.id.activity_alter_olduserpwd, "123456");
		type(change, R.id.activity_alter_newuserpwd, "abc789");
		type(change, R.id.activity_alter_userpwd, "abc789");
		click(change, R.id.activity_alter_btn_putin);
		// A successful change logs out locally and opens login.
		awaitToast("修改密码成功,请重新登录");
		assertEquals("0", Sqlite.queryStatus());

		LoginActivity login = next(LoginActivity.class);
		// Only the password is typed, yet login succeeds, and home opens on the orders tab.
		type(login, R.id.activity_login_userpwd, "abc789");
		click(login, R.id.activity_login_btn_login);
		MainActivity orders = next(MainActivity.class);
		assertTrue(((RadioButton) orders.findViewById(R.id.main_rb3)).isChecked());
		assertEquals("abc789", Sqlite.queryUserPwd());
	}

	@Test
	public void changePasswordChecksTheFieldsAndTheOldPassword() {
		loggedIn("AliceWong");
		ModificationUserNameActivity change = start(ModificationUserNameActivity.class, new Intent());
		type(change, R.id.activity_alter_olduserpwd, "123456");
		// First only the old password is filled in, then the new ones don't match, then the old
		// one is wrong. The last refusal clears the old field and leaves the backend password as
		// it was.
		click(change, R.id.activity_alter_btn_putin);
		awaitToast("请按要求填写完整信息提交");
		type(change, R.id.activity_alter_newuserpwd, "abc789");
		type(change, R.id.activity_alter_userpwd, "abc788");
		click(change, R.id.activity_alter_btn_putin);
		awaitToast("两次输入的密码不一致，请重新输入");
		type(change, R.id.activity_alter_olduserpwd, "654321");
		type(change, R.id.activity_alter_userpwd, "abc789");
		click(change, R.id.activity_alter_btn_putin);
		awaitToast("修改密码失败，请重新修改");
		assertEquals("", field(change, R.id.activity_alter_olduserpwd));
		assertEquals("123456", Backend.state.user(1).pwd);
	}

	@Test
	public void changeNicknameFromSettings() {
		loggedIn("AliceWong");
		SetActivity set = start(SetActivity.class, new Intent());
		// Settings shows the local display name and the phone.
		assertEquals("AliceWong", field(set, R.id.mine_username));
		assertEquals("91234567", field(set, R.id.mine_account));
		click(set, R.id.activity_set_btn_name);
		SetUserNameActivity name = next(SetUserNameActivity.class);
		type(name, R.id.set_user_edit, "王小明");
		// Saving returns to a new SetActivity with the new name, and the backend stores it as
		// cname.
		click(name, R.id.set_user_name_confirm);
		awaitToast("修改名字成功");
		set = next(SetActivity.class);
		assertEquals("王小明", field(set, R.id.mine_username));
		assertEquals("王小明", Backend.state.user(1).cname);
	}

	@Test
	public void changeNicknameChecksTheNameAndAnswersAFailedChange() {
		Sqlite.addUser("AliceWong", "91234567", "123456");
		// A local login whose token the backend never issued: the client checks can pass, but the
		// change request fails.
		Sqlite.updateStatus("1", "a-token-the-backend-forgot");
		SetUserNameActivity name = start(SetUserNameActivity.class, new Intent());
		click(name, R.id.set_user_name_confirm);
		awaitToast("修改名字不能为空");
		// 1abc starts with a digit and fails the name rule. Bobby passes the rule, but its request
		// is refused, and the local name stays.
		type(name, R.id.set_user_edit, "1abc");
		click(name, R.id.set_user_name_confirm);
		awaitToast("请输入以英文字母或汉字开头的名字4-16个字符，一个汉字2个字符");
		type(name, R.id.set_user_edit, "Bobby");
		click(name, R.id.set_user_name_confirm);
		awaitToast("修改名字失败，请重新修改");
		assertEquals("AliceWong", Sqlite.queryUserName());
	}

	@Test
	public void signOutFromSettings() {
		loggedIn("AliceWong");
		SetActivity set = start(SetActivity.class, new Intent());
		// Sign-out finishes settings and opens login with the phone filled in. It resets the local
		// status and leaves no backend token mapped to user 1.
		click(set, R.id.activity_set_btn_exit);
		LoginActivity login = next(LoginActivity.class);
		assertTrue(set.isFinishing());
		assertEquals("0", Sqlite.queryStatus());
		assertFalse(Backend.state.tokens.containsValue(1));
		assertEquals("91234567", field(login, R.id.activity_login_username));
	}

	@Test
	public void meTabShowsNameAndBadgesAndOpensEachEntry() {
		notFirstLaunch();
		loggedIn("AliceWong");
		// Marks order 401 paid before home loads; the three badges then load as 1, 1 and 2.
		Backend.state.markPaid(401);
		MainActivity main = start(MainActivity.class, new Intent().putExtra("i", 3));
		assertEquals("AliceWong", field(main, R.id.me_frg_zhanghao));
		await(() -> "1".equals(field(main, R.id.wei_xiaofei_num)) && "1".equals(field(main, R.id.yixiaofei_num))
				&& "2".equals(field(main, R.id.weifukuang_num)));
		click(main, R.id.me_frg_yuyue);
		// From the Me tab the reservations screen opens at position 2.
		assertEquals(2, started(ReservationActivity.class).getIntExtra("h_position", 0));
		Object[][] entries = {{R.id.me_frg_daijinquan, CheckYouHuiQuanList.class}, {R.id.me_frg_shoucang, CollectActivity.class},
				{R.id.me_frg_pingjia, EvaluateActivity.class}, {R.id.me_frg_xinxi, MessageActivity.class},
				{R.id.me_frg_shezhi, SetActivity.class}, {R.id.more_btn, MoreActivity.class}};
		for (Object[] entry : entries) {
			click(main, (Integer) entry[0]);
			started((Class<?>) entry[1]);
		}
		// me_weifukuan starts no screen. It switches home to the orders tab and sets order tab 3.
		click(main, R.id.me_weifukuan);
		assertTrue(((RadioButton) main.findViewById(R.id.main_rb3)).isChecked());
		assertEquals(3, main.getOrder_tab());
		click(main, R.id.main_rb4);
		// The logged-in header opens settings and finishes home.
		click(main, R.id.me_frg_dlcg);
		started(SetActivity.class);
		assertTrue(main.isFinishing());
	}

	@Test
	public void meTabCountsUnreviewedConsumedOrdersAndMasksAPhoneWithoutName() {
		notFirstLaunch();
		// With an empty display name, the header shows the phone masked: the first three digits,
		// four stars and the last four, 91234567 → 912****4567.
		loggedIn("");
		// Moves order 401 through paid, consumed and reviewed; wei_xiaofei_num is then hidden
		// while yixiaofei_num still reads 1.
		synchronized (Backend.class) {
			Backend.state.markPaid(401);
			Backend.state.markConsumed(401);
			Backend.state.order(401).reviewed = true;
		}
		MainActivity main = start(MainActivity.class, new Intent().putExtra("i", 3));
		assertEquals("912****4567", field(main, R.id.me_frg_zhanghao));
		await(() -> main.findViewById(R.id.wei_xiaofei_num).getVisibility() == View.GONE
				&& "2".equals(field(main, R.id.weifukuang_num)));
		await(() -> "1".equals(field(main, R.id.yixiaofei_num)));
		assertEquals(View.VISIBLE, main.findViewById(R.id.yixiaofei_num).getVisibility());
	}

	@Test
	public void meTabLoggedOutSendsEachEntryToLogin() {
		notFirstLaunch();
		MainActivity main = start(MainActivity.class, new Intent().putExtra("i", 3));
		// Logged out, register opens directly, and every other entry, the order shortcuts
		// included, asks for login with index 1.
		click(main, R.id.me_frg_btn_zhuce);
		started(RegisterActivity.class);
		for (int id : new int[] {R.id.me_frg_yuyue, R.id.me_weixiaofei, R.id.me_yixiaofei, R.id.me_weifukuan, R.id.me_tuikuan,
				R.id.me_frg_daijinquan, R.id.me_frg_shoucang, R.id.me_frg_pingjia, R.id.me_frg_xinxi, R.id.me_frg_shezhi}) {
			click(main, id);
			assertEquals(1, started(LoginActivity.class).getIntExtra("index", -1));
		}
		// The login button uses index 5 and finishes home.
		click(main, R.id.me_frg_btn_login);
		assertEquals(5, started(LoginActivity.class).getIntExtra("index", -1));
		assertTrue(main.isFinishing());
	}
}
