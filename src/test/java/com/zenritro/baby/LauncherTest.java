/*
 * Checks that each of the launcher's five buttons shows its label and starts its gallery. It also
 * checks that back asks in a dialog before leaving and finishes only on the positive answer. The
 * field builds a fresh activity for every test, because JUnit makes a new instance per test
 * method.
 */
package com.zenritro.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

	@Test
	public void eachButtonOpensItsGallery() {
		int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5};
		int[] labels = {R.string.b1, R.string.b2, R.string.b3, R.string.b4, R.string.b5};
		Class<?>[] galleries = {CarBabyActivity.class, FootballBabyActivity.class,
				BasketballBabyActivity.class, NiceBabyActivity.class, HengBanBabyActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			Button button = activity.findViewById(buttons[i]);
			assertEquals(activity.getString(labels[i]), button.getText().toString());
			button.performClick();
			// getNextStartedActivity removes the intent it returns, so each loop pass sees only
			// the start caused by that button.
			assertEquals(galleries[i].getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void backAsksBeforeLeaving() {
		AlertDialog dialog = pressBack();
		assertEquals(activity.getString(R.string.leavemes), shadowOf(dialog).getMessage().toString());
		// The negative button must close the dialog and leave the activity running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		pressBack().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	private AlertDialog pressBack() {
		// A full press, down then up, is sent, and the latest dialog must then be showing.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}
}
