package com.alrilor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alrilor.network.HttpUtils_2;
import com.android.volley.RequestQueue;

import backend.Backend;
import backend.State;

import java.lang.reflect.Field;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app under Robolectric against the backend stand-in, reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startBackend() {
		// The reset gives every test the same seed data, whatever the last test changed.
		Backend.start();
		Backend.reset();
	}

	/** Each test starts with a new request queue: answers still on their way belong to the test that asked. */
	@After
	public void stopRequests() throws Exception {
		// The field is private static and reached by reflection; renaming it makes this throw
		// NoSuchFieldException after every test.
		Field field = HttpUtils_2.class.getDeclaredField("queue");
		field.setAccessible(true);
		RequestQueue queue = (RequestQueue) field.get(null);
		if (queue != null) {
			queue.stop();
			field.set(null, null);
		}
	}

	/** Runs the main looper until the condition holds (network answers arrive on other threads). */
	public static void await(BooleanSupplier condition) {
		// 15 s of wall clock, because answers come from other threads and the looper's clock alone
		// cannot wait for them.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// The sleep gives those threads time between idles.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Books a paid order of the seed user with a technician, as the backend's booking does. */
	public static State.Booking booked(int coid, int jid, String time) {
		synchronized (Backend.class) {
			State st = Backend.state;
			State.Booking b = new State.Booking();
			// Tests mark the order paid first. The booking is linked both ways, through coid and
			// the order's book_id.
			b.book_id = st.newId();
			b.uid = 1;
			b.jid = jid;
			b.coid = coid;
			b.book_time = time;
			b.uuid = st.randomDigits(8);
			b.status = State.Booking.BOOKED;
			st.bookings.add(b);
			st.order(coid).book_id = b.book_id;
			return b;
		}
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// setup runs create, start and resume and makes the window visible.
		return controller.setup().get();
	}

	/** The next activity that the app started, created and shown. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Class<T> type) {
		// peek does not take the intent, so a different screen queued ahead blocks this until the
		// timeout. Only a match is taken and started.
		await(() -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return next != null && type.getName().equals(next.getComponent().getClassName());
		});
		return start(type, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	public static void awaitToast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static TextView text(Activity activity, int id) {
		return (TextView) activity.findViewById(id);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		// idle runs only what the click posted for now; delayed work needs idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
