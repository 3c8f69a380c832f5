/*
 * Drives technician booking end to end: finding a technician from the popular list, a shop or a
 * paid order; the technician page with its comments and favourite; choosing a slot today or
 * tomorrow; confirming; and managing the user's bookings. Tests set up Backend.state directly,
 * with paid orders through markPaid or paidOrder, bookings through AppTest.booked, added comments
 * and cleared tokens. They then log in through the real login screen. The list helpers build rows
 * by calling the adapter's getView, so they can read rows without a layout pass. AppTest's next
 * and await follow the launched screens and the network answers.
 */
package com.alrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import backend.Backend;
import backend.State;

import com.alrilor.activity.JishiActivity;
import com.alrilor.activity.JishiListActivity;
import com.alrilor.activity.JishiYuyueActivity;
import com.alrilor.activity.LoginActivity;
import com.alrilor.activity.MainActivity;
import com.alrilor.activity.R;
import com.alrilor.activity.RenQiJiShiActivity;
import com.alrilor.activity.ReservationActivity;
import com.alrilor.activity.SellerActivity;
import com.alrilor.activity.YuyueActivity;
import com.alrilor.activity.YuyueConfirmActivity;
import com.alrilor.activity.YuyueSucceedActivity;
import com.alrilor.listener.Time;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class BookingTest extends AppTest {

	/**
	 * Logs user 1 in through the real login screen and waits until it starts the next screen. It
	 * then drains the queue so that later next or started calls don't see that launch.
	 */
	static void login() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		text(login, R.id.activity_login_username).setText("91234567");
		text(login, R.id.activity_login_userpwd).setText("123456");
		click(login, R.id.activity_login_btn_login);
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		drain();
	}

	/** Forgets the screens started so far. */
	static void drain() {
		// Idles first so that launches posted to the looper are queued before the queue is
		// emptied.
		shadowOf(Looper.getMainLooper()).idle();
		// Each call removes one intent; the empty loop body repeats until none is left.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static boolean nothingStarted() {
		// Idles first so that a launch posted by a click is seen; peeking leaves the intent
		// queued.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null;
	}

	/** The row views of a list or grid, headers and footers included. */
	static List<View> rows(android.widget.AbsListView list) {
		List<View> l = new ArrayList<>();
		Adapter a = list.getAdapter();
		// getView without a convert view builds a fresh row for each adapter position, headers and
		// footers included. A null adapter gives an empty list.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			l.add(a.getView(i, null, list));
		}
		return l;
	}

	/** The texts of the views with this id in the rows of a list. */
	static List<String> texts(android.widget.AbsListView list, int id) {
		List<String> l = new ArrayList<>();
		for (View row : rows(list)) {
			View v = row.findViewById(id);
			// Rows without such a TextView, such as most headers and footers, are skipped.
			if (v instanceof TextView) {
				l.add(((TextView) v).getText().toString());
			}
		}
		return l;
	}

	static View rowWith(android.widget.AbsListView list, int id, String text) {
		for (View row : rows(list)) {
			View v = row.findViewById(id);
			if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
				return row;
			}
		}
		throw new AssertionError("no row " + text + " in " + texts(list, id));
	}

	static TextView slot(YuyueActivity a, String hour) {
		GridView grid = (GridView) a.findViewById(R.id.activity_yuyue_gridView);
		// Finds the cell whose text is the hour, e.g. "14:00". The view returned is the one
		// getView built, not a cell taken from the laid-out grid.
		return (TextView) rowWith(grid, R.id.yuyue_time_item_text, hour).findViewById(R.id.yuyue_time_item_text);
	}

	/**
	 * Shows a day's slots (rb1 today, rb2 tomorrow) once that answer is in, the one before it first:
	 * tomorrow lists all 24 hours, today fewer (except after midnight, when both lists are the same).
	 */
	static YuyueActivity day(YuyueActivity a, int rb) {
		GridView grid = (GridView) a.findViewById(R.id.activity_yuyue_gridView);
		// Waits for the first day's slots before switching, so their answer can't arrive after the
		// switch.
		await(() -> grid.getAdapter().getCount() > 0);
		click(a, rb);
		boolean same = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 0;
		// Called at 14:xx, choosing rb2 waits for exactly 24 slots, and choosing rb1 waits for any
		// other count. At hour 0 both days give the same count, so the check passes at once.
		await(() -> same || (grid.getAdapter().getCount() == 24) == (rb == R.id.activity_yuyue_rb2));
		return a;
	}

	static YuyueActivity tomorrow(YuyueActivity a) {
		return day(a, R.id.activity_yuyue_rb2);
	}

	static Intent jishi(String jid, String gonghao) {
		// The technician's backend id, the work number shown on screen, and pre set to "1".
		return new Intent().putExtra("id", jid).putExtra("gonghao", gonghao).putExtra("pre", "1");
	}

	/** A paid order of this product for the seed user, as if bought and paid. */
	static int paidOrder(int productId) {
		// Builds the order directly in Backend.state for uid 1. Its price and shishoujia are both
		// the product's xianjia, and its order number and uuid are both the new id as text; it is
		// then marked paid.
		State st = Backend.state;
		State.Order o = new State.Order();
		o.coid = st.newId();
		o.uid = 1;
		o.product_id = productId;
		o.num = 1;
		o.price = o.shishoujia = st.product(productId).xianjia;
		o.dingdanhao = o.uuid = String.valueOf(o.coid);
		o.time = State.now();
		st.orders.add(o);
		st.markPaid(o.coid);
		return o.coid;
	}

	static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** The list of the tab shown (the tabs' fragments share one layout). */
	static ListView shownList(Activity a, int id) {
		List<View> found = new ArrayList<>();
		// Walks the whole view tree because the tabs hold several lists with the same id, and
		// findViewById would return only the first.
		collect(a.getWindow().getDecorView(), id, found);
		for (View v : found) {
			// Keeps the list whose parent is shown, i.e. the visible tab's list.
			if (((View) v.getParent()).isShown()) {
				return (ListView) v;
			}
		}
		throw new AssertionError("no list shown");
	}

	static void collect(View v, int id, List<View> found) {
		// Depth-first: a match is added before its children are searched.
		if (v.getId() == id) {
			found.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, found);
			}
		}
	}

	/** A view in a list's rows or headers (views added to a list are not found through the activity before layout). */
	static View inList(ListView list, int id) {
		for (View row : rows(list)) {
			View v = row.findViewById(id);
			// Returns the first match, so with duplicate ids the earliest row wins; it returns
			// null if no row has the id.
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** The text before a rating bar in its row. */
	static String label(View bar) {
		// Assumes the label TextView is the first child of the bar's parent.
		return ((TextView) ((ViewGroup) bar.getParent()).getChildAt(0)).getText().toString();
	}

	static String shown(ListView list, int id) {
		View v = inList(list, id);
		// Gives null, rather than throwing, while the rows are not loaded, so it can be polled
		// inside await.
		return v == null ? null : ((TextView) v).getText().toString();
	}

	@Test
	public void popularAndShopTechniciansOpenTheTechnicianPage() {
		login();
		// With orders 401 and 402 paid, the popular list shows three technicians in this order.
		Backend.state.markPaid(401);
		Backend.state.markPaid(402);
		MainActivity main = start(MainActivity.class, new Intent());
		drain();
		main.findViewById(R.id.home_bt_renqi_jishi).performClick();
		// Advances the looper 300 ms so that a launch the app posts with a delay is queued before
		// next looks for it.
		later(300);
		RenQiJiShiActivity hot = next(RenQiJiShiActivity.class);
		ListView hotList = list(hot, R.id.activity_listview_listView_h);
		await(() -> texts(hotList, R.id.jishi_list_item_jname).size() == 3);
		assertEquals(List.of("A01号技师", "A02号技师", "B01号技师"), texts(hotList, R.id.jishi_list_item_jname));
		rowWith(hotList, R.id.jishi_list_item_jname, "B01号技师").performClick();
		JishiActivity page = next(JishiActivity.class);
		ListView info = list(page, R.id.activity_jishi_listView);
		await(() -> "B01号技师".equals(shown(info, R.id.jishi_list_item1_name)));

		SellerActivity shop = start(SellerActivity.class, new Intent().putExtra("id", "1").putExtra("name", "悦庭水疗"));
		click(shop, R.id.rb3);
		ListView shopList = list(shop, R.id.fragment_item_listview_list);
		await(() -> texts(shopList, R.id.seller_jishi_list_item_jname).size() == 2);
		assertEquals(List.of("A01号技师", "A02号技师"), texts(shopList, R.id.seller_jishi_list_item_jname));
		View row = rowWith(shopList, R.id.seller_jishi_list_item_jname, "A02号技师");
		// Passes 2 as both the position and the id, then advances the clock so that a delayed
		// launch is queued.
		shopList.performItemClick(row, 2, 2);
		later(300);
		page = next(JishiActivity.class);
		ListView info2 = list(page, R.id.activity_jishi_listView);
		await(() -> "A02号技师".equals(shown(info2, R.id.jishi_list_item1_name)));
	}

	@Test
	public void technicianPageShowsAllAndTogglesTheFavourite() {
		login();
		Backend.state.markPaid(401);
		State.Comment rich = Backend.state.technicianComments(11).get(0);
		// Gives technician 11's existing comment two photos and a reply, and adds a plain comment
		// by BenLee; the plain one is listed first.
		rich.photos.addAll(List.of("/uploads/comment/304_1.jpg", "/uploads/comment/304_2.jpg"));
		rich.jishi_reply = "谢谢！";
		State.Comment plain = new State.Comment();
		plain.jid = 11;
		plain.cname = "BenLee";
		plain.score = 5;
		plain.content = "不错。";
		Backend.state.comments.add(plain);
		JishiActivity page = start(JishiActivity.class, jishi("11", "A01"));
		ListView info = list(page, R.id.activity_jishi_listView);
		await(() -> inList(info, R.id.jishi_list_item1_name) != null);
		assertEquals("A01号技师", shown(info, R.id.jishi_list_item1_name));
		// The shop name comes with two leading spaces.
		assertEquals("  悦庭水疗", shown(info, R.id.jishi_list_item1_sname));
		assertEquals("擅长精油按摩。", shown(info, R.id.jishi_list_item1_shanchang));
		assertEquals("5.0", shown(info, R.id.jishi_list_item1_pingfen));
		assertEquals(View.VISIBLE, inList(info, R.id.jishi_list_item1_photo).getVisibility());
		assertEquals(1, ((GridView) inList(info, R.id.jishi_list_item1_gridView)).getAdapter().getCount());
		assertEquals("技术", label(inList(info, R.id.jishi_list_item1_fw)));
		assertEquals("态度", label(inList(info, R.id.jishi_list_item1_hj)));
		assertEquals(List.of("BenLee", "AliceWong"), texts(info, R.id.jishi_list_item2_plname));
		assertEquals(List.of("不错。", "陈师傅手法专业。"), texts(info, R.id.jishi_list_item2_text));
		// The wrapped adapter holds only the comments: position 1 is the comment with two photos
		// and a reply, and position 0 is the plain one.
		Adapter comments = ((HeaderViewListAdapter) info.getAdapter()).getWrappedAdapter();
		View row = comments.getView(1, null, info);
		assertEquals(2, ((GridView) row.findViewById(R.id.jishi_list_item2_grid)).getAdapter().getCount());
		assertEquals(View.VISIBLE, row.findViewById(R.id.jishi_list_item2_jshf).getVisibility());
		// Rebinding the same view to position 0 must clear the photo grid's adapter and hide the
		// reply, so a reused row keeps nothing from the comment shown before.
		comments.getView(0, row, info);
		assertNull(((GridView) row.findViewById(R.id.jishi_list_item2_grid)).getAdapter());
		assertEquals(View.GONE, row.findViewById(R.id.jishi_list_item2_jshf).getVisibility());
		RadioButton like = (RadioButton) inList(info, R.id.jishi_list_item1_like);
		assertEquals("0", like.getText().toString());
		assertFalse(like.isChecked());

		// Each tap changes the favourite through the backend; the test waits for both the count
		// and user 1's favJishi to change.
		like.performClick();
		await(() -> like.isChecked() && "1".equals(like.getText().toString()));
		assertTrue(Backend.state.user(1).favJishi.contains(11));
		like.performClick();
		await(() -> !like.isChecked() && "0".equals(like.getText().toString()));
		assertFalse(Backend.state.user(1).favJishi.contains(11));
	}

	@Test
	public void technicianPageWithoutAnOrderOrLoginShowsLess() {
		// logged out: no permission, the button closes the page
		JishiActivity page = start(JishiActivity.class, jishi("11", "A01"));
		ListView info = list(page, R.id.activity_jishi_listView);
		// The rows come from the answer, so the button row is polled until it exists.
		await(() -> inList(info, R.id.jishi_list_item3_btn) != null);
		assertEquals("您暂无查看权限", shown(info, R.id.jishi_list_item3_btn));
		inList(info, R.id.jishi_list_item3_btn).performClick();
		assertTrue(page.isFinishing());

		// no paid order at the technician's shop: the public part, and a button to the shop's services
		login();
		page = start(JishiActivity.class, jishi("15", "D01"));
		ListView part = list(page, R.id.activity_jishi_listView);
		await(() -> inList(part, R.id.jishi_list_item4_btn) != null);
		assertEquals("D01号技师", shown(part, R.id.jishi_list_item4_name));
		assertEquals("沙田养生会所", shown(part, R.id.jishi_list_item4_seller_name));
		// Technician 15, D01, is at a shop where user 1 has no paid order. The page hides the
		// booking button and offers the shop, which opens with id "4" and i=1.
		assertEquals(View.GONE, page.findViewById(R.id.btn_tx_yuyue).getVisibility());
		inList(part, R.id.jishi_list_item4_btn).performClick();
		SellerActivity shop = next(SellerActivity.class);
		assertEquals("4", shop.getIntent().getStringExtra("id"));
		assertEquals(1, shop.getIntent().getIntExtra("i", 0));

		// the order at this shop is booked already: no booking button
		Backend.state.markPaid(402);
		// Books order 402 with technician 13, B01; the page then keeps the booking button hidden.
		booked(402, 13, "2030-06-01 15:00:00");
		page = start(JishiActivity.class, jishi("13", "B01"));
		ListView full = list(page, R.id.activity_jishi_listView);
		await(() -> inList(full, R.id.jishi_list_item1_name) != null);
		TextView book = text(page, R.id.btn_tx_yuyue);
		await(() -> book.getVisibility() == View.GONE);
	}

	@Test
	public void shopTechniciansNeedLoginAndAnOrderThere() {
		SellerActivity shop = start(SellerActivity.class, new Intent().putExtra("id", "1").putExtra("name", "悦庭水疗"));
		click(shop, R.id.rb3);
		// Logged out, the technicians tab shows no_showview, and its button switches the shop to
		// rb2.
		assertEquals(View.VISIBLE, shop.findViewById(R.id.no_showview).getVisibility());
		click(shop, R.id.jishi_list_item3_btn);
		assertTrue(((RadioButton) shop.findViewById(R.id.rb2)).isChecked());

		login();
		// Once logged in, shop 3's technicians tab still ends on the empty view after its answer.
		shop = start(SellerActivity.class, new Intent().putExtra("id", "3").putExtra("name", "中环推拿中心"));
		click(shop, R.id.rb3);
		View none = shop.findViewById(R.id.no_showview);
		await(() -> none.getVisibility() == View.VISIBLE);
	}

	@Test
	public void paidOrderPicksATechnicianFromMyOrders() {
		login();
		// Order 404 offers a single technician, D01, whose backend id is 15.
		Backend.state.markPaid(404);
		MainActivity main = start(MainActivity.class, new Intent());
		drain();
		click(main, R.id.main_rb3);
		ListView orders = list(main, R.id.order_frg_list);
		await(() -> texts(orders, R.id.order_list_item_sname).contains("沙田养生会所"));
		rowWith(orders, R.id.order_list_item_sname, "沙田养生会所").findViewById(R.id.order_list_item_btn).performClick();
		JishiListActivity pick = next(JishiListActivity.class);
		assertEquals("预约技师", text(pick, R.id.activity_listview_title).getText().toString());
		ListView jishis = list(pick, R.id.activity_listview_listView);
		await(() -> texts(jishis, R.id.jishi_list_item_jname).size() == 1);
		rowWith(jishis, R.id.jishi_list_item_jname, "D01号技师").performClick();
		YuyueActivity yuyue = tomorrow(next(YuyueActivity.class));
		assertEquals("D01号技师", text(yuyue, R.id.activity_yuyue_headtitle).getText().toString());
		slot(yuyue, "11:00").performClick();
		// Choosing 11:00 tomorrow and confirming books the order with technician 15.
		click(yuyue, R.id.activity_yuyue_btn_yuyue);
		click(next(YuyueConfirmActivity.class), R.id.activity_yuyueconfirm_btn_yuyue);
		next(YuyueSucceedActivity.class);
		State.Booking b = Backend.state.booking(Backend.state.order(404).book_id);
		assertEquals(15, b.jid);
		// The slot screen stays open under the success screen; its notify button finishes it.
		click(yuyue, R.id.activity_yuyue_btn_notify);
		assertTrue(yuyue.isFinishing());
	}

	@Test
	public void techniciansForAnOrderComeAPageAtATime() {
		login();
		// A fresh paid order for product 105. Technicians come five at a time; the footer loads
		// the sixth and then reports there are no more.
		int coid = paidOrder(105);
		JishiListActivity pick = start(JishiListActivity.class,
				new Intent().putExtra("product_id", "105").putExtra("coid", String.valueOf(coid)));
		ListView jishis = list(pick, R.id.activity_listview_listView);
		await(() -> texts(jishis, R.id.jishi_list_item_jname).size() == 5);
		TextView more = (TextView) inList(jishis, R.id.xlistview_footer_hint);
		assertEquals("查看更多", more.getText().toString());
		more.performClick();
		// Advances the looper two seconds so that the footer's load can run.
		later(2000);
		await(() -> texts(jishis, R.id.jishi_list_item_jname).size() == 6);
		assertEquals(List.of("C01号技师", "C02号技师", "C03号技师", "C04号技师", "C05号技师", "C06号技师"),
				texts(jishis, R.id.jishi_list_item_jname));
		await(() -> "没有更多了".equals(more.getText().toString()));
	}

	@Test
	public void bookTomorrowFromTheTechnicianPage() throws Exception {
		login();
		Backend.state.markPaid(401);
		JishiActivity page = start(JishiActivity.class, jishi("11", "A01"));
		TextView book = text(page, R.id.btn_tx_yuyue);
		// The button's text and its visibility load separately, so each is awaited.
		await(() -> "预约A01号技师".equals(book.getText().toString()));
		await(() -> book.getVisibility() == View.VISIBLE);
		book.performClick();
		YuyueActivity yuyue = tomorrow(next(YuyueActivity.class));
		assertEquals("A01号技师", text(yuyue, R.id.activity_yuyue_headtitle).getText().toString());
		// 09:00 tomorrow is shown disabled for this technician.
		assertFalse(slot(yuyue, "09:00").isEnabled());
		slot(yuyue, "14:00").performClick();
		click(yuyue, R.id.activity_yuyue_btn_yuyue);
		YuyueConfirmActivity confirm = next(YuyueConfirmActivity.class);
		// The confirm screen adds a tomorrow marker to the date, the success screen shows date and
		// hour, and the backend keeps seconds.
		String day = Time.getTomorrow();
		assertEquals("A01号技师", text(confirm, R.id.activity_yuyueconfirm_gonghao).getText().toString());
		assertEquals(day + "(明天) 14:00", text(confirm, R.id.activity_yuyueconfirm_time).getText().toString());
		click(confirm, R.id.activity_yuyueconfirm_btn_yuyue);
		YuyueSucceedActivity done = next(YuyueSucceedActivity.class);
		assertEquals("预约成功", text(done, R.id.activity_yuyuesucceed_headtitle).getText().toString());
		assertEquals(day + " 14:00", text(done, R.id.activity_yuyuesucceed_time).getText().toString());
		State.Booking b = Backend.state.booking(Backend.state.order(401).book_id);
		assertEquals(day + " 14:00:00", b.book_time);
		assertEquals(11, b.jid);

		// The check button opens the reservations screen, whose upcoming list shows the new
		// booking.
		click(done, R.id.activity_yuyuesucceed_btn_check);
		ReservationActivity mine = next(ReservationActivity.class);
		ListView upcoming = list(mine, R.id.fragment_item_listview_list);
		await(() -> texts(upcoming, R.id.notoverdue_list_item_time).contains(day + " 14:00:00"));
	}

	@Test
	public void slotChecksRebookingAndTakenSlots() {
		login();
		Backend.state.markPaid(401);
		// Opens the slot screen directly for order 401 with pagination "0".
		YuyueActivity yuyue = start(YuyueActivity.class, jishi("11", "A01").putExtra("pagination", "0").putExtra("coid", "401"));
		// no slot picked: nothing happens
		click(yuyue, R.id.activity_yuyue_btn_yuyue);
		assertTrue(nothingStarted());
		// a slot picked on the other day is dropped when the day changes
		tomorrow(yuyue);
		slot(yuyue, "16:00").performClick();
		day(yuyue, R.id.activity_yuyue_rb1);
		click(yuyue, R.id.activity_yuyue_btn_yuyue);
		assertTrue(nothingStarted());

		tomorrow(yuyue);
		slot(yuyue, "16:00").performClick();
		click(yuyue, R.id.activity_yuyue_btn_yuyue);
		YuyueConfirmActivity first = next(YuyueConfirmActivity.class);
		click(yuyue, R.id.activity_yuyue_btn_yuyue);
		// Two confirm screens now exist for the same order and slot. The first is used to book
		// again, and the second then meets an order that is already booked.
		YuyueConfirmActivity second = next(YuyueConfirmActivity.class);

		// re-booking from the confirm screen books the same order
		click(first, R.id.activity_yuyueconfirm_btn_chongxinyuyue);
		YuyueActivity again = tomorrow(next(YuyueActivity.class));
		slot(again, "16:00").performClick();
		click(again, R.id.activity_yuyue_btn_yuyue);
		click(next(YuyueConfirmActivity.class), R.id.activity_yuyueconfirm_btn_yuyue);
		next(YuyueSucceedActivity.class);
		assertEquals(Integer.valueOf(401), Backend.state.booking(Backend.state.order(401).book_id).coid);

		// the order is booked now: booking fails, and the slot shows taken
		click(second, R.id.activity_yuyueconfirm_btn_yuyue);
		// The refusal shows as a dialog. Its confirm button reopens the slot screen, where 16:00
		// is taken and 17:00 is still free.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("预约失败", ((TextView) dialog.findViewById(R.id.dialog_tip_message)).getText().toString());
		dialog.findViewById(R.id.dialog_confirm).performClick();
		YuyueActivity retry = tomorrow(next(YuyueActivity.class));
		await(() -> !slot(retry, "16:00").isEnabled());
		assertTrue(slot(retry, "17:00").isEnabled());
		click(retry, R.id.activity_yuyue_btn_notify);
		assertTrue(retry.isFinishing());
	}

	@Test
	public void myBookingsShowDetailAndCancel() {
		login();
		Backend.state.markPaid(402);
		// Books order 402 with technician 13, B01, at a fixed future time, so it appears in the
		// upcoming list.
		State.Booking booking = booked(402, 13, "2030-06-01 15:00:00");
		MainActivity main = start(MainActivity.class, new Intent());
		drain();
		click(main, R.id.main_rb4);
		click(main, R.id.me_frg_yuyue);
		ReservationActivity mine = next(ReservationActivity.class);
		ListView upcoming = list(mine, R.id.fragment_item_listview_list);
		await(() -> texts(upcoming, R.id.notoverdue_list_item_jname).size() == 1);
		View row = rowWith(upcoming, R.id.notoverdue_list_item_jname, "B01号技师");
		// Passes 1 as both the position and the id.
		upcoming.performItemClick(row, 1, 1);
		JishiYuyueActivity detail = next(JishiYuyueActivity.class);
		await(() -> "B01号技师".equals(text(detail, R.id.activity_jishiyuyue_jname).getText().toString()));
		assertEquals("湾仔足道馆", text(detail, R.id.activity_jishiyuyue_sname).getText().toString());
		assertEquals("2030-06-01 15:00:00", text(detail, R.id.activity_jishiyuyue_time).getText().toString());
		assertEquals("肩颈推拿45分钟", text(detail, R.id.activity_jishiyuyue_pname).getText().toString());
		assertEquals(booking.uuid, text(detail, R.id.activity_jishiyuyue_yuyuema).getText().toString());

		// Cancelling shows a toast and opens a new reservations screen. In the backend it clears
		// the order's book_id and leaves technician 13 with no BOOKED booking.
		click(detail, R.id.activity_jishiyuyue_btn_quxiao);
		awaitToast("取消预约成功");
		mine = next(ReservationActivity.class);
		click(mine, R.id.rb3);
		// The tabs share one layout, so the shown list must be picked out.
		ListView cancelled = shownList(mine, R.id.fragment_item_listview_list);
		await(() -> texts(cancelled, R.id.cancel_list_item_jname).contains("B01号技师"));
		assertNull(Backend.state.order(402).book_id);
		assertTrue(Backend.state.bookings.stream().noneMatch(b -> b.jid == 13 && b.status == State.Booking.BOOKED));
	}

	@Test
	public void myBookingsTabsEndTheirLoadingWhenTheLoginIsRefused() {
		login();
		// Clearing every backend token after login gets the requests refused. Each tab must still
		// hide its loading view and show its own empty text.
		Backend.state.tokens.clear();
		ReservationActivity mine = start(ReservationActivity.class, new Intent().putExtra("h_position", 2));
		int[] tabs = { R.id.rb1, R.id.rb2, R.id.rb3 };
		String[] none = { "您还没有未过期的预约", "您还没有待评价的预约", "您还没有已取消的预约" };
		for (int k = 0; k < tabs.length; k++) {
			click(mine, tabs[k]);
			View tab = (View) shownList(mine, R.id.fragment_item_listview_list).getParent();
			await(() -> tab.findViewById(R.id.loadview).getVisibility() == View.GONE);
			assertEquals(View.VISIBLE, tab.findViewById(R.id.fragment_item_textView).getVisibility());
			assertEquals(none[k], ((TextView) tab.findViewById(R.id.fragment_item_text)).getText().toString());
		}
	}

	@Test
	public void consumedOrderMovesItsBookingToDoneAndBackLeavesTheList() {
		login();
		Backend.state.markPaid(402);
		booked(402, 13, "2030-06-01 15:00:00");
		ReservationActivity mine = start(ReservationActivity.class, new Intent().putExtra("h_position", 2));
		ListView upcoming = list(mine, R.id.fragment_item_listview_list);
		await(() -> texts(upcoming, R.id.notoverdue_list_item_jname).size() == 1);
		upcoming.performItemClick(rowWith(upcoming, R.id.notoverdue_list_item_jname, "B01号技师"), 1, 1);
		JishiYuyueActivity detail = next(JishiYuyueActivity.class);
		// Notify goes from the detail back to a new reservations screen, whose own notify button
		// finishes it.
		click(detail, R.id.activity_jishiyuyue_btn_notify);
		mine = next(ReservationActivity.class);
		click(mine, R.id.activity_reservation_btn_notify);
		assertTrue(mine.isFinishing());

		// Consuming order 402 moves its booking out of the upcoming tab, so the empty view shows
		// there. The rb2 tab then lists two rows, B01 and C01.
		Backend.state.markConsumed(402);
		mine = start(ReservationActivity.class, new Intent().putExtra("h_position", 2));
		View none = mine.findViewById(R.id.fragment_item_textView);
		await(() -> none.getVisibility() == View.VISIBLE);
		click(mine, R.id.rb2);
		ListView done = shownList(mine, R.id.fragment_item_listview_list);
		await(() -> texts(done, R.id.notevaluate_list_item_jname).size() == 2);
		assertTrue(texts(done, R.id.notevaluate_list_item_jname).containsAll(List.of("B01号技师", "C01号技师")));

		// the cancelled tab's heart favours the technician
		click(mine, R.id.rb3);
		ListView cancelled = shownList(mine, R.id.fragment_item_listview_list);
		await(() -> texts(cancelled, R.id.cancel_list_item_jname).size() == 1);
		CheckBox heart = (CheckBox) inList(cancelled, R.id.cancel_list_item_like);
		assertFalse(heart.isChecked());
		// The single cancelled row's heart adds technician 12 to user 1's favJishi; tapping a
		// freshly built row's heart removes it again.
		heart.performClick();
		await(() -> Backend.state.user(1).favJishi.contains(12));
		((CheckBox) inList(cancelled, R.id.cancel_list_item_like)).performClick();
		await(() -> !Backend.state.user(1).favJishi.contains(12));
	}
}
