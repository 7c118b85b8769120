/*
 * Runs the game's Android calls once under Robolectric and prints what each one gave: an opening
 * link, a second link that runs the callback, a share chooser, and an alarm fired into a
 * notification.
 */
package com.evvelia.epic2free;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game's calls, with Robolectric as Android: mvn -q test -Dtest=GameExample */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	@Test
	public void play() {
		// setup() takes the activity through create, start and resume, so getUri already holds the
		// link that opened it.
		var controller = Robolectric.buildActivity(MainActivity.class, MainActivityTest.view("epic2free://invite/42")).setup();
		MainActivity game = controller.get();
		System.out.println("opened by link: " + game.getUri());
		game.setRunnable(() -> System.out.println("callback ran, link: " + game.getUri()));
		// Sent after setRunnable, so the callback runs and prints invite/43; MainActivityTest
		// shows that only ACTION_VIEW intents do this.
		controller.newIntent(MainActivityTest.view("epic2free://invite/43"));

		game.Share("Play Epic2 with me");
		Intent chooser = shadowOf(game).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		System.out.println("share: " + chooser.getCharSequenceExtra(Intent.EXTRA_TITLE) + ", " + send.getStringExtra(Intent.EXTRA_TEXT));

		// This is one minute ahead; nothing here asserts, so the printed lines are the only
		// result.
		game.createNotification(System.currentTimeMillis() + 60_000, "Your lives are full");
		var alarms = shadowOf(game.getSystemService(AlarmManager.class));
		var alarm = alarms.peekNextScheduledAlarm();
		System.out.println("alarm at: " + alarm.getTriggerAtMs());
		alarms.fireAlarm(alarm);
		// Runs what the fired alarm queued on the main looper, so the notification has been posted
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Id 0 is the id that MainActivityTest also reads the posted notification from.
		Notification n = shadowOf(game.getSystemService(NotificationManager.class)).getNotification(0);
		System.out.println("notification: " + n.extras.get(Notification.EXTRA_TITLE) + ", " + n.extras.get(Notification.EXTRA_TEXT));
	}
}
