/*
 * Robolectric tests walk the order flow through the app's screens: buying a service or flash-sale
 * item, confirming an order with or without a coupon, paying through the PayPal page, browsing the
 * order lists, viewing details, refunding, and listing coupons. Each test starts a screen, waits
 * with await until backend replies reach the views, then follows the next started intent to the
 * screen the app opened. Backend facts such as paid, consumed or booked orders, used coupons and
 * stock are set through Backend.state before or between screens. The tests then check both the
 * views and what Backend.state records. The static helpers at the top are shared steps: logging
 * in, reading list rows past header views, and confirming tip dialogs.
 */
package com.alrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import backend.Backend;
import backend.State;

import com.alrilor.activity.CheckYouHuiQuanList;
import com.alrilor.activity.IndentActivity;
import com.alrilor.activity.IndentDetailsActivity;
import com.alrilor.activity.JishiListActivity;
import com.alrilor.activity.LoginActivity;
import com.alrilor.activity.MainActivity;
import com.alrilor.activity.PaymentActivity;
import com.alrilor.activity.R;
import com.alrilor.activity.RefundActivity;
import com.alrilor.activity.SellerCommonActivity;
import com.alrilor.activity.SellerPurchaseActivity;
import com.alrilor.activity.WebViewPaypal;
import com.alrilor.activity.YouHuiQuanList;
import com.alrilor.db.Sqlite;
import com.alrilor.utils.PreferencesUtil;
import com.alrilor.view.TipDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class OrderTest extends AppTest {

	/** The seed user logged in, as LoginActivity leaves the local database. */
	static void logIn() {
		// newToken(1) yields a token for backend user 1, the same pairing ShopTest's login makes
		// by putting a token into Backend.state.tokens by hand. The phone and password stored here
		// are the ones logInOn types.
		Sqlite.updateStatus("1", Backend.state.newToken(1));
		Sqlite.addUser("AliceWong", "91234567", "123456");
	}

	static void idle() {
		// Runs the tasks already due on the paused main looper, so work that click handlers post
		// happens before the next check; posts delayed into the future still wait.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean shown(Activity activity, int id) {
		// Only VISIBLE counts: INVISIBLE and GONE both give false, and an id absent from the
		// layout makes findViewById return null and throw NullPointerException here.
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static <T extends Activity> ActivityController<T> nextController(Class<T> type) {
		// Waits until the head of the started-activity queue targets the given class;
		// peekNextStartedActivity leaves the intent queued, so the check itself consumes nothing.
		await(() -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return next != null && type.getName().equals(next.getComponent().getClassName());
		});
		// getNextStartedActivity takes the intent off the queue, and setup drives the new activity
		// through create, start and resume. The controller is returned instead of the activity so
		// callers can pause, resume or destroy it later, as pickCoupon and
		// confirmOrderChecksCoupons do.
		return Robolectric.buildActivity(type, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
	}

	static void logInOn(LoginActivity login) {
		((EditText) login.findViewById(R.id.activity_login_username)).setText("91234567");
		((EditText) login.findViewById(R.id.activity_login_userpwd)).setText("123456");
		// Callers follow the screen LoginActivity starts after this tap with next.
		click(login, R.id.activity_login_btn_login);
	}

	static MainActivity main(int tab) {
		// The extra "i" picks the tab MainActivity opens on; in these tests 2 shows the order list
		// and 3 the page with the order and coupon shortcuts. The is_first preference is set to
		// false before every start.
		PreferencesUtil.putValue(RuntimeEnvironment.getApplication(), "is_first", false);
		return start(MainActivity.class, new Intent().putExtra("i", tab));
	}

	static TipDialog awaitTip(String message) {
		// Polls until the newest dialog is a TipDialog that is still showing, then reads it again
		// and checks its message exactly; a tip with other text fails the assertion instead of
		// being waited past.
		await(() -> ShadowDialog.getLatestDialog() instanceof TipDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(message, ((TextView) dialog.findViewById(R.id.dialog_tip_message)).getText().toString());
		return (TipDialog) dialog;
	}

	static void confirm(Dialog dialog) {
		// The idle runs what the confirm handler posts before the caller looks for the next screen
		// or the changed backend state.
		dialog.findViewById(R.id.dialog_confirm).performClick();
		idle();
	}

	static ListView awaitList(Activity activity, int id, int rows) {
		ListView list = (ListView) activity.findViewById(id);
		// Counts only data rows: headers and footers are subtracted from the adapter count, so an
		// adapter of 5 entries with one header and one footer matches rows = 3. The wait also
		// needs the list visible and its adapter set.
		await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
		return list;
	}

	/** Row n (0 = first data row) as the list shows it. */
	static View row(ListView list, int n) {
		// getView with a null convertView inflates a fresh row on every call, so the returned view
		// is not the one on screen and changes made to it never reach the list.
		return list.getAdapter().getView(n + list.getHeaderViewsCount(), null, list);
	}

	static String rowText(ListView list, int n, int id) {
		return ((TextView) row(list, n).findViewById(id)).getText().toString();
	}

	static void clickRow(ListView list, int n) {
		// Adapter positions include header views, so data row 0 under one header is position 1;
		// the item id comes from the adapter, as a real tap would pass it.
		int position = n + list.getHeaderViewsCount();
		list.performItemClick(row(list, n), position, list.getAdapter().getItemId(position));
		idle();
	}


	/** A service bought from the shop's service list (SellerServiceFragment's extras), quantity set with +. */
	static ActivityController<IndentActivity> buyService(String pid, String sid, String sname, int num) {
		SellerCommonActivity common = start(SellerCommonActivity.class, new Intent().putExtra("login", -1)
				.putExtra("pid", pid).putExtra("sid", sid).putExtra("sname", sname));
		// The total stays empty until the product has loaded, so the wait keeps the + taps from
		// acting on a screen with no unit price yet.
		await(() -> !text(common, R.id.activity_sellercommon_total).getText().toString().isEmpty());
		// The quantity starts at 1, so num - 1 taps on + reach num: num = 2 taps once, and num = 1
		// never taps.
		for (int k = 1; k < num; k++) {
			click(common, R.id.btn_add);
		}
		click(common, R.id.activity_sellercommon_btn_goumai);
		// Buying starts IndentActivity, taken as a controller so pickCoupon and the tests can
		// pause, resume and destroy it.
		ActivityController<IndentActivity> indent = nextController(IndentActivity.class);
		// the progress shown while the coupon count loads
		Dialog progress = ShadowDialog.getLatestDialog();
		// The dialog is captured right after the order screen is set up, and the wait ends only
		// when it closes, so kabao_num and the coupon rows are filled before callers read them.
		await(() -> !progress.isShowing());
		return indent;
	}

	/** Row n of YouHuiQuanList, picked from the order screen, which then shows again. */
	static void pickCoupon(ActivityController<IndentActivity> indent, int n) {
		// Tapping the coupon row opens YouHuiQuanList; the list must hold exactly two coupons,
		// which the logged-in user has while none is used, so n is 0 or 1.
		click(indent.get(), R.id.kabao_linearlayout1);
		YouHuiQuanList coupons = next(YouHuiQuanList.class);
		clickRow(awaitList(coupons, R.id.activity_kabao_listView, 2), n);
		assertTrue(coupons.isFinishing());
		// Pause then resume runs the order screen's lifecycle callbacks as a return from the
		// coupon list would; the checks that follow expect the chosen coupon to show after this.
		indent.pause().resume();
	}

	@Test
	public void buyServiceWithQuantityAfterLoggingIn() {
		// No logIn here: with no logged-in user the screen sends the user to LoginActivity and
		// finishes itself.
		SellerCommonActivity common = start(SellerCommonActivity.class, new Intent().putExtra("login", -1)
				.putExtra("pid", "102").putExtra("sid", "1").putExtra("sname", "悦庭水疗"));
		LoginActivity login = next(LoginActivity.class);
		assertTrue(common.isFinishing());
		logInOn(login);
		// After the login a new SellerCommonActivity is started; screen is an effectively final
		// copy so the lambda below can use it.
		common = next(SellerCommonActivity.class);
		SellerCommonActivity screen = common;
		await(() -> text(screen, R.id.activity_sellercommon_name).getText().toString().equals("足疗60分钟"));
		// The unit price 238 shows against the list price 298; after a quantity change the total
		// reads as a decimal, so 2 × 238 gives 476.0.
		assertEquals("￥298", text(common, R.id.activity_sellercommon_yuanjia).getText().toString());
		assertEquals("238", text(common, R.id.activity_sellercommon_total).getText().toString());

		// Minus at quantity 1 does not go to 0: the quantity stays 1 and the add_sub_ts hint
		// appears.
		click(common, R.id.btn_sub);
		assertTrue(shown(common, R.id.add_sub_ts));
		assertEquals("1", text(common, R.id.edit_number).getText().toString());
		click(common, R.id.btn_add);
		assertEquals("476.0", text(common, R.id.activity_sellercommon_total).getText().toString());

		click(common, R.id.activity_sellercommon_btn_goumai);
		IndentActivity indent = next(IndentActivity.class);
		assertTrue(common.isFinishing());
		assertEquals("悦庭水疗", text(indent, R.id.activity_indent_sname).getText().toString());
		assertEquals("2", text(indent, R.id.activity_indent_num).getText().toString());
		assertEquals("￥476.0元", text(indent, R.id.activity_indent_money).getText().toString());

		// a refused buy keeps the unit price: another quantity shows its own total
		Backend.state.product(102).amount = 1;
		// Stock 1 with quantity 2 makes the buy fail; the minus tap afterwards must still compute
		// 1 × 238 = 238.0 from the unit price kept on the screen.
		SellerCommonActivity refused = start(SellerCommonActivity.class, new Intent().putExtra("login", -1)
				.putExtra("pid", "102").putExtra("sid", "1").putExtra("sname", "悦庭水疗"));
		await(() -> text(refused, R.id.activity_sellercommon_total).getText().toString().equals("238"));
		click(refused, R.id.btn_add);
		click(refused, R.id.activity_sellercommon_btn_goumai);
		click(refused, R.id.btn_sub);
		assertEquals("238.0", text(refused, R.id.activity_sellercommon_total).getText().toString());

		// a service that is gone shows no details and cannot be bought
		SellerCommonActivity gone = start(SellerCommonActivity.class, new Intent().putExtra("login", -1)
				.putExtra("pid", "999").putExtra("sid", "1").putExtra("sname", "悦庭水疗"));
		// pid 999 has no product: the bottom buy bar hides, the name stays empty and the loading
		// animation is gone.
		await(() -> !shown(gone, R.id.layout_bottom));
		assertEquals("", text(gone, R.id.activity_sellercommon_name).getText().toString());
		assertFalse(shown(gone, R.id.load_gif_seller_service));
	}

	@Test
	public void typedQuantityIsBoughtAndAnEmptyQuantityKeepsTheLastOne() {
		logIn();
		SellerCommonActivity common = start(SellerCommonActivity.class, new Intent().putExtra("login", -1)
				.putExtra("pid", "102").putExtra("sid", "1").putExtra("sname", "悦庭水疗"));
		await(() -> text(common, R.id.activity_sellercommon_total).getText().toString().equals("238"));
		EditText number = (EditText) common.findViewById(R.id.edit_number);
		// With the box empty, + works from the last quantity, 1, and shows 2 rather than treating
		// the empty text as 0.
		number.setText("");
		click(common, R.id.btn_add);
		assertEquals("2", number.getText().toString());
		// Typing alone updates the total, with no tap: 3 × 238 = 714.0.
		number.setText("3");
		assertEquals("714.0", text(common, R.id.activity_sellercommon_total).getText().toString());

		click(common, R.id.activity_sellercommon_btn_goumai);
		IndentActivity indent = next(IndentActivity.class);
		// The order screen gets the typed quantity 3, not the 2 that the + tap had set.
		assertEquals("3", text(indent, R.id.activity_indent_num).getText().toString());
		assertEquals("￥714.0元", text(indent, R.id.activity_indent_money).getText().toString());
	}

	@Test
	public void buyFlashSaleItemAfterLoggingIn() {
		// Flash-sale item 101 must show its remaining stock before the buy tap; without a login
		// the tap leads to LoginActivity.
		SellerPurchaseActivity purchase = start(SellerPurchaseActivity.class, new Intent().putExtra("id", "101"));
		await(() -> text(purchase, R.id.sellerpurchase_list_item1_num).getText().toString().equals("剩余20份"));
		click(purchase, R.id.sellerpurchase_list_item1_btn);
		logInOn(next(LoginActivity.class));

		// After logging in the purchase screen is started again and reloads the item, hence the
		// wait on the price; one unit costs 398.
		SellerPurchaseActivity again = next(SellerPurchaseActivity.class);
		await(() -> text(again, R.id.sellerpurchase_list_item1_xianjia).getText().toString().equals("398"));
		click(again, R.id.sellerpurchase_list_item1_btn);
		IndentActivity indent = next(IndentActivity.class);
		assertEquals("1", text(indent, R.id.activity_indent_num).getText().toString());
		assertEquals("￥398元", text(indent, R.id.activity_indent_money).getText().toString());

		// the seed's unpaid order already holds the one item a user may buy of product 106
		SellerPurchaseActivity limited = start(SellerPurchaseActivity.class, new Intent().putExtra("id", "106"));
		await(() -> text(limited, R.id.sellerpurchase_list_item1_xianjia).getText().toString().equals("299"));
		// The per-user limit tip appears on the tap and, once confirmed, the purchase screen stays
		// open.
		click(limited, R.id.sellerpurchase_list_item1_btn);
		confirm(awaitTip("每人限购1份"));
		assertFalse(limited.isFinishing());

		// an item that is gone: the screen stops loading
		SellerPurchaseActivity gone = start(SellerPurchaseActivity.class, new Intent().putExtra("id", "999"));
		// Item 999 is unknown; the only check is that the loading view hides.
		await(() -> !shown(gone, R.id.loadview_seller_purchase));
	}

	@Test
	public void confirmOrderWithCouponAndGoToPayment() {
		logIn();
		// Two units of service 102 cost 2 × 238 = 476, and kabao_num shows the user's two usable
		// coupons.
		ActivityController<IndentActivity> indent = buyService("102", "1", "悦庭水疗", 2);
		assertEquals("2", text(indent.get(), R.id.kabao_num).getText().toString());
		// Row 1 is the 50-off cash coupon, user coupon 602 on the backend.
		pickCoupon(indent, 1);
		assertEquals("已选择：50元现金抵扣券（减免金额50元）",
				text(indent.get(), R.id.youhui_info).getText().toString());

		click(indent.get(), R.id.activity_indent_btn_queding);
		PaymentActivity payment = next(PaymentActivity.class);
		await(() -> shown(payment, R.id.content));
		// The payment total is 476 - 50 = 426; the newest entry in orders is unpaid with
		// shishoujia 426, and coupon 602 is now marked used.
		assertEquals("￥426.0元", text(payment, R.id.activity_payment_money).getText().toString());
		assertEquals("2份", text(payment, R.id.activity_payment_num).getText().toString());
		State.Order order = Backend.state.orders.get(Backend.state.orders.size() - 1);
		assertEquals(State.Order.UNPAID, order.status);
		assertEquals(426, order.shishoujia);
		assertTrue(Backend.state.userCoupon(602).used);
	}

	@Test
	public void confirmOrderChecksCoupons() {
		logIn();
		// a shop's coupon on another shop's service: the server refuses and the screen stops
		ActivityController<IndentActivity> indent = buyService("105", "3", "中环推拿中心", 1);
		pickCoupon(indent, 1);
		click(indent.get(), R.id.activity_indent_btn_queding);
		confirm(awaitTip("该代金券仅限悦庭水疗使用"));
		// After the refusal the confirm button is left unclickable, and the coupon stays unused on
		// the backend.
		assertFalse(indent.get().findViewById(R.id.activity_indent_btn_queding).isClickable());
		assertFalse(Backend.state.userCoupon(602).used);
		// The old order screen's lifecycle is ended before the next buyService starts its own
		// order screen.
		indent.pause().stop().destroy();

		// below the coupon's minimum spend: the user is sent back to choose another service
		indent = buyService("104", "2", "湾仔足道馆", 1);
		// Service 104 costs 188 per unit, below the coupon's 200 minimum, so the warning shows as
		// soon as the coupon is picked, and confirming sends the user back to SellerCommonActivity
		// for the same pid.
		pickCoupon(indent, 1);
		assertEquals("该代金券最低消费需为200元，请重新选择服务项目",
				text(indent.get(), R.id.youhui_info).getText().toString());
		click(indent.get(), R.id.activity_indent_btn_queding);
		SellerCommonActivity back = next(SellerCommonActivity.class);
		assertEquals("104", back.getIntent().getStringExtra("pid"));
		indent.pause().stop().destroy();

		// no coupon left: the coupon rows are hidden and the order is submitted without one
		for (State.UserCoupon uc : Backend.state.userCoupons) {
			uc.used = true;
		}
		indent = buyService("104", "2", "湾仔足道馆", 1);
		assertFalse(shown(indent.get(), R.id.kabao_linearlayout));
		click(indent.get(), R.id.activity_indent_btn_queding);
		next(PaymentActivity.class);
		assertEquals(188, Backend.state.orders.get(Backend.state.orders.size() - 1).shishoujia);
	}

	@Test
	public void payOpensPayPalAndOrderStaysUnpaid() {
		logIn();
		MainActivity main = main(3);
		click(main, R.id.me_weifukuan);
		// The unpaid shortcut shows three rows here, and row 0 is the unpaid order 404.
		ListView list = awaitList(main, R.id.order_frg_list, 3);
		assertEquals("未付款", rowText(list, 0, R.id.order_list_item_state));
		clickRow(list, 0);
		PaymentActivity payment = next(PaymentActivity.class);
		await(() -> shown(payment, R.id.content));
		assertEquals("20240604100000404", text(payment, R.id.activity_payment_dingdanhao).getText().toString());
		// Order 404 is worth 299.0 on the payment screen.
		assertEquals("￥299.0元", text(payment, R.id.activity_payment_money).getText().toString());

		click(payment, R.id.activity_payment_btn_pay);
		WebViewPaypal paypal = next(WebViewPaypal.class);
		WebView web = (WebView) paypal.findViewById(R.id.webviewaa);
		// The PayPal page loads the paypalPay URL for order 404 with a WebViewClient set, and the
		// session token from the local database is set as the acesid cookie for that URL.
		String url = shadowOf(web).getLastLoadedUrl();
		assertNotNull(shadowOf(web).getWebViewClient());
		assertTrue(url.endsWith("/index.php/Order/paypalPay?order_id=404"));
		assertEquals("acesid=" + Sqlite.queryToken(), CookieManager.getInstance().getCookie(url));
		// Leaving the PayPal page finishes it without paying: nothing reached the backend, so
		// order 404 is still unpaid.
		click(paypal, R.id.activity_login_btn_notify_p);
		assertTrue(paypal.isFinishing());
		assertEquals(State.Order.UNPAID, Backend.state.order(404).status);

		// The payment screen's back button goes to MainActivity on tab 2, the order list.
		click(payment, R.id.activity_payment_btn_notify);
		assertEquals(2, next(MainActivity.class).getIntent().getIntExtra("i", 0));

		// an order paid meanwhile: the payment screen stops loading
		Backend.state.markPaid(404);
		// A payment screen for an order already paid hides its loading view but never shows its
		// content.
		PaymentActivity paid = start(PaymentActivity.class, new Intent().putExtra("order_id", "404").putExtra("pagination", "1"));
		await(() -> !shown(paid, R.id.loadview));
		assertFalse(shown(paid, R.id.content));
	}

	@Test
	public void myOrdersShowTheListAskedForAndOpenWhatEachAllows() {
		MainActivity loggedOut = main(2);
		// Without logIn, the order tab shows a login prompt instead of a list.
		assertTrue(shown(loggedOut, R.id.order_frg_login));
		click(loggedOut, R.id.order_frg_btn_login);
		LoginActivity login = next(LoginActivity.class);
		// These backend changes are made before the login, so they are what the order list loads
		// once MainActivity comes back: 404, 401 and 402 paid, and 402 also given a booking
		// through booked.
		Backend.state.markPaid(404);
		Backend.state.markPaid(401);
		Backend.state.markPaid(402);
		booked(402, 13, "2030-06-01 15:00:00");
		logInOn(login);

		MainActivity main = next(MainActivity.class);
		ListView list = awaitList(main, R.id.order_frg_list, 3);
		// The first filter is checked after login; row 1, the booked order, has its action button
		// hidden, while row 0's button opens the technician list for product 106 under order 404.
		assertTrue(((RadioButton) main.findViewById(R.id.order_frg_rb1)).isChecked());
		assertEquals("沙田养生会所", rowText(list, 0, R.id.order_list_item_sname));
		assertEquals("已预约", rowText(list, 1, R.id.order_list_item_state));
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.order_list_item_btn).getVisibility());
		row(list, 0).findViewById(R.id.order_list_item_btn).performClick();
		JishiListActivity jishi = next(JishiListActivity.class);
		assertEquals("106", jishi.getIntent().getStringExtra("product_id"));
		assertEquals("404", jishi.getIntent().getStringExtra("coid"));

		// From the me tab, the consumed shortcut switches the order tab to the second filter,
		// which lists order 403.
		click(main, R.id.main_rb4);
		click(main, R.id.me_yixiaofei);
		list = awaitList(main, R.id.order_frg_list, 1);
		assertTrue(((RadioButton) main.findViewById(R.id.order_frg_rb2)).isChecked());
		assertEquals("已消费", rowText(list, 0, R.id.order_list_item_state));
		clickRow(list, 0);
		assertEquals("403", next(IndentDetailsActivity.class).getIntent().getStringExtra("coid"));

		// The third filter has no orders and shows the no-data view; the fourth lists the refund
		// order 405, whose row also opens the detail screen.
		click(main, R.id.order_frg_rb3);
		await(() -> shown(main, R.id.order_frg_nodata));
		click(main, R.id.order_frg_rb4);
		list = awaitList(main, R.id.order_frg_list, 1);
		assertEquals("退款", rowText(list, 0, R.id.order_list_item_state));
		clickRow(list, 0);
		assertEquals("405", next(IndentDetailsActivity.class).getIntent().getStringExtra("coid"));
	}

	@Test
	public void orderDetailAndRefund() {
		logIn();
		Backend.state.markPaid(404);
		MainActivity main = main(2);
		// With only 404 paid, the order list on tab 2 holds one row.
		clickRow(awaitList(main, R.id.order_frg_list, 1), 0);
		IndentDetailsActivity detail = next(IndentDetailsActivity.class);
		await(() -> shown(detail, R.id.content));
		assertEquals("泳池水疗体验", text(detail, R.id.activity_indentdetails_pname).getText().toString());
		assertEquals("1份", text(detail, R.id.activity_indentdetails_num).getText().toString());
		assertEquals("5800000404", text(detail, R.id.activity_indentdetails_quanma).getText().toString());
		assertEquals("可退款", text(detail, R.id.suishituikuan).getText().toString());
		// The phone button starts a tel: intent for the shop's number; it is read straight off the
		// queue, not built into an activity.
		click(detail, R.id.activity_indentdetails_phone);
		assertEquals("tel:26012345", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		click(detail, R.id.layout_tuikuan);
		RefundActivity refund = next(RefundActivity.class);
		assertEquals("5800000404", text(refund, R.id.activity_tuikuan_dindanhao).getText().toString());
		assertEquals("299", text(refund, R.id.activity_tuikuan_money).getText().toString());
		// left2 checks the second reason's radio button; submitting shows the success tip, and
		// confirming it returns to MainActivity on tab 1 with order 404 now REFUNDED.
		click(refund, R.id.left2);
		assertTrue(((RadioButton) refund.findViewById(R.id.rad2)).isChecked());
		click(refund, R.id.activity_tuikuan_btn);
		confirm(awaitTip("退款成功，款项将原路退回"));
		assertEquals(1, next(MainActivity.class).getIntent().getIntExtra("i", 0));
		assertEquals(State.Order.REFUNDED, Backend.state.order(404).status);
	}

	@Test
	public void refundRefusedOnceConsumedAndConsumedOrderIsNotRefundable() {
		logIn();
		Backend.state.markPaid(401);
		// The detail screen is started straight from order id 401, already paid.
		IndentDetailsActivity detail = start(IndentDetailsActivity.class, new Intent().putExtra("coid", "401"));
		await(() -> shown(detail, R.id.content));
		click(detail, R.id.layout_tuikuan);
		RefundActivity refund = next(RefundActivity.class);
		// The order is consumed only after the refund screen opened, so the screen still offers
		// the refund and the refusal comes on submit.
		Backend.state.markConsumed(401);
		click(refund, R.id.activity_tuikuan_btn);
		confirm(awaitTip("该订单不能退款"));
		// Confirming the refusal opens a fresh detail screen that reads the new status: not
		// refundable, with the refund row hidden.
		IndentDetailsActivity again = next(IndentDetailsActivity.class);
		await(() -> shown(again, R.id.content));
		assertEquals("不可退款", text(again, R.id.suishituikuan).getText().toString());
		assertFalse(shown(again, R.id.layout_tuikuan));
	}

	@Test
	public void myCoupons() {
		logIn();
		MainActivity main = main(3);
		click(main, R.id.me_frg_daijinquan);
		CheckYouHuiQuanList coupons = next(CheckYouHuiQuanList.class);
		ListView list = awaitList(coupons, R.id.activity_kabao_listView, 2);
		// Row 0 is the generic 30 coupon and row 1 the 50 coupon tied to one shop.
		assertEquals("e水疗代金券", rowText(list, 0, R.id.kabao_list_item_kname));
		assertEquals("30元代金券", rowText(list, 0, R.id.moneyCount));
		assertEquals("悦庭水疗(专用)", rowText(list, 1, R.id.kabao_list_item_kname));
		assertEquals("50元代金券", rowText(list, 1, R.id.moneyCount));
		// a row that showed the shop's red card, reused for the generic card, looks like a new generic row
		View fresh = row(list, 0);
		// Row 1's view is passed as convertView for position 0, the recycling path ListView takes
		// while scrolling. The text colours must match a fresh generic row's, and the background
		// and icon set for the shop card must be cleared.
		View reused = list.getAdapter().getView(list.getHeaderViewsCount(), row(list, 1), list);
		for (int id : new int[] {R.id.kabao_list_item_kname, R.id.endTime, R.id.moneyCount, R.id.kabao_youxiaoqi}) {
			assertEquals(((TextView) fresh.findViewById(id)).getCurrentTextColor(), ((TextView) reused.findViewById(id)).getCurrentTextColor());
		}
		assertNull(reused.findViewById(R.id.kabao_linearlayout_h).getBackground());
		assertNull(((ImageView) reused.findViewById(R.id.kabao_list_item_iv)).getDrawable());

		for (State.UserCoupon uc : Backend.state.userCoupons) {
			uc.used = true;
		}
		// With every coupon used, the list is hidden and the empty text shows.
		CheckYouHuiQuanList none = start(CheckYouHuiQuanList.class, new Intent());
		await(() -> shown(none, R.id.activity_listview_textView));
		assertFalse(shown(none, R.id.activity_kabao_listView));
	}
}
