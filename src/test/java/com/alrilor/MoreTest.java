/*
 * Robolectric tests that drive the app's personal-centre screens against the in-process
 * Backend.state and the local Sqlite store: the favourite and review lists, push messages and the
 * share screen, the More menu's two forms, and the home-tab announcement. Most tests seed
 * Backend.state first, then log user 1 in through meTab, then click through screens and check the
 * rows, texts, intent extras and toasts they show. The private helpers read list adapters, draw
 * single rows, fake a pull-down gesture and a push broadcast, and hook the app's Volley queue to
 * learn when a given request has been answered.
 */
package com.alrilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alrilor.activity.AboutUsActivity;
import com.alrilor.activity.CollectActivity;
import com.alrilor.activity.EvaluateActivity;
import com.alrilor.activity.JishiActivity;
import com.alrilor.activity.MainActivity;
import com.alrilor.activity.MerchantEnterActivity;
import com.alrilor.activity.MessageActivity;
import com.alrilor.activity.MoreActivity;
import com.alrilor.activity.R;
import com.alrilor.activity.SellerActivity;
import com.alrilor.activity.ShareActivity;
import com.alrilor.activity.UserFeedbackActivity;
import com.alrilor.activity.ZuiXingNewS;
import com.alrilor.app.MyApplication;
import com.alrilor.db.Message;
import com.alrilor.db.Sqlite;
import com.alrilor.network.HttpUtils_2;
import com.alrilor.view.XListView;
import com.android.volley.RequestQueue;

import backend.Backend;
import backend.State;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MoreTest extends AppTest {

	/**
	 * Advances the paused main looper's clock by ms and runs every task due within that time, so
	 * work the app posts with a delay, such as a screen started 500 ms after a click, has happened
	 * before the test looks for it.
	 */
	private static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Each getNextStartedActivity call removes one recorded intent, so the empty loop drains the
	 * queue; after it, next(...) only sees activities started later in the test.
	 */
	private static void forgetStarted() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	/** AliceWong (seed uid 1) logged in on the Me tab. */
	private static MainActivity meTab() {
		Sqlite.addUser("AliceWong", "91234567", "123456");
		// Stores a fresh token for user 1 through Sqlite.updateStatus, so the app's requests carry
		// a token the backend accepts; clearing Backend.state.tokens later turns the same login
		// into a refused one.
		Sqlite.updateStatus("1", Backend.state.newToken(1));
		MainActivity main = start(MainActivity.class, new Intent().putExtra("i", 3));
		forgetStarted();
		return main;
	}

	private static Fragment tab(FragmentActivity activity, int index) {
		// Fragments are fetched by their position in the support fragment manager, so this waits
		// until there are more than index of them; index 1, for example, needs two.
		await(() -> activity.getSupportFragmentManager().getFragments().size() > index);
		return activity.getSupportFragmentManager().getFragments().get(index);
	}

	private static XListView list(Fragment fragment) {
		return (XListView) fragment.getView().findViewById(R.id.fragment_item_listview_list);
	}

	private static int rows(XListView list) {
		// Counts the wrapped adapter rather than the list, so the XListView's header row is left
		// out of the count.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Row i of the data (the list's first row is the pull-to-refresh header). */
	private static View row(XListView list, int i) {
		return row(list, i, null);
	}

	/** Row i drawn into a row view that the list reuses. */
	private static View row(XListView list, int i, View reused) {
		// Draws through the wrapped adapter, so position i is a data row; passing a reused view
		// follows the adapter's recycling path, which the review tests use to check that photos do
		// not carry over into a row that has none.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		return adapter.getView(i, reused, list);
	}

	/** A newer review by the seed user, without photos. */
	private static void reviewWithoutPhotos(int id, Integer sid, Integer jid) {
		// The tests pass either sid with a null jid (a shop review) or jid with a null sid (a
		// technician review); the review has no photos added, unlike the seed review 304.
		State.Comment c = new State.Comment();
		c.comment_id = id;
		c.uid = 1;
		c.sid = sid;
		c.jid = jid;
		c.score = 4;
		c.content = "还可以。";
		c.time = "2024-06-01 10:00:00";
		Backend.state.comments.add(c);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	private static void pullToRefresh(XListView list) {
		// All three events share t as their down time; the finger goes from y 10 to y 600 and
		// lifts, and later(2000) then lets the list run the refresh it posts.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
		later(2000);
	}

	/** Becomes true once the app has handled the answer to a request for this action. */
	private static AtomicBoolean answered(String action) throws Exception {
		// HttpUtils_2.queue is private and static, so it is read by reflection with a null
		// receiver.
		Field field = HttpUtils_2.class.getDeclaredField("queue");
		field.setAccessible(true);
		AtomicBoolean done = new AtomicBoolean();
		((RequestQueue) field.get(null)).addRequestFinishedListener(r -> done.compareAndSet(false, r.getUrl().contains(action)));
		return done;
	}

	@Test
	public void favouriteShopsAndTechniciansAreListedWithCountsAndOpenTheirPages() {
		// User 1 gets two favourite shops, ids 1 and 2, and one favourite technician, id 11, which
		// the tab labels must show as 商家(2) and 技师(1).
		State.User alice = Backend.state.user(1);
		alice.favShops.add(1);
		alice.favShops.add(2);
		alice.favJishi.add(11);
		MainActivity main = meTab();
		click(main, R.id.me_frg_shoucang);
		CollectActivity collect = next(CollectActivity.class);
		await(() -> text(collect, R.id.activity_twofragment_rb1).getText().toString().equals("商家(2)")
				&& text(collect, R.id.activity_twofragment_rb2).getText().toString().equals("技师(1)"));
		XListView shops = list(tab(collect, 0));
		await(() -> rows(shops) == 2);
		View shop = row(shops, 0);
		assertEquals("悦庭水疗", text(shop, R.id.me_seed_list_item3_jname));
		assertEquals("2人评论", text(shop, R.id.me_seed_list_item3_pl));
		assertEquals("油尖旺区/弥敦道132号", text(shop, R.id.me_seed_list_item3_dz));
		assertEquals(4.5f, ((RatingBar) shop.findViewById(R.id.me_seed_list_item3_pf)).getRating(), 0.01);

		click(collect, R.id.activity_twofragment_rb2);
		XListView technicians = list(tab(collect, 1));
		await(() -> rows(technicians) == 1);
		View technician = row(technicians, 0);
		assertEquals("A01号技师", text(technician, R.id.me_seed_list_item4_jname));
		assertEquals("1人评论", text(technician, R.id.me_seed_list_item4_pingjia));
		assertEquals(5f, ((RatingBar) technician.findViewById(R.id.me_seed_list_item4_dj)).getRating(), 0.01);
		// Position 1 is the first data row, because position 0 of the XListView is its
		// pull-to-refresh header.
		technicians.performItemClick(technician, 1, 1);
		JishiActivity page = next(JishiActivity.class);
		assertEquals("11", page.getIntent().getStringExtra("id"));
		assertEquals("1", page.getIntent().getStringExtra("pre"));

		// Shop row 1 sits at list position 2 for the same reason; opening the seller page must
		// pass id "2", mark it with collect 1 and close the favourites screen.
		shops.performItemClick(row(shops, 1), 2, 2);
		SellerActivity seller = next(SellerActivity.class);
		assertEquals("2", seller.getIntent().getStringExtra("id"));
		assertEquals(1, seller.getIntent().getIntExtra("collect", 0));
		assertTrue(collect.isFinishing());
	}

	@Test
	public void noFavouritesOrARefusedLoginShowTheEmptyViews() {
		MainActivity main = meTab();
		click(main, R.id.me_frg_shoucang);
		CollectActivity collect = next(CollectActivity.class);
		View shops = tab(collect, 0).getView();
		// With no favourites the shop tab's label must read 商家(0) and the list gives way to its
		// empty-message view.
		await(() -> text(collect, R.id.activity_twofragment_rb1).getText().toString().equals("商家(0)"));
		await(() -> shops.findViewById(R.id.fragment_item_textView).getVisibility() == View.VISIBLE);
		assertEquals("您还没有收藏过商家", text(shops, R.id.fragment_item_text));
		assertEquals(View.GONE, shops.findViewById(R.id.loadview).getVisibility());

		// Clearing every token makes the backend refuse the next screen's requests; that screen
		// must show the empty view, hide the list and stop its loading view.
		Backend.state.tokens.clear();
		CollectActivity refused = start(CollectActivity.class, new Intent());
		View none = tab(refused, 0).getView();
		await(() -> none.findViewById(R.id.loadview).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, none.findViewById(R.id.fragment_item_textView).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.fragment_item_listview_list).getVisibility());
	}

	@Test
	public void favouriteShopsStayListedWhenTheTechnicianCountIsRefused() throws Exception {
		Backend.state.user(1).favShops.add(1);
		meTab();
		ActivityController<CollectActivity> collect = Robolectric.buildActivity(CollectActivity.class, new Intent()).setup();
		XListView shops = list(tab(collect.get(), 0));
		await(() -> rows(shops) == 1 && shops.getVisibility() == View.VISIBLE);
		// The tokens are cleared only after the shop list has loaded, so the refused request is
		// the one sent on resume.
		Backend.state.tokens.clear();
		AtomicBoolean refused = answered("getJishiFavorite");
		// Pausing and resuming the screen sends the requests again; the test then waits for the
		// refused getJishiFavorite answer and checks that the shop list was kept and the empty
		// view stays hidden.
		collect.pause().resume();
		await(refused::get);
		assertEquals(View.VISIBLE, shops.getVisibility());
		assertEquals(View.GONE, tab(collect.get(), 0).getView().findViewById(R.id.fragment_item_textView).getVisibility());
	}

	@Test
	public void myReviewsOfShopsAndTechniciansAreListedAndRefreshed() {
		reviewWithoutPhotos(305, 2, null);
		reviewWithoutPhotos(306, null, 12);
		// Adds a photo to seed review 304, so one shop row has a photo grid to compare with review
		// 305, which has none.
		Backend.state.comments.stream().filter(c -> c.comment_id == 304).findFirst().get().photos.add("/uploads/comment/304_1.jpg");
		MainActivity main = meTab();
		click(main, R.id.me_frg_pingjia);
		EvaluateActivity evaluate = next(EvaluateActivity.class);
		XListView shops = list(tab(evaluate, 0));
		// Two shop reviews are expected: seed review 304 and review 305.
		await(() -> rows(shops) == 2);
		View review = row(shops, 1);
		assertEquals("悦庭水疗", text(review, R.id.me_seed_list_item5_sname));
		assertEquals("足疗60分钟", text(review, R.id.me_seed_list_item5_pname));
		assertEquals("环境很好，足疗很舒服。", text(review, R.id.me_seed_list_item5_pingjia));
		assertEquals(5f, ((RatingBar) review.findViewById(R.id.me_seed_list_item5_pingfen)).getRating(), 0.01);
		assertEquals(2, ((GridView) review.findViewById(R.id.me_seed_list_item5_gridView)).getAdapter().getCount());
		// Row 0 is drawn into row 1's view, so its grid must lose the adapter that row 1 set
		// rather than keep row 1's two photos.
		assertNull(((GridView) row(shops, 0, review).findViewById(R.id.me_seed_list_item5_gridView)).getAdapter());

		click(evaluate, R.id.activity_twofragment_rb2);
		XListView technicians = list(tab(evaluate, 1));
		await(() -> rows(technicians) == 2);
		// After a pull to refresh the technician tab must still hold the same two rows and show
		// the list again.
		pullToRefresh(technicians);
		await(() -> rows(technicians) == 2 && technicians.getVisibility() == View.VISIBLE);
		View technician = row(technicians, 1);
		assertEquals("A01号技师", text(technician, R.id.me_seed_list_item6_jname));
		assertEquals("陈师傅手法专业。", text(technician, R.id.me_seed_list_item6_pingjia));
		assertEquals(1, ((GridView) technician.findViewById(R.id.me_seed_list_item6_gridView)).getAdapter().getCount());
		assertNull(((GridView) row(technicians, 0, row(technicians, 1)).findViewById(R.id.me_seed_list_item6_gridView)).getAdapter());
		// Clicking the technician part of a review row must open technician 11's page and close
		// the reviews screen.
		technician.findViewById(R.id.me_seed_list_item6_jishi).performClick();
		assertEquals("11", next(JishiActivity.class).getIntent().getStringExtra("id"));
		assertTrue(evaluate.isFinishing());
	}

	@Test
	public void withoutReviewsBothTabsSayNoReviewYet() {
		// uid is a boxed Integer, so the null check comes first; comparing a null uid with 1 would
		// unbox it and throw.
		Backend.state.comments.removeIf(c -> c.uid != null && c.uid == 1);
		meTab();
		EvaluateActivity evaluate = start(EvaluateActivity.class, new Intent());
		View shops = tab(evaluate, 0).getView();
		await(() -> shops.findViewById(R.id.fragment_item_textView).getVisibility() == View.VISIBLE);
		assertEquals("您还没有对商家评价过", text(shops, R.id.fragment_item_text));
		click(evaluate, R.id.activity_twofragment_rb2);
		View technicians = tab(evaluate, 1).getView();
		await(() -> technicians.findViewById(R.id.fragment_item_textView).getVisibility() == View.VISIBLE);
		assertEquals("您还没有对技师评价过", text(technicians, R.id.fragment_item_text));
	}

	private static byte[] payload(String type, int coid, String sname, String pname) {
		// msg carries the order id as text and obj carries the shop and service names that the app
		// shows.
		String json = "{\"type\":\"" + type + "\",\"msg\":\"" + coid + "\",\"obj\":{\"sname\":\"" + sname
				+ "\",\"pname\":\"" + pname + "\"}}";
		StringBuilder ascii = new StringBuilder();
		for (char c : json.toCharArray()) {
			ascii.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		return ascii.toString().getBytes();
	}

	/** A push as the Getui SDK delivers it to the app's receiver. */
	private static void push(byte[] payload) {
		Intent intent = new Intent("com.igexin.sdk.action.alrilorpush");
		// Setting the package limits the broadcast to the app's own receivers; idle() then runs
		// the receiver before push returns.
		intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		intent.putExtra("action", 10001);
		intent.putExtra("payload", payload);
		intent.putExtra("taskid", "task-1");
		intent.putExtra("messageid", "message-1");
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aRedPacketPushIsStoredListedAndOpensTheShareScreen() {
		// Order 401 is marked paid and then consumed, so the backend has a red packet that the
		// share screen can show for it.
		Backend.state.markPaid(401);
		Backend.state.markConsumed(401);
		MainActivity main = meTab();
		push(payload("1", 401, "悦庭水疗", "足疗60分钟"));
		ShareActivity share = next(ShareActivity.class);
		assertEquals("401", share.getIntent().getStringExtra("coid"));
		await(() -> text(share, R.id.activity_share_content).getText().toString().equals("送你一个悦庭水疗50元代金券红包，满200元可用"));
		// The share link must end with the coupon code the backend gives order 401.
		assertTrue(text(share, R.id.activity_share_url).getText().toString().endsWith("cou_code=5800000401"));
		click(share, R.id.activity_share_close);
		assertTrue(share.isFinishing());

		click(main, R.id.me_frg_xinxi);
		MessageActivity messages = next(MessageActivity.class);
		XListView list = (XListView) messages.findViewById(R.id.activity_listview_listView);
		assertEquals(1, rows(list));
		View message = row(list, 0);
		// The same push must also be stored as a message for the logged-in user, which the message
		// screen lists with the user name and the shop and service from the payload.
		assertEquals("消费赢红包", text(message, R.id.message_list_item_title));
		String content = text(message, R.id.message_list_item_content);
		assertTrue(content, content.startsWith("AliceWong 先生/女士"));
		assertTrue(content, content.contains("“ 悦庭水疗 ” 消费了  “ 足疗60分钟 ” 项目"));
	}

	@Test
	public void messagesAreTheUsersOwnOfTheLastTwoDaysAndOnlyTypeOneOpensTheShareScreen() {
		meTab();
		push(payload("0", 403, "中环推拿中心", "中式推拿60分钟"));
		// A push of type "0" must be stored but must start no screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		Message old = new Message();
		old.setUsername("91234567");
		old.setTitle("old");
		old.setContent("three days ago");
		// Dated 3 × 86,400,000 ms, that is three days back, in the yyyy-MM-dd HH:mm form, so the
		// message screen must leave it out.
		old.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(System.currentTimeMillis() - 3 * 86400000L)));
		MyApplication.daoSession.getMessageDao().insert(old);
		// A message for another phone number must not be listed for user 1, so of the three stored
		// messages only the type "0" push is shown.
		Sqlite.addMessage("98765432", "someone else's", "other", "1");
		MessageActivity messages = start(MessageActivity.class, new Intent());
		assertEquals(1, rows((XListView) messages.findViewById(R.id.activity_listview_listView)));

		// Order 402 was never paid, so the share screen opens but must show the no-red-packet
		// toast.
		push(payload("1", 402, "湾仔足道馆", "肩颈推拿45分钟"));
		next(ShareActivity.class);
		awaitToast("暂无可分享的红包");

		// After the users are replaced by BobChan, whose phone is 98765432, the only message
		// listed must be the one stored for that number.
		Sqlite.deleteAllUser();
		Sqlite.addUser("BobChan", "98765432", "654321");
		MessageActivity none = start(MessageActivity.class, new Intent());
		assertEquals(1, rows((XListView) none.findViewById(R.id.activity_listview_listView)));
	}

	@Test
	public void moreOpensAboutUsAndSendsFeedbackAndAMerchantSignUp() {
		MainActivity main = meTab();
		click(main, R.id.more_btn);
		MoreActivity more = next(MoreActivity.class);

		click(more, R.id.aboutUs);
		// Each More entry is given 500 ms of looper time before next() looks for the screen it
		// starts.
		later(500);
		AboutUsActivity about = next(AboutUsActivity.class);
		assertEquals("Alrilor", text(about, R.id.activity_about_us_name).getText().toString());

		click(more, R.id.userFeedback);
		later(500);
		UserFeedbackActivity feedback = next(UserFeedbackActivity.class);
		type(feedback, R.id.activity_user_feedback_contents, "预约很方便");
		type(feedback, R.id.activity_user_feedback_phoneNum, "91234567");
		type(feedback, R.id.activity_user_feedback_email, "alice@mail.example");
		click(feedback, R.id.activity_user_feedback_btnCommit);
		await(feedback::isFinishing);
		assertEquals("您的反馈提交成功！", ShadowToast.getTextOfLatestToast());

		click(more, R.id.merchant);
		later(500);
		MerchantEnterActivity enter = next(MerchantEnterActivity.class);
		type(enter, R.id.activity_merchant_enter_name, "铜锣湾足浴");
		((EditText) enter.findViewById(R.id.activity_merchant_enter_size)).getText().append("约120.5平米");
		type(enter, R.id.activity_merchant_enter_linkman, "陈先生");
		type(enter, R.id.activity_merchant_enter_linkTel, "61234567");
		type(enter, R.id.activity_merchant_enter_address, "铜锣湾道1号");
		click(enter, R.id.activity_merchant_enter_btn_commit);
		await(enter::isFinishing);
		assertEquals("您的反馈提交成功！", ShadowToast.getTextOfLatestToast());

		// Both forms go to Backend.state.feedback in the order they were sent, with kind
		// "feedback" first and "joinus" second.
		assertEquals(2, Backend.state.feedback.size());
		State.Feedback sent = Backend.state.feedback.get(0);
		assertEquals("feedback", sent.kind);
		assertEquals("预约很方便", sent.fields.get("content"));
		assertEquals("alice@mail.example", sent.fields.get("email"));
		State.Feedback joined = Backend.state.feedback.get(1);
		assertEquals("joinus", joined.kind);
		assertEquals("120.5", joined.fields.get("size"));
		assertEquals("陈先生", joined.fields.get("linkman"));

		// The sliding-menu button must close the More screen.
		click(more, R.id.sliding_menu);
		assertTrue(more.isFinishing());
	}

	@Test
	public void theFormsRefuseWhatTheirChecksRefuse() {
		UserFeedbackActivity feedback = start(UserFeedbackActivity.class, new Intent());
		type(feedback, R.id.activity_user_feedback_contents, "hello");
		type(feedback, R.id.activity_user_feedback_email, "alice@mail.example");
		click(feedback, R.id.activity_user_feedback_btnCommit);
		// An empty phone and a four-digit phone both fail the phone check, and each time the toast
		// for it is shown.
		assertEquals("请输入合理的电话号码", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.activity_user_feedback_phoneNum, "1234");
		click(feedback, R.id.activity_user_feedback_btnCommit);
		assertEquals("请输入合理的电话号码", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.activity_user_feedback_phoneNum, "91234567");
		type(feedback, R.id.activity_user_feedback_email, "alice-at-mail");
		click(feedback, R.id.activity_user_feedback_btnCommit);
		assertEquals("请输入合理的邮箱号码", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		// With an empty content, phone and email pass their checks but the send must fail: the
		// failure toast is shown, the screen closes and nothing is stored, as the last check of
		// this test shows.
		type(feedback, R.id.activity_user_feedback_contents, "");
		type(feedback, R.id.activity_user_feedback_email, "alice@mail.example");
		click(feedback, R.id.activity_user_feedback_btnCommit);
		awaitToast("您的反馈提交失败！");
		assertTrue(feedback.isFinishing());

		MerchantEnterActivity enter = start(MerchantEnterActivity.class, new Intent());
		type(enter, R.id.activity_merchant_enter_name, "铜锣湾足浴");
		type(enter, R.id.activity_merchant_enter_linkTel, "61234567");
		type(enter, R.id.activity_merchant_enter_address, "铜锣湾道1号");
		// Contact name and size are left empty, so the form must refuse with the
		// complete-information toast.
		click(enter, R.id.activity_merchant_enter_btn_commit);
		assertEquals("请填写完整信息后再提交", ShadowToast.getTextOfLatestToast());
		// a size that is no number is refused the same way
		type(enter, R.id.activity_merchant_enter_linkman, "陈先生");
		type(enter, R.id.activity_merchant_enter_size, ".");
		// Resetting the toasts makes the next check see a new toast rather than the one from the
		// first refused try.
		ShadowToast.reset();
		click(enter, R.id.activity_merchant_enter_btn_commit);
		assertEquals("请填写完整信息后再提交", ShadowToast.getTextOfLatestToast());
		assertFalse(enter.isFinishing());
		assertTrue(Backend.state.feedback.isEmpty());
	}

	@Test
	public void theLatestAnnouncementOpensFromHomeAndCloses() {
		// Starts on home tab 0 without logging in; the announcement screen must say there is no
		// announcement yet, and its button must close it.
		MainActivity main = start(MainActivity.class, new Intent().putExtra("i", 0));
		forgetStarted();
		click(main, R.id.home_btn_zuixin_gonggao);
		later(300);
		ZuiXingNewS news = next(ZuiXingNewS.class);
		assertEquals("暂无最新公告", text(news, R.id.zuixing_gongao_text).getText().toString());
		click(news, R.id.activity_jishi_btn_notify);
		assertTrue(news.isFinishing());
	}
}
