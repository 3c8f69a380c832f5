/*
 * Robolectric tests cover browsing: the home page lists and their cache, the flash-sale list and
 * its way back, and sorting, filtering and searching shops. They also cover the nearby and online
 * shop lists, the shop page with info, comments, photos, services and favourites, and the map with
 * its route steps. Most checks poll with await until backend replies fill the views. The started
 * helper reads which screen a tap asks for without building it, so one screen can be tapped many
 * times in a row. The location system property sets the position that distance sorting and the map
 * start from, and tests that change it restore it in finally.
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
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.alrilor.activity.FlashSaleActivity;
import com.alrilor.activity.ImageViewActivity;
import com.alrilor.activity.MainActivity;
import com.alrilor.activity.MapActivity;
import com.alrilor.activity.MapLineActivity;
import com.alrilor.activity.MerchantActivity;
import com.alrilor.activity.MessageActivity;
import com.alrilor.activity.OnlineActivity;
import com.alrilor.activity.PhotosActivity;
import com.alrilor.activity.PrivilegeActivity;
import com.alrilor.activity.R;
import com.alrilor.activity.RenQiJiShiActivity;
import com.alrilor.activity.SeekActivity;
import com.alrilor.activity.SellerActivity;
import com.alrilor.activity.SellerCommonActivity;
import com.alrilor.activity.SellerPurchaseActivity;
import com.alrilor.activity.ZuiXingNewS;
import com.alrilor.db.Sqlite;
import com.alrilor.utils.PreferencesUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.search.core.RouteLine;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ShopTest extends AppTest {

	private static MainActivity main(int tab) {
		PreferencesUtil.putValue(RuntimeEnvironment.getApplication(), "is_first", false);
		// The extra "i" picks the tab: 0 is the home page, 1 the shop list. The is_first
		// preference is set to false first, as in OrderTest.
		return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("i", tab));
	}

	private static SellerActivity shop(String sid, String name) {
		// The shop page is keyed by shop id and name, with "i" 0 opening its first tab.
		return start(SellerActivity.class, new Intent(RuntimeEnvironment.getApplication(), SellerActivity.class)
				.putExtra("id", sid).putExtra("name", name).putExtra("i", 0));
	}

	/** Lets the screens' delayed posts (tap animations) run. */
	private static void later(long ms) {
		// idleFor moves the paused main looper's clock forward and runs every post due within that
		// span; the tests use 300 ms after a tap and 20 ms per poll while waiting for a layout
		// pass.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The next screen the app asked for, without showing it. */
	private static Intent started(Class<?> type) {
		// Same wait as OrderTest's nextController, but the intent is only taken off the queue and
		// no activity is built. The current screen stays the one under test, and later calls see
		// only newer intents.
		await(() -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return next != null && type.getName().equals(next.getComponent().getClassName());
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static List<String> rows(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		// Walks data rows only, from the first position after the headers to the last before the
		// footers. A null adapter yields an empty list rather than throwing, so awaitRows keeps
		// polling until the adapter arrives.
		for (int k = list.getHeaderViewsCount(); a != null && k < a.getCount() - list.getFooterViewsCount(); k++) {
			out.add(((TextView) a.getView(k, null, list).findViewById(id)).getText().toString());
		}
		return out;
	}

	private static void awaitRows(ListView list, int id, String... expected) {
		try {
			// If the wait fails, the catch reruns the comparison with assertEquals, so the failure
			// message shows the expected and the actual titles instead of a bare timeout.
			await(() -> rows(list, id).equals(Arrays.asList(expected)));
		} catch (AssertionError e) {
			assertEquals(Arrays.asList(expected), rows(list, id));
		}
	}

	private static View row(ListView list, int k) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + k, null, list);
	}

	private static void tapRow(ListView list, int k) {
		int position = list.getHeaderViewsCount() + k;
		// The row position doubles as the item id here, and the 300 ms afterwards lets the delayed
		// start of the next screen run.
		list.performItemClick(row(list, k), position, position);
		later(300);
	}

	private static View header(ListView list, int k) {
		// Raw adapter position, so k indexes the header views that come before the data rows: in
		// the shop page tests 1 is the shop info header and 2 the rating header.
		return list.getAdapter().getView(k, null, list);
	}

	/** Opens a sort or filter menu and picks the label. */
	private static void choose(Activity a, int menuButton, String label) {
		// Menu items are matched by equals on the adapter item, so labels must be the exact
		// strings the menu holds. The click passes a null view, and an unknown label fails the
		// test with the label in the message.
		click(a, menuButton);
		ListView menu = (ListView) a.findViewById(R.id.listmenu);
		for (int k = 0; k < menu.getAdapter().getCount(); k++) {
			if (label.equals(menu.getAdapter().getItem(k))) {
				menu.performItemClick(null, k, k);
				return;
			}
		}
		throw new AssertionError("no menu item " + label);
	}

	private static void login() {
		// Maps a fixed token to backend user 1 and records it as local user "1"'s status, without
		// adding a user row as OrderTest's logIn does.
		Backend.state.tokens.put("shop-test-token", 1);
		Sqlite.updateStatus("1", "shop-test-token");
	}

	/**
	 * Shop titles nearest first from the default test location; the shops tab sorted by distance,
	 * the nearby list and the online list all show this order.
	 */
	private static final String[] NEAREST = { "中环推拿中心", "湾仔足道馆", "悦庭水疗", "沙田养生会所" };

	@Test
	public void homeShowsHotShopsAndDealsFromCacheAndItsButtonsOpenTheirScreens() {
		MainActivity home = main(0);
		ListView list = (ListView) home.findViewById(R.id.home_frg_listView);
		// Three flash-sale rows show on the home page. Row 0 is product 101 with 20 left and a
		// list price of 598, and tapping it asks for SellerPurchaseActivity.
		awaitRows(list, R.id.flashsale_list_item_pname, "精油全身按摩90分钟", "足道推拿套餐", "泳池水疗体验");
		assertEquals("剩余20份", rows(list, R.id.flashsale_list_item_shengyu).get(0));
		assertEquals("598元", rows(list, R.id.flashsale_list_item_yuanjia).get(0));
		row(list, 0).performClick();
		assertEquals("101", started(SellerPurchaseActivity.class).getStringExtra("id"));

		ViewPager banner = (ViewPager) home.findViewById(R.id.cb_viewpager);
		// the pages come with a layout pass, which runs only as the clock moves
		await(() -> { later(20); return banner.getAdapter() != null && banner.getAdapter().getCount() == 3 && banner.getChildCount() > 0; });
		// The first banner page points at shop 1 and passes its name along.
		banner.getChildAt(0).performClick();
		Intent shop = started(SellerActivity.class);
		assertEquals("1", shop.getStringExtra("id"));
		assertEquals("悦庭水疗", shop.getStringExtra("name"));

		ViewPager technicians = (ViewPager) home.findViewById(R.id.vp_jishi);
		// Technician pages also appear only after a layout pass; page 0's grid holds three
		// technicians.
		await(() -> { later(20); return technicians.getChildCount() > 0
				&& ((GridView) technicians.getChildAt(0).findViewById(R.id.home_jishi_gridView)).getCount() == 3; });

		// a second visit within the cache time shows the cached lists
		Backend.state.product(101).amount = 5;
		// Stock of 101 dropped to 5 on the backend, yet the new home still shows 20 left and three
		// banner pages at once, with no wait, so both come from the cache.
		MainActivity again = main(0);
		ListView list2 = (ListView) again.findViewById(R.id.home_frg_listView);
		assertEquals("剩余20份", rows(list2, R.id.flashsale_list_item_shengyu).get(0));
		assertEquals(3, ((ViewPager) again.findViewById(R.id.cb_viewpager)).getAdapter().getCount());

		int[] buttons = { R.id.home_btn_nearby_chamber, R.id.home_btn_order_jishi, R.id.home_btn_favorable,
				R.id.home_btn_total_serve, R.id.home_bt_renqi_jishi, R.id.home_btn_zuixin_gonggao, R.id.home_news_btn };
		Class<?>[] screens = { MerchantActivity.class, OnlineActivity.class, FlashSaleActivity.class, PrivilegeActivity.class,
				RenQiJiShiActivity.class, ZuiXingNewS.class, MessageActivity.class };
		// Each button must start its own screen; started removes each intent, so the next pass
		// waits only for the next button's intent. The flash-sale button also passes h_position 1.
		for (int k = 0; k < buttons.length; k++) {
			again.findViewById(buttons[k]).performClick();
			later(300);
			Intent next = started(screens[k]);
			if (screens[k] == FlashSaleActivity.class) {
				assertEquals(1, next.getIntExtra("h_position", 0));
			}
		}
	}

	private static boolean showsTechnicians(ViewPager technicians, int count) {
		// Advances the clock 20 ms for a layout pass, then checks whether any technician page now
		// attached has a grid holding count entries.
		later(20);
		for (int k = 0; k < technicians.getChildCount(); k++) {
			if (((GridView) technicians.getChildAt(k).findViewById(R.id.home_jishi_gridView)).getCount() == count) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void homeShowsTheHotTechniciansAgainWhenItsScreenIsRecreated() {
		PreferencesUtil.putValue(RuntimeEnvironment.getApplication(), "is_first", false);
		// A controller is built directly so recreate can tear MainActivity down and rebuild it.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("i", 0)).setup();
		await(() -> showsTechnicians((ViewPager) home.get().findViewById(R.id.vp_jishi), 3));
		// After recreate the technician pages must be filled again, not left empty.
		home.recreate();
		await(() -> showsTechnicians((ViewPager) home.get().findViewById(R.id.vp_jishi), 3));
	}

	@Test
	public void flashSaleListsDealsAndGoesBackWhereItCameFrom() {
		MainActivity home = main(0);
		home.findViewById(R.id.home_btn_favorable).performClick();
		later(300);
		FlashSaleActivity sale = next(FlashSaleActivity.class);
		assertEquals("限时抢购", text(sale, R.id.activity_listview_title).getText().toString());
		ListView list = (ListView) sale.findViewById(R.id.activity_listview_listView);
		awaitRows(list, R.id.flashsale_list_item_sname, "悦庭水疗", "湾仔足道馆", "沙田养生会所");
		// Row 1 is product 103 with 15 left.
		assertEquals("剩余15份", rows(list, R.id.flashsale_list_item_shengyu).get(1));
		row(list, 1).performClick();
		assertEquals("103", started(SellerPurchaseActivity.class).getStringExtra("id"));
		// The title bar's back button on a list opened from home goes to MainActivity on tab 0.
		click(sale, R.id.activity_listview_btn_notify);
		assertEquals(0, started(MainActivity.class).getIntExtra("i", -1));

		home.findViewById(R.id.home_btn_total_serve).performClick();
		later(300);
		PrivilegeActivity club = next(PrivilegeActivity.class);
		// Opened from PrivilegeActivity instead, the back key returns there and finishes the
		// flash-sale screen.
		click(club, R.id.activity_privilege_flash_sale);
		FlashSaleActivity fromClub = next(FlashSaleActivity.class);
		fromClub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		started(PrivilegeActivity.class);
		assertTrue(fromClub.isFinishing());
	}

	@Test
	public void shopsTabSortsFiltersAndOpensAShop() {
		MainActivity main = main(1);
		ListView list = (ListView) main.findViewById(R.id.merchant_frg_listView);
		awaitRows(list, R.id.merchant_list_title, "悦庭水疗", "湾仔足道馆", "沙田养生会所", "中环推拿中心");
		choose(main, R.id.type, "好评优先");
		// Highest rating first swaps the last two shops of the default order; nearest first gives
		// NEAREST.
		awaitRows(list, R.id.merchant_list_title, "悦庭水疗", "湾仔足道馆", "中环推拿中心", "沙田养生会所");
		choose(main, R.id.type, "离我最近");
		awaitRows(list, R.id.merchant_list_title, NEAREST);
		// The distance shows two decimals with Km, and the district and address are joined by a
		// slash.
		assertEquals("0.22Km", rows(list, R.id.merchant_list_juli).get(0));
		assertEquals("中西区/皇后大道中50号", rows(list, R.id.merchant_list_dzView).get(0));

		// A district filter keeps one shop here and resets the sort button's label to the default
		// sort.
		choose(main, R.id.district, "湾仔区");
		awaitRows(list, R.id.merchant_list_title, "湾仔足道馆");
		assertEquals("综合排序", ((com.alrilor.view.MenuButton) main.findViewById(R.id.type)).getText());
		tapRow(list, 0);
		Intent shop = started(SellerActivity.class);
		assertEquals("2", shop.getStringExtra("id"));
		assertEquals("湾仔足道馆", shop.getStringExtra("name"));

		// A district with no shops hides the list and shows the empty text.
		choose(main, R.id.district, "东区");
		await(() -> main.findViewById(R.id.merchant_frg_textView).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void nearbyShopsAreNearestFirstFromTheLocationSetting() {
		MainActivity home = main(0);
		home.findViewById(R.id.home_btn_nearby_chamber).performClick();
		later(300);
		MerchantActivity nearby = next(MerchantActivity.class);
		ListView list = (ListView) nearby.findViewById(R.id.merchant_frg_listView);
		awaitRows(list, R.id.merchant_list_title, NEAREST);
		// Row 2 of NEAREST is shop 1.
		tapRow(list, 2);
		assertEquals("1", started(SellerActivity.class).getStringExtra("id"));
		// With the sort menu open, the first back key only closes the menu and keeps the screen;
		// the second goes to MainActivity on tab 0.
		click(nearby, R.id.type);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		nearby.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(View.GONE, nearby.findViewById(R.id.listmenu).getVisibility());
		assertFalse(nearby.isFinishing());
		nearby.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(0, started(MainActivity.class).getIntExtra("i", -1));

		// The location property is saved and put back in finally so later tests sort from the
		// default position again.
		String before = System.getProperty("location");
		System.setProperty("location", "22.3800,114.1900");
		try {
			MerchantActivity shaTin = start(MerchantActivity.class, new Intent());
			ListView list2 = (ListView) shaTin.findViewById(R.id.merchant_frg_listView);
			choose(shaTin, R.id.type, "离我最近");
			await(() -> rows(list2, R.id.merchant_list_title).size() == 4);
			// From this point in Sha Tin the order changes, and that shop is nearest at 0.25Km.
			assertEquals("沙田养生会所", rows(list2, R.id.merchant_list_title).get(0));
			assertEquals("0.25Km", rows(list2, R.id.merchant_list_juli).get(0));
		} finally {
			System.setProperty("location", before);
		}
	}

	@Test
	public void onlineShopsShowTheirTechniciansAndLeadToSearch() {
		MainActivity home = main(0);
		home.findViewById(R.id.home_btn_order_jishi).performClick();
		later(300);
		OnlineActivity online = next(OnlineActivity.class);
		ListView list = (ListView) online.findViewById(R.id.merchant_frg_listView);
		// Online shops come in NEAREST order, each with its count of bookable technicians.
		awaitRows(list, R.id.online_list_item_title, NEAREST);
		assertEquals(Arrays.asList("可预约技师6位", "可预约技师1位", "可预约技师2位", "可预约技师1位"),
				rows(list, R.id.online_list_item_jishi));
		tapRow(list, 1);
		assertEquals("2", started(SellerActivity.class).getStringExtra("id"));

		// Searching with an empty box opens SeekActivity with an empty field; with text typed, the
		// new screen runs the search at once and lists the match.
		click(online, R.id.merchant_frg_btn_seek_tv);
		SeekActivity seek = next(SeekActivity.class);
		assertEquals("", text(seek, R.id.activity_seek_seek_edit).getText().toString());

		((EditText) online.findViewById(R.id.merchant_frg_seek)).setText("足道");
		click(online, R.id.btn_search);
		SeekActivity withText = next(SeekActivity.class);
		awaitRows((ListView) withText.findViewById(R.id.activity_seek_listView), R.id.seek_list_item_title, "湾仔足道馆");
	}

	@Test
	public void searchFindsShopsByNameRefusesEmptyTextAndTellsWhenNothingMatches() {
		MainActivity main = main(1);
		ListView list = (ListView) main.findViewById(R.id.merchant_frg_listView);
		await(() -> rows(list, R.id.merchant_list_title).size() == 4);
		// On the shops tab an empty box gives a toast and no search.
		click(main, R.id.btn_search);
		awaitToast("搜索的内容不能为空!");
		EditText box = (EditText) main.findViewById(R.id.merchant_frg_seek);
		box.setText("足道");
		click(main, R.id.btn_search);
		awaitRows(list, R.id.merchant_list_title, "湾仔足道馆");
		// A term with no match shows the tip with the term in quotes, plus the empty text.
		box.setText("桑拿");
		click(main, R.id.btn_search);
		await(() -> main.findViewById(R.id.activity_seek_tishi).getVisibility() == View.VISIBLE);
		assertEquals("\"桑拿\"", text(main, R.id.activity_seek_tishi_txt).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.merchant_frg_textView).getVisibility());

		// SeekActivity's empty-search toast ends in a full-width exclamation mark, unlike the
		// shops tab's, so the two expected strings differ by that character.
		SeekActivity seek = start(SeekActivity.class, new Intent().putExtra("searchContent", ""));
		click(seek, R.id.activity_seek_btn_seek);
		awaitToast("搜索的内容不能为空！");
		((EditText) seek.findViewById(R.id.activity_seek_seek_edit)).setText("桑拿");
		click(seek, R.id.activity_seek_btn_seek);
		await(() -> seek.findViewById(R.id.activity_seek_tishi).getVisibility() == View.VISIBLE);
		assertEquals("\"桑拿\"", text(seek, R.id.activity_seek_tishi_txt).getText().toString());
		((EditText) seek.findViewById(R.id.activity_seek_seek_edit)).setText("水疗");
		click(seek, R.id.activity_seek_btn_seek);
		ListView found = (ListView) seek.findViewById(R.id.activity_seek_listView);
		awaitRows(found, R.id.seek_list_item_title, "悦庭水疗");
		// A result row carries the comment count and a 4.5 rating.
		assertEquals("2条评论", rows(found, R.id.seek_list_item_comments).get(0));
		assertEquals(4.5f, ((android.widget.RatingBar) row(found, 0).findViewById(R.id.seek_list_item_score)).getRating(), 0);
		tapRow(found, 0);
		Intent shop = started(SellerActivity.class);
		assertEquals("1", shop.getStringExtra("id"));
		assertEquals("悦庭水疗", shop.getStringExtra("name"));
		// Tapping a result opens the shop and finishes the search screen.
		assertTrue(seek.isFinishing());

		// tapping the box locates me, and the results are nearest first from there
		String before = System.getProperty("location");
		System.setProperty("location", "22.3800,114.1900");
		try {
			// The rename is done while holding Backend.class's monitor and gives shop 4 a name
			// that also matches the search, so there are two results to order.
			synchronized (Backend.class) {
				Backend.state.shop(4).sname = "沙田水疗会所";
			}
			SeekActivity near = start(SeekActivity.class, new Intent().putExtra("searchContent", ""));
			click(near, R.id.activity_seek_seek_edit);
			((EditText) near.findViewById(R.id.activity_seek_seek_edit)).setText("水疗");
			click(near, R.id.activity_seek_btn_seek);
			ListView nearest = (ListView) near.findViewById(R.id.activity_seek_listView);
			// From the Sha Tin point the renamed shop 4 comes before shop 1.
			awaitRows(nearest, R.id.seek_list_item_title, "沙田水疗会所", "悦庭水疗");

			// an empty search then takes the rows off the list
			((EditText) near.findViewById(R.id.activity_seek_seek_edit)).setText("");
			click(near, R.id.activity_seek_btn_seek);
			later(100);
			// After the empty search and 100 ms, the list holds no row with a title view.
			assertNull(nearest.findViewById(R.id.seek_list_item_title));
		} finally {
			System.setProperty("location", before);
		}
	}

	@Test
	public void shopPageShowsInfoCommentsPhotosServicesAndCalls() {
		SellerActivity page = shop("1", "悦庭水疗");
		assertEquals("悦庭水疗", text(page, R.id.seller_tv_hometitle).getText().toString());
		ListView list = (ListView) page.findViewById(R.id.sellerhome_frg_listView);
		// Shop 1's page has three list headers once loaded; header 1 holds the shop info, header 2
		// the rating and first comment.
		await(() -> list.getVisibility() == View.VISIBLE && list.getHeaderViewsCount() == 3);
		View info = header(list, 1), grade = header(list, 2);
		assertEquals("3张", ((TextView) info.findViewById(R.id.sellerhome_list_item1_number)).getText().toString());
		assertEquals("香港油尖旺区弥敦道132号", ((TextView) info.findViewById(R.id.sellerhome_list_item1_dizhi)).getText().toString());
		assertEquals("2", ((TextView) info.findViewById(R.id.service_item_num)).getText().toString());
		assertEquals("2", ((TextView) info.findViewById(R.id.service_jishi_num)).getText().toString());
		assertEquals("4.5", ((TextView) grade.findViewById(R.id.sellerhome_list_item3_pingfen)).getText().toString());
		TextView all = (TextView) grade.findViewById(R.id.look_all_comment);
		// The comment count arrives after the page itself, hence the wait; the first comment
		// carries two photos.
		await(() -> all.getText().toString().equals("查看全部2条评论"));
		assertEquals("AliceWong", ((TextView) grade.findViewById(R.id.jishi_list_item2_plname)).getText().toString());
		assertEquals(2, ((GridView) grade.findViewById(R.id.jishi_list_item2_grid)).getAdapter().getCount());
		grade.findViewById(R.id.load_more_comment).performClick();
		// Load more lists both comments as rows below the headers.
		awaitRows(list, R.id.sellerhome_list_item2_plname, "AliceWong", "BenLee");

		info.findViewById(R.id.sellerhome_list_item1_phone).performClick();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The phone opens the dialer with the shop number rather than placing a call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:23456789", dial.getDataString());

		info.findViewById(R.id.sellerhome_list_item1_iv).performClick();
		PhotosActivity photos = next(PhotosActivity.class);
		GridView grid = (GridView) photos.findViewById(R.id.activity_photos_grid);
		await(() -> grid.getAdapter().getCount() == 2);
		// Position 1 of the photo grid is the second of two groups, holding one photo; with two in
		// the first group that makes the three photos the info header counts.
		grid.performItemClick(null, 1, 1);
		ImageViewActivity viewer = next(ImageViewActivity.class);
		assertEquals("房间", text(viewer, R.id.imageview_activity_name).getText().toString());
		assertEquals("(1/1)", text(viewer, R.id.imageview_activity_num_id).getText().toString());
		// a swipe to the right goes back to the last photo of the group before
		viewer.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		viewer.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 100, 0));
		assertEquals("环境", text(viewer, R.id.imageview_activity_name).getText().toString());
		assertEquals("(2/2)", text(viewer, R.id.imageview_activity_num_id).getText().toString());

		info.findViewById(R.id.man_server).performClick();
		// The services link switches to the service fragment, and the idle runs that switch before
		// its list is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView services = (ListView) page.serviceFragment.getView().findViewById(R.id.sellerhome_frg_listView);
		awaitRows(services, R.id.sellerservice_list_item_name, "精油全身按摩90分钟", "足疗60分钟");
		// Row 0 is a flash-sale product and opens the purchase screen. Row 1 is a regular service
		// and opens SellerCommonActivity with the pid, sid and sname that OrderTest's buyService
		// passes.
		tapRow(services, 0);
		assertEquals("101", started(SellerPurchaseActivity.class).getStringExtra("id"));
		tapRow(services, 1);
		Intent common = started(SellerCommonActivity.class);
		assertEquals("102", common.getStringExtra("pid"));
		assertEquals("1", common.getStringExtra("sid"));
		assertEquals("悦庭水疗", common.getStringExtra("sname"));
	}

	@Test
	public void favouritingAShopAsksForLoginThenAddsAndRemovesIt() {
		SellerActivity page = shop("2", "湾仔足道馆");
		ListView list = (ListView) page.findViewById(R.id.sellerhome_frg_listView);
		await(() -> list.getVisibility() == View.VISIBLE);
		TextView like = (TextView) header(list, 1).findViewById(R.id.sellerhome_list_item1_like);
		// Logged out, the favourite count is 0 and a tap only shows the login toast.
		assertEquals("0", like.getText().toString());
		like.performClick();
		awaitToast("请登录后再收藏");

		login();
		// After login the page is opened again so the header loads for the logged-in user; here
		// the like view is a RadioButton.
		SellerActivity again = shop("2", "湾仔足道馆");
		ListView list2 = (ListView) again.findViewById(R.id.sellerhome_frg_listView);
		await(() -> list2.getVisibility() == View.VISIBLE);
		android.widget.RadioButton like2 = (android.widget.RadioButton) header(list2, 1).findViewById(R.id.sellerhome_list_item1_like);
		like2.performClick();
		// Each tap toggles: on adds shop 2 to user 1's favShops and counts 1, off removes it and
		// counts 0.
		await(() -> Backend.state.user(1).favShops.contains(2) && like2.getText().toString().equals("1"));
		assertTrue(like2.isChecked());
		like2.performClick();
		await(() -> like2.getText().toString().equals("0"));
		assertFalse(like2.isChecked());
		assertFalse(Backend.state.user(1).favShops.contains(2));
	}

	@Test
	public void shopPageHandlesNoCommentsAndUnknownShops() {
		SellerActivity quiet = shop("4", "沙田养生会所");
		ListView list = (ListView) quiet.findViewById(R.id.sellerhome_frg_listView);
		await(() -> list.getVisibility() == View.VISIBLE);
		View grade = header(list, 2);
		TextView all = (TextView) grade.findViewById(R.id.look_all_comment);
		// Shop 4 has no comments, so the count text says so and load more is disabled; its score
		// shows 5.
		await(() -> all.getText().toString().equals("暂无评论"));
		assertFalse(grade.findViewById(R.id.load_more_comment).isEnabled());
		assertEquals("5", ((TextView) grade.findViewById(R.id.sellerhome_list_item3_pingfen)).getText().toString());

		// Shop 99 does not exist: the service tab shows its no-items text, and the home fragment
		// keeps loading with one header, the info and rating headers never added.
		SellerActivity unknown = shop("99", "?");
		click(unknown, R.id.rb2);
		View noItems = unknown.serviceFragment.getView().findViewById(R.id.fragment_item_textView);
		await(() -> noItems.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, unknown.homeFragment.getView().findViewById(R.id.loadview).getVisibility());
		assertEquals(1, ((ListView) unknown.homeFragment.getView().findViewById(R.id.sellerhome_frg_listView)).getHeaderViewsCount());
	}

	@Test
	public void mapShowsTheShopAndMyPositionAndListsTheRouteSteps() {
		SellerActivity page = shop("1", "悦庭水疗");
		ListView list = (ListView) page.findViewById(R.id.sellerhome_frg_listView);
		await(() -> list.getVisibility() == View.VISIBLE);
		// Tapping the address opens MapActivity for shop 1.
		header(list, 1).findViewById(R.id.sellerhome_list_item1_dizhi).performClick();
		MapActivity map = next(MapActivity.class);
		BaiduMap baidu = ((MapView) map.findViewById(R.id.activity_map_bmapView)).getMap();
		assertEquals("终点 :悦庭水疗", text(map, R.id.way_end).getText().toString());
		Marker marker = baidu.getMarkers().get(0);
		assertEquals(22.303, marker.position.latitude, 1e-9);
		assertEquals(114.172, marker.position.longitude, 1e-9);
		assertEquals("悦庭水疗", marker.title);
		// My position arrives after the screen opens, hence the wait; it comes from the location
		// setting, and the last part of this test clears that setting.
		await(() -> baidu.getMyLocationData() != null);
		assertEquals(22.28, baidu.getMyLocationData().latitude, 1e-9);
		assertEquals(114.158, baidu.getMyLocationData().longitude, 1e-9);
		// Calling the marker listener directly opens an info window.
		baidu.getOnMarkerClickListener().onMarkerClick(marker);
		assertNotNull(baidu.getInfoWindow());

		// Mode labels must match the step screen's header exactly, trailing spaces included.
		String[] modes = { "驾车 ", "公汽", "步行 " };
		int[] ids = { R.id.car, R.id.bus, R.id.walk };
		for (int k = 0; k < 3; k++) {
			click(map, ids[k]);
			Dialog wait = ShadowDialog.getLatestDialog();
			// Each mode shows a wait dialog and leaves exactly one route overlay, from my position
			// to the shop.
			await(() -> !wait.isShowing() && baidu.getOverlays().size() == 1);
			RouteLine<?> line = baidu.getOverlays().get(0);
			assertEquals(22.28, line.getStart().latitude, 1e-9);
			assertEquals(22.303, line.getEnd().latitude, 1e-9);
			// Minutes are the route's duration in seconds divided by 60, rounded down: 930 s shows
			// 15.
			int minutes = line.getDuration() / 60;
			assertEquals("大约" + minutes + "分钟", text(map, R.id.way_time).getText().toString());
			click(map, R.id.lookLineInfo);
			MapLineActivity steps = next(MapLineActivity.class);
			assertEquals(modes[k] + minutes + "分钟 /" + line.getDistance() + "米", text(steps, R.id.tvinfo).getText().toString());
			LinearLayout lines = (LinearLayout) steps.findViewById(R.id.line_info);
			// The route has one step, numbered 1, whose text includes the shop's coordinates with
			// six decimals.
			assertEquals(1, lines.getChildCount());
			assertEquals("1", ((TextView) lines.getChildAt(0).findViewById(R.id.num)).getText().toString());
			assertTrue(((TextView) lines.getChildAt(0).findViewById(R.id.info)).getText().toString().contains("(22.303000,114.172000)"));
		}

		// before my position is known no route is planned
		String before = System.getProperty("location");
		// With no location set, a route button only shows the locating toast and no overlay is
		// drawn; finally puts the saved value back.
		System.clearProperty("location");
		try {
			MapActivity unlocated = start(MapActivity.class, new Intent().putExtra("sname", "悦庭水疗")
					.putExtra("latitude", 22.303).putExtra("longitude", 114.172));
			click(unlocated, R.id.car);
			awaitToast("正在定位，请稍后");
			assertTrue(((MapView) unlocated.findViewById(R.id.activity_map_bmapView)).getMap().getOverlays().isEmpty());
		} finally {
			System.setProperty("location", before);
		}
	}
}
