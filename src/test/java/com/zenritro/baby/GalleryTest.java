/*
 * Runs once for each gallery activity, paired with the name of its private int[] field of picture
 * resource ids. The tests drive each gallery only through touch and menu input. open() reads that
 * array by reflection before every test. shownPicture() and wallpaper() map a bitmap back to the
 * resource it was decoded from, so assertions compare directly against ids. save() drives the name
 * dialog and toast() reads the message it produced.
 */
package com.zenritro.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Each gallery as a user drives it: flings turn its pages, and its menu saves or sets the picture. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {

	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static List<Object[]> galleries() {
		// Each row holds the activity class and the field name that open() reads, and the first
		// value also names the run.
		return Arrays.asList(new Object[][] {
				{CarBabyActivity.class, "cmrids"}, {FootballBabyActivity.class, "zqrids"},
				{BasketballBabyActivity.class, "lqrids"}, {NiceBabyActivity.class, "ncrids"},
				{HengBanBabyActivity.class, "hbrids"}});
	}

	private final Class<? extends Activity> gallery;
	private final String idsField;
	private Activity activity;
	private ViewFlipper flipper;
	private int[] ids;

	public GalleryTest(Class<? extends Activity> gallery, String idsField) {
		this.gallery = gallery;
		this.idsField = idsField;
	}

	@Before
	public void open() throws Exception {
		activity = Robolectric.buildActivity(gallery).setup().get();
		flipper = activity.findViewById(R.id.layoutswitcher);
		// getDeclaredField finds only fields declared on the gallery class itself, so a mistyped
		// or inherited field throws NoSuchFieldException here.
		Field field = gallery.getDeclaredField(idsField);
		field.setAccessible(true);
		ids = (int[]) field.get(activity);
	}

	@Test
	public void flingsTurnThePagesInOrder() {
		// Child 0 comes before the pictures, so after forward fling k the flipper shows child k
		// with picture ids[k-1]. A backward fling on child 0 and a forward fling on the last child
		// must both leave the page unchanged. The closing checks need at least two pictures.
		fling(false);
		assertEquals(0, flipper.getDisplayedChild());
		for (int page = 1; page <= ids.length; page++) {
			fling(true);
			assertEquals(page, flipper.getDisplayedChild());
			assertEquals(ids[page - 1], shownPicture());
			assertTrue(flipper.getCurrentView().getAnimation() instanceof Rotate3d);
			assertTrue(flipper.getChildAt(page - 1).getAnimation() instanceof Rotate3d);
		}
		fling(true);
		assertEquals(ids.length, flipper.getDisplayedChild());
		fling(false);
		assertEquals(ids.length - 1, flipper.getDisplayedChild());
		assertEquals(ids[ids.length - 2], shownPicture());
	}

	@Test
	public void saveWritesTheShownPictureAsJpeg() {
		fling(true);
		save("mine");
		File file = new File(activity.getFilesDir(), "your_baby_images/mine.jpg");
		assertEquals(activity.getString(R.string.save_native_msg) + file.getPath(), toast());
		assertSameColour(ids[0], file);

		// An empty name and a name containing a slash are both refused with the edit_title toast,
		// and the folder still holds only mine.jpg.
		save("");
		assertEquals(activity.getString(R.string.edit_title), toast());
		assertEquals(1, file.getParentFile().list().length);

		save("no/such");
		assertEquals(activity.getString(R.string.edit_title), toast());
		assertEquals(1, file.getParentFile().list().length);
	}

	@Test
	public void setAsWallpaperUsesTheShownPicture() {
		fling(true);
		shadowOf(activity).clickMenuItem(2);
		assertEquals(ids[0], wallpaper());
		assertEquals(activity.getString(R.string.save_native_success), toast());
	}

	@Test
	public void pastTheLastPageTheMenuUsesTheLastPicture() {
		for (int i = 0; i < ids.length + 2; i++) {
			fling(true);
		}
		shadowOf(activity).clickMenuItem(2);
		assertEquals(ids[ids.length - 1], wallpaper());
		save("last");
		assertSameColour(ids[ids.length - 1], new File(activity.getFilesDir(), "your_baby_images/last.jpg"));
	}

	private void fling(boolean forward) {
		// Forward is a right-to-left swipe from x 300 to 100 at y 200, and backward is the
		// reverse. The five events are 10 ms apart, so step 2 lands at 300 + (100 - 300) * 2 / 4 =
		// 200.
		float from = forward ? 300 : 100;
		float to = forward ? 100 : 300;
		long down = SystemClock.uptimeMillis();
		for (int step = 0; step <= 4; step++) {
			int action = step == 0 ? MotionEvent.ACTION_DOWN
					: step == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * step, action,
					from + (to - from) * step / 4, 200, 0));
		}
	}

	private int shownPicture() {
		// The cast throws ClassCastException unless the page background is a BitmapDrawable.
		Bitmap page = ((BitmapDrawable) flipper.getCurrentView().getBackground()).getBitmap();
		return shadowOf(page).getCreatedFromResId();
	}

	private int wallpaper() {
		Bitmap set = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		return shadowOf(set).getCreatedFromResId();
	}

	private void save(String name) {
		shadowOf(activity).clickMenuItem(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the work queued by the positive button run, so the toast and
		// file exist before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String toast() {
		// Reads the text of the R.id.text view inside the latest toast's view.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	private void assertSameColour(int picture, File jpeg) {
		int expected = BitmapFactory.decodeResource(activity.getResources(), picture).getPixel(0, 0);
		int saved = BitmapFactory.decodeFile(jpeg.getPath()).getPixel(0, 0);
		// Only pixel (0, 0) is compared, and each channel may differ by up to 7 because JPEG
		// encoding is lossy.
		assertTrue(Math.abs(Color.red(expected) - Color.red(saved)) < 8
				&& Math.abs(Color.green(expected) - Color.green(saved)) < 8
				&& Math.abs(Color.blue(expected) - Color.blue(saved)) < 8);
	}
}
