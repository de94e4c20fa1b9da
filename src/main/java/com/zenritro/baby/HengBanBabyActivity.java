/*
 * Shows a full-screen pager of horizontal pictures: one ViewFlipper holds the ad view and pages
 * backed by hbrids, and flings routed from onTouchEvent through the GestureDetector into onFling
 * turn between them with a Rotate3d animation and a sound. Pages are appended only when the user
 * reaches the next-to-last child, and the indexes num (child on screen) and n (picture plus one)
 * move together. The options menu uses n to decode the current picture and either saves it as a
 * named JPEG or makes it the wallpaper.
 */
package com.zenritro.baby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.wooboo.adlib_android.ImpressionAdView;

import dalvik.system.VMRuntime;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Acts as its own gesture listener; the detector created in onCreate calls the listener methods
 * below.
 */
public class HengBanBabyActivity extends Activity 
	implements GestureDetector.OnGestureListener {
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	private ViewFlipper flipper; // 建立一个切换层
	/**
	 * Last two arguments of each Rotate3d in the two animation helpers, fixed in pixels.
	 */
	private int mCenterX = 160;
	private int mCenterY = 0;
	/**
	 * onFling needs more than 50 pixels of horizontal travel and a horizontal speed above 10
	 * pixels per second, in either direction.
	 */
	int VALUE_DISTANCE = 50;// 设定距离
	int VALUE_SPEED = 10;// 设定速度
	/**
	 * Child index on screen: 0 is the ad view, k >= 1 the page with hbrids[k - 1].
	 */
	private int num = 0; // 当前布局ID 索引
	/**
	 * Static and shared by every instance of this activity; always reset from getChildCount()
	 * rather than counted by hand.
	 */
	public static int count; // ViewFlipper里面布局数目
	private String imageName;
	private SoundUtil soundUtil;
	private Bitmap bitmap = null;
	private Context context;
	private GestureDetector detector;
	private BitmapFactory.Options bOptions;
	private LayoutInflater layoutInflater;
	/**
	 * Number of pages onFling has added; num == nowCount marks the next-to-last child, where a
	 * forward fling appends one more page before moving.
	 */
	private int nowCount;
	/**
	 * Backgrounds in page order: page i + 1 shows hbrids[i], after the ad on page 0.
	 */
	private int[] hbrids = new int[] { R.drawable.hp1, R.drawable.hp3,
			R.drawable.hp5, R.drawable.hp6, R.drawable.hp7, R.drawable.hp8,
			R.drawable.hp9, R.drawable.hp10, R.drawable.hp12, R.drawable.hp13,
			R.drawable.hp14 };
	/**
	 * Forward flings minus backward flings, capped at the number of ids going forward; selects the
	 * image to save or set as wallpaper.
	 */
	private int n = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.hengban_baby);
		soundUtil = new SoundUtil(this);
		VMRuntime.getRuntime().setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);
		// 实例化手势对象
		context = this;
		// Constructed with this activity as listener; it only sees events that onTouchEvent
		// forwards.
		detector = new GestureDetector(this);
		flipper = (ViewFlipper) findViewById(R.id.layoutswitcher);
		//ad
		ImpressionAdView.show(context, "YOUR_WOOBOO_APP_ID", flipper, 0, 0, Color.WHITE, false, 30);
		layoutInflater = LayoutInflater.from(context);
		bOptions = new BitmapFactory.Options();
		LinearLayout linearLayout = new LinearLayout(context);
		layoutInflater.inflate(R.layout.mylayout, linearLayout);
		// The ad view is the flipper's first page and this one its second, so count is 2 here;
		// later pages are created in onFling.
		linearLayout.setBackgroundResource(hbrids[0]);
		flipper.addView(linearLayout);
		count = flipper.getChildCount();

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//ad
		ImpressionAdView.close();
	}

	/**
	 * Encodes the bitmap as a JPEG at quality 100 into your_baby_images, on /sdcard if external
	 * storage is mounted, else under the app's files directory, and toasts the resulting path.
	 * Saving under an existing name overwrites that file. An unopenable stream makes it return
	 * silently, leaving the bitmap unrecycled.
	 */
	private void saveImage(Bitmap bitmap, String imageName) {
		
		String dirString;
		String msgString;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			dirString = "/sdcard/your_baby_images/";
			msgString = getString(R.string.save_sdcard_msg);
		} else {
			dirString = context.getFilesDir() + "/your_baby_images/";
			msgString = getString(R.string.save_native_msg);
		}
		File file = new File(dirString);
		if (!file.exists()) {
			// The return of mkdirs is logged and not acted on; the open below is where a missing
			// folder shows up.
			Log.d("mkdirs", file.mkdirs() + "");
		}
		String mFile = dirString + imageName;  
		File f = new File(mFile);
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (fOut == null) {
			return;
		}
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
			showMessage(msgString + mFile);
			// After this the caller holds a recycled bitmap, which is why showEditDialog checks
			// isRecycled before recycling.
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	// flipper左切换动画
		public void leftMoveHandle() {
			// Child num takes the outgoing rotation and child num + 1 the incoming one, 1000 ms
			// each with fill-after; it must run after any addView and before num advances.
			Rotate3d outRotation = new Rotate3d(0, -90, 0, 0, mCenterX, mCenterY);
			Rotate3d inRotation = new Rotate3d(90, 0, 0, 0, mCenterX, mCenterY);
			outRotation.setFillAfter(true);
			outRotation.setDuration(1000);
			inRotation.setFillAfter(true);
			inRotation.setDuration(1000);
			flipper.getChildAt(num).startAnimation(outRotation);
			flipper.getChildAt(num + 1).startAnimation(inRotation);
		}

		// flipper右切换动画推出效果动画
		public void rightMoveHandle() {
			// Backward turn with the angle arguments of leftMoveHandle negated; needs num > 0 so
			// child num - 1 exists.
			Rotate3d outRotation = new Rotate3d(0, 90, 0, 0, mCenterX, mCenterY);
			Rotate3d inRotation = new Rotate3d(-90, 0, 0, 0, mCenterX, mCenterY);
			outRotation.setFillAfter(true);
			outRotation.setDuration(1000);
			inRotation.setFillAfter(true);
			inRotation.setDuration(1000);
			// 设置左入，右出动画效果
			flipper.getChildAt(num).startAnimation(outRotation);
			flipper.getChildAt(num - 1).startAnimation(inRotation);

		}

		/**
		 * Returning true lets the detector report the down event as consumed.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		/**
		 * Leftward swipes go forward and rightward swipes go back; vertical motion is ignored
		 * entirely.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			Log.d("num", num+"");
			Log.d("count", count+"");
			System.gc();
			// 左切换
			if (e1.getX() - e2.getX() > VALUE_DISTANCE&& Math.abs(velocityX) > VALUE_SPEED) {
				if (num < (count - 1) & num >= 0) { // 不是最后一页，对num和count加1
					// Worked case: on num 3 with nowCount 3, n becomes 4, a page with hbrids[4] is
					// appended as child 5, num becomes 4 and child 4 shows hbrids[3], which is
					// hbrids[n - 1].
					n++;
					// Stops n passing 11: on num 11 the outer check still passes and n++ briefly
					// reaches 12, but num < hbrids.length then fails and nothing moves.
					if (n > hbrids.length) {
						n = hbrids.length;
					}
					if (num < hbrids.length)  {
						if(num == nowCount) {
							LinearLayout linearLayout = new LinearLayout(context);
							layoutInflater.inflate(R.layout.mylayout, linearLayout);
							// On num 10 no next picture exists, so the appended page repeats
							// hbrids[10]; no forward move from num 11 ever shows it.
							if(num == hbrids.length-1) {
								linearLayout.setBackgroundResource(hbrids[num]);
							} else {
								linearLayout.setBackgroundResource(hbrids[num+1]);
							}
							flipper.addView(linearLayout);
							nowCount++;
						}
						// Must follow addView so the next fling's bounds checks include the new
						// child.
						count = flipper.getChildCount();
						leftMoveHandle();
						flipper.showNext();
						soundUtil.play(SoundUtil.HUAGUO, 0);
						num += 1;
						bitmap = null;
					}
				}
				// Guard keeping num a valid child index; the traced moves never leave it above
				// count - 1.
				if (num >= (count - 1)) {
					num = count -1;
				}
			}
			// 右切换
			else if (e2.getX() - e1.getX() > VALUE_DISTANCE&& Math.abs(velocityX) > VALUE_SPEED) {
				System.gc();
				// 不是第一页，num减1
				if (num < count && num > 0) { 
					// Kept in step with num; returning to child 0 leaves n at 0, and the menu then
					// uses R.drawable.hp2.
					n--;
					rightMoveHandle();
					flipper.showPrevious();
					soundUtil.play(SoundUtil.HUAGUO, 0);
					num -= 1;
					bitmap = null;
				}
				if (num < 0) {
					num = 0;
				}
			}

			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}

		/**
		 * The single entry point for gestures; without this forwarding neither onDown nor onFling
		 * would run.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {

			return detector.onTouchEvent(event);
		}

		/**
		 * Inflates toast_layout with a fixed icon and the given text into a long, vertically
		 * centred toast.
		 */
		private void showMessage(String string) {
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup)findViewById(R.id.toast_layout_root));
			ImageView image = (ImageView) layout.findViewById(R.id.image);
			image.setImageResource(R.drawable.meg_icon);
			TextView text = (TextView) layout.findViewById(R.id.text);
			text.setText(string);
			Toast toast = new Toast(context);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();
		}

		/**
		 * On success the wallpaper is set, a toast confirms it and the bitmap is recycled; on
		 * IOException only the failure toast appears.
		 */
		private void setWallImage(Bitmap bitmap) {
			try {
				setWallpaper(bitmap);
				showMessage(getString(R.string.save_native_success));
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			} catch (IOException e) {
				showMessage(getString(R.string.save_native_faile));
				e.printStackTrace();
			}
		}

		/**
		 * The ids added here, Menu.FIRST and Menu.FIRST + 1, are the cases handled in
		 * onOptionsItemSelected.
		 */
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			menu.add(
					Menu.NONE, Menu.FIRST, Menu.NONE, getString(R.string.save_in_native));
			menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE,
					getString(R.string.set_wall_image));
			return super.onCreateOptionsMenu(menu);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			Log.d("bitmap num", n+"");
			switch (item.getItemId()) {
			case Menu.FIRST:
				showEditDialog(context);
				break;
			case Menu.FIRST + 1:
				// n == 0 is the ad page, so a fixed drawable stands in; otherwise n 2, for
				// example, decodes hbrids[1].
				if (n == 0) {
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.hp2, bOptions);
				} else {
					bitmap = BitmapFactory.decodeResource(getResources(), hbrids[n-1], bOptions);
				}
				setWallImage(bitmap);
				break;
			default:
				break;
			}
			return super.onOptionsItemSelected(item);
		}

		/**
		 * Decoding waits for the positive button, so the picture saved is the one for n at that
		 * moment, written as name + ".jpg".
		 */
		private void showEditDialog(Context context) {
			final EditText input = new EditText(context);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.edit_title).setView(input)
					.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							imageName = input.getText().toString();
							dialog.dismiss();
							// A blank name writes nothing and repeats the prompt text as a toast.
							if (imageName != null && !imageName.equals("")) {
								if (n == 0) {
									bitmap = BitmapFactory.decodeResource(
											getResources(), R.drawable.hp2,
											bOptions);
								} else {
									bitmap = BitmapFactory.decodeResource(
											getResources(), hbrids[n-1],
											bOptions);
								}
								saveImage(bitmap, imageName + ".jpg");
								// Covers saveImage's early return, where the bitmap was decoded
								// but not recycled.
								if (bitmap != null && !bitmap.isRecycled()) {
									Log.d("bitmap", "recycle");
									bitmap.recycle();
								}
							} else {
								showMessage(getString(R.string.edit_title));
							}
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
		}

}
