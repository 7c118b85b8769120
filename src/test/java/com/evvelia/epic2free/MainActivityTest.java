/*
 * Checks the contract MainActivity keeps under Robolectric: the manifest sends launcher and view
 * intents to it, the XmApi hooks fire in lifecycle order, view links update getUri and run the
 * callback, Share builds a chooser, notifications are scheduled as exact alarms that replace one
 * another, and window focus hides the system bars. Each test builds its own activity through
 * start, which first proves the link resolves to MainActivity. The checks then read Robolectric
 * shadows instead of real system services.
 */
package com.evvelia.epic2free;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The test application, whose package manager and system services the activity also uses, so
	 * shadows taken from it see the activity's alarms and notifications.
	 */
	Application app = RuntimeEnvironment.getApplication();

	static Intent view(String link) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
	}

	/**
	 * buildActivity starts MainActivity whatever the manifest says, so resolving the link first is
	 * what makes a broken intent filter fail the test.
	 */
	ActivityController<MainActivity> start(String link) {
		assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(view(link), 0).activityInfo.name);
		return Robolectric.buildActivity(MainActivity.class, view(link)).setup();
	}

	@Test
	public void launcherStartsActivityAndTellsXmApi() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		Robolectric.buildActivity(MainActivity.class, launch).setup().destroy();
		// The XmApi stub logs each hook under its tag, so this exact list fixes both which hooks
		// run and their order.
		assertEquals("[onCreate, onResume, onDestroy]", ShadowLog.getLogsForTag("XmApi").stream().map(l -> l.msg).toList().toString());
	}

	@Test
	public void linksReachGetUriAndCallbackOnlyWhenView() {
		ActivityController<MainActivity> controller = start("epic2free://open/1");
		MainActivity activity = controller.get();
		assertEquals("epic2free://open/1", activity.getUri());
		AtomicInteger runs = new AtomicInteger();
		activity.setRunnable(runs::incrementAndGet);
		controller.newIntent(view("epic2free://open/2"));
		// This intent has link data but action MAIN, so it must change neither getUri nor the
		// callback count, which stays at 1 from open/2 alone.
		controller.newIntent(view("epic2free://open/3").setAction(Intent.ACTION_MAIN));
		assertEquals("epic2free://open/2", activity.getUri());
		assertEquals(1, runs.get());
	}

	@Test
	public void shareOpensChooserOverPlainTextSend() {
		MainActivity activity = start("epic2free://x").get();
		activity.Share("hello");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER + " Share " + Intent.ACTION_SEND + " text/plain hello", chooser.getAction() + " "
				+ chooser.getCharSequenceExtra(Intent.EXTRA_TITLE) + " " + send.getAction() + " " + send.getType() + " " + send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void notificationAlarmIsExactReplacedAndPostsWhenFired() {
		MainActivity activity = start("epic2free://x").get();
		// The second call, 60000 ms later, must replace this one, so one alarm is left and it
		// triggers at 2000000060000.
		activity.createNotification(2_000_000_000_000L, "first");
		activity.createNotification(2_000_000_060_000L, "come back");
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// A window length of 0 means an exact alarm, and RTC_WAKEUP means a wall-clock time that
		// wakes the device.
		assertEquals(AlarmManager.RTC_WAKEUP + " 2000000060000 0", alarm.getType() + " " + alarm.getTriggerAtMs() + " " + alarm.getWindowLengthMs());

		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
		assertEquals("Epic2", n.extras.getString(Notification.EXTRA_TITLE));
		// The message is read from the big-text extra, while the title stays Epic2 whatever the
		// message is.
		assertEquals("come back", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertEquals(app.getApplicationInfo().icon, n.getSmallIcon().getResId());
		assertNotEquals(0, n.flags & Notification.FLAG_AUTO_CANCEL);
		// Tapping the notification must reopen MainActivity, and FLAG_AUTO_CANCEL removes the
		// notification once it is tapped.
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void focusHidesSystemBars() {
		ActivityController<MainActivity> controller = start("epic2free://x");
		controller.windowFocusChanged(true);
		// These four flags together give sticky immersive full screen, and the test checks for
		// exactly this set with no other bits.
		assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, controller.get().getWindow().getDecorView().getSystemUiVisibility());
	}
}
