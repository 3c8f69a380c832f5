/*
 * Opens the welcome screen, takes the MainActivity it leads to, waits until three seconds of
 * wall-clock time have passed, then prints the activity's simple name and, depth first, the text
 * of each shown, non-empty TextView in its window.
 */
package com.alrilor;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrilor.activity.MainActivity;
import com.alrilor.activity.WelcomeActivity;

import org.junit.Test;

/**
 * Starts the app as its user does (the launcher's WelcomeActivity) and prints what the screen it opens shows.
 */
public class StartApp extends AppTest {

	@Test
	public void run() {
		start(WelcomeActivity.class, new Intent());
		MainActivity main = next(MainActivity.class);
		long shown = System.currentTimeMillis() + 3000;
		await(() -> System.currentTimeMillis() > shown);
		System.out.println("== " + main.getClass().getSimpleName() + " ==");
		print(main.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A hidden view ends the walk for its whole subtree, since none of its children can be
		// shown either.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
