// Stand-in for ShareSDK: a sign-in platform; its answers reach the PlatformActionListener on the main looper.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;

	protected final PlatformDb db = new PlatformDb();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PlatformActionListener listener;

	protected Platform(Context context) {
	}

	public abstract String getName();

	public abstract void showUser(String account);

	public boolean isValid() {
		return db.getUserId() != null;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * The flag is ignored in this stub; in ShareSDK, passing true stops sign-in from going through
	 * the installed client app.
	 */
	public void SSOSetting(boolean disabled) {
	}

	public PlatformDb getDb() {
		return db;
	}

	protected void answerComplete(final int action, final HashMap<String, Object> res) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				listener.onComplete(Platform.this, action, res);
			}
		});
	}

	protected void answerError(final int action, final Throwable t) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				listener.onError(Platform.this, action, t);
			}
		});
	}
}
