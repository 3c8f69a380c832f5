/*
 * Robolectric tests of the Sqlite helper over MyApplication's DAO session. The first checks that
 * the login-state table holds one row and that its status and token follow updates. The second
 * checks that the per-user message query drops another user's message and one three days old.
 */
package com.alrilor.db;

import static org.junit.Assert.assertEquals;

import com.alrilor.app.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SqliteTest {

	@Test
	public void loginStateStartsWithOneLoggedOutRowAndFollowsUpdates() {
		assertEquals(1, MyApplication.daoSession.getLoginStateDao().loadAll().size());
		assertEquals("0", Sqlite.queryStatus());

		Sqlite.updateStatus("1", "token-1");
		assertEquals("1", Sqlite.queryStatus());
		assertEquals("token-1", Sqlite.queryToken());

		// already logged in: a second login keeps the first token
		Sqlite.updateStatus("1", "token-2");
		assertEquals("token-1", Sqlite.queryToken());

		Sqlite.updateStatus("0", "");
		assertEquals("0", Sqlite.queryStatus());
		assertEquals("", Sqlite.queryToken());
	}

	@Test
	public void userMessagesAreThatUsersOfTheLastTwoDays() {
		Sqlite.addMessage("85291234567", "recent", "title", "coid-1");
		Sqlite.addMessage("85299999999", "someone else's", "title", "coid-2");
		Message old = new Message();
		old.setUsername("85291234567");
		old.setContent("old");
		// The time is stored as a "yyyy-MM-dd HH:mm" string set 3 × 24 × 3600 × 1000 ms in the
		// past, which queryMessage is expected to treat as too old.
		old.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - 3L * 24 * 3600 * 1000)));
		MyApplication.daoSession.getMessageDao().insert(old);

		List<Message> messages = Sqlite.queryMessage("85291234567");
		assertEquals(1, messages.size());
		assertEquals("recent", messages.get(0).getContent());
		// The fourth argument of addMessage comes back as getMsg.
		assertEquals("coid-1", messages.get(0).getMsg());
	}
}
