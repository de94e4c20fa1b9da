/*
 * Shows a full-screen series of basketball pictures that the user swipes through, and lets the
 * user save a picture chosen by the current position as a JPEG or set it as the wallpaper. Each
 * page is a LinearLayout with a drawable background inside a ViewFlipper. The first page is added
 * in onCreate, and later pages are appended one at a time as the user flings forward. Touches go
 * through a GestureDetector to onFling, which moves num (the shown child), n (the menu's picture)
 * and nowCount (pages appended) together, animates the turn with two Rotate3d animations and plays
 * a sound. The options menu decodes the picture picked by n and passes it to saveImage or
 * setWallImage, which recycle it.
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

public class BasketballBabyActivity extends Activity implements
		GestureDetector.OnGestureListener {

	private int mCenterX = 160; // 旋转中心的x坐标
	private int mCenterY = 0; // 旋转中心的y坐标
	/**
	 * Built in onCreate with this activity as its listener; onTouchEvent feeds it every touch so
	 * that flings reach onFling.
	 */
	private GestureDetector detector;
	/**
	 * Minimum horizontal travel, in pixels, between the down and up events for onFling to count a
	 * swipe.
	 */
	int VALUE_DISTANCE = 50;
	/**
	 * Minimum absolute horizontal fling velocity, in pixels per second, for a swipe to count.
	 */
	int VALUE_SPEED = 10;
	private ViewFlipper flipper;
	private Context context;
	/**
	 * Index of the flipper child on screen; onFling keeps it between 0 and count - 1.
	 */
	private int num = 0;
	private LayoutInflater layoutInflater;
	/**
	 * Number of children in the flipper, refreshed after each append; it is static, so one value
	 * is shared by every instance of this class.
	 */
	public static int count;
	/**
	 * Last decoded picture; it is set to null on each page turn and replaced by each menu action.
	 */
	private Bitmap bitmap = null;
	private BitmapFactory.Options bOptions;
	private SoundUtil soundUtil;
	/**
	 * Page backgrounds: child k shows lqrids[k] for k up to 13, and child 14, appended when
	 * leaving page 13, reuses lqrids[13].
	 */
	private int[] lqrids = {R.drawable.lq1,R.drawable.lq2,R.drawable.lq3,R.drawable.lq4,R.drawable.lq5,R.drawable.lq6,R.drawable.lq7,R.drawable.lq8,R.drawable.lq9,R.drawable.lq10,R.drawable.lq11,R.drawable.lq12,R.drawable.lq13,R.drawable.lq14};
	private String imageName;
	/**
	 * Number of pages appended after the first; a page is appended only when num equals it, so
	 * revisiting earlier pages never adds duplicates.
	 */
	private int nowCount;
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.basketball_baby);
		soundUtil = new SoundUtil(this);
		// Asks the Dalvik runtime to aim for 75% heap utilization while the large backgrounds are
		// decoded.
		VMRuntime.getRuntime().setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);
		context = this;
		detector = new GestureDetector(this);
		flipper = (ViewFlipper) findViewById(R.id.layoutswitcher);
		ImpressionAdView.show(context, "YOUR_WOOBOO_APP_ID", flipper,
				0, 0, Color.WHITE, false, 30);
		layoutInflater = LayoutInflater.from(context);
		bOptions = new BitmapFactory.Options();
		// The first page always uses lqrids[0]; onFling appends the later pages.
		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundResource(lqrids[0]);
		flipper.addView(layout);
		count = flipper.getChildCount();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		//关闭自定义广告
		ImpressionAdView.close();		
	}

	// 保存图片到本地
	private void saveImage(Bitmap bitmap, String imageName) {
		FileOutputStream fOut = null;
		String msg;
		String localPath;
		// Uses the fixed /sdcard folder when external storage is mounted, otherwise the app's
		// private files directory; the matching message string is put in front of the final path
		// in the toast.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			localPath = "/sdcard/your_baby_images/";
			msg = getString(R.string.save_sdcard_msg);
		} else {
			localPath = context.getFilesDir() + "/your_baby_images/";
			msg = getString(R.string.save_native_msg);
		}
		File imageFolder = new File(localPath);
		// Creates the folder tree on the first save and logs whether mkdirs succeeded; a failure
		// only shows up later, when the stream cannot be opened.
		if (!imageFolder.exists()) {
			Log.d("mkdirs", imageFolder.mkdirs() + "");
		}
		localPath += imageName;
		File imageFile = new File(localPath);
		// An existing file with the same name is kept and then overwritten by the stream below.
		if (!imageFile.exists()) {
			try {
				imageFile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		try {
			fOut = new FileOutputStream(imageFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// If the file could not be opened, the method returns silently, with no message and no
		// recycling of the bitmap.
		if (fOut == null) {
			return;
		}
		// Writes JPEG at the highest quality setting, 100.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
			showMessage(msg + localPath);
			// Recycles the bitmap it was given, so the caller must check isRecycled before
			// recycling again.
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

	public void leftMoveHandle() {
		// Forward turn: child num gets a Rotate3d whose first two arguments run 0 to -90, and
		// child num + 1 gets one running 90 to 0, both lasting 1000 ms and holding their end
		// state; child num + 1 must already exist, which onFling ensures by appending first.
		Rotate3d outRotation = new Rotate3d(0, -90, 0, 0, mCenterX, mCenterY);
		Rotate3d inRotation = new Rotate3d(90, 0, 0, 0, mCenterX, mCenterY);
		outRotation.setFillAfter(true);
		outRotation.setDuration(1000);
		inRotation.setFillAfter(true);
		inRotation.setDuration(1000);
		flipper.getChildAt(num).startAnimation(outRotation);
		flipper.getChildAt(num + 1).startAnimation(inRotation);
	}

	public void rightMoveHandle() {
		// Mirror of leftMoveHandle for a backward turn: child num goes 0 to 90 and child num - 1
		// comes in from -90, so num must be at least 1.
		Rotate3d outRotation = new Rotate3d(0, 90, 0, 0, mCenterX, mCenterY);
		Rotate3d inRotation = new Rotate3d(-90, 0, 0, 0, mCenterX, mCenterY);
		outRotation.setFillAfter(true);
		outRotation.setDuration(1000);
		inRotation.setFillAfter(true);
		inRotation.setDuration(1000);
		flipper.getChildAt(num).startAnimation(outRotation);
		flipper.getChildAt(num - 1).startAnimation(inRotation);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true lets detector.onTouchEvent report the down event as consumed.
		return true;
	}

	/**
	 * Picture index for the menu. 0 means the default picture, and k means lqrids[k - 1]. It rises
	 * on each forward turn, is capped at 14 (the number of ids), and drops on each backward turn.
	 */
	private int n = 0;
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.d("num", num + "");
		Log.d("count", count + ""); // 输出图片的总数
		System.gc();

		// Forward swipe: the finger moved more than 50 px to the left and fast enough; the else
		// branch runs the same test to the right.
		if ((e1.getX() - e2.getX() > VALUE_DISTANCE)
				&& Math.abs(velocityX) > VALUE_SPEED) {
			// Turns only when a child after num exists, that is num < count - 1.
			if (num < count - 1 & num >= 0) {
				// n rises before the bound check below, so it can move even when no page is
				// appended; once it reaches 14 it stays there, pointing the menu at lqrids[13].
				n++;
				if(n>lqrids.length){
					n=lqrids.length;
				}
				if (num < lqrids.length) {
					// Appends only when standing on the newest page. For example, num = 0 and
					// nowCount = 0 appends lqrids[1] and makes nowCount 1; after going back, a
					// forward swipe from 0 finds nowCount = 1 and reuses the existing child.
					if (num == nowCount) {
						LinearLayout nextLayout = new LinearLayout(context);
						// At num = 13 there is no lqrids[14], so the appended page repeats
						// lqrids[13].
						if (num == (lqrids.length-1)) {
							nextLayout.setBackgroundResource(lqrids[num]);
						} else {
							nextLayout
									.setBackgroundResource(lqrids[num + 1]);
						}
						flipper.addView(nextLayout);
						nowCount++;
					}
					// count is refreshed before leftMoveHandle, which needs child num + 1.
					count = flipper.getChildCount();
					leftMoveHandle();
					soundUtil.play(SoundUtil.HUAGUO, 0);
					flipper.showNext();
					num++;
					bitmap = null;
				}
			}
			if (num >= count - 1) {
				num = count - 1;
			}

		} else if ((e2.getX() - e1.getX() > VALUE_DISTANCE)
				&& Math.abs(velocityX) > VALUE_SPEED) {
			System.gc();
			// Turns back only from a page above 0; n drops together with num so that the menu
			// follows.
			if (num < count && num > 0) {
				n--;
				rightMoveHandle();
				flipper.showPrevious();
				soundUtil.play(SoundUtil.HUAGUO, 0);
				num--;
				bitmap = null;
			}
			if (num < 0)
				num = 0;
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

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch on the activity goes through the detector, and its result is returned.
		return detector.onTouchEvent(event);
	}

	private void showMessage(String string) {
		// Builds the toast body from toast_layout, with the message icon and the given text, shown
		// for the long duration and centered vertically.
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast_layout,
				(ViewGroup) findViewById(R.id.toast_layout_root));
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

	private void setWallImage(Bitmap bitmap) {
		try {
			// On IOException only the failure message is shown, so the bitmap is not recycled on
			// that path.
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu.FIRST and Menu.FIRST + 1 are the cases handled in onOptionsItemSelected.
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, getString(R.string.save_in_native));
		menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, getString(R.string.set_wall_image));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d("bitmap num", n + "");
		switch (item.getItemId()) {
		case Menu.FIRST:
			showEditDialog(context);
			break;
		case Menu.FIRST + 1:
			// The picture comes from n, not num: n = 0 decodes R.drawable.h2, and n = k decodes
			// lqrids[k - 1], so n = 3 gives lqrids[2].
			if (n == 0) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.h2, bOptions);
			} else {
				bitmap = BitmapFactory.decodeResource(getResources(),
						lqrids[n - 1], bOptions);
			}
			setWallImage(bitmap);
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 显示编辑对话框
	 */

	private void showEditDialog(Context mContext) {
		// The typed name becomes the file name, with .jpg appended in the save call below.
		final EditText input = new EditText(mContext);
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.edit_title)
				.setView(input)
				.setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								imageName = input.getText().toString();
								dialog.dismiss();
								// An empty name saves nothing and shows the edit_title string as a
								// toast instead.
								if (imageName != null
										&& !imageName.equals("")) {
									if (n == 0) {
										bitmap = BitmapFactory
												.decodeResource(
														getResources(),
														R.drawable.h2,
														bOptions);
									} else {
										bitmap = BitmapFactory
												.decodeResource(
														getResources(),
														lqrids[n - 1],
														bOptions);
									}
									// Decoding waits until a name is given; the same n rule as the
									// wallpaper item picks the picture.
									saveImage(bitmap, imageName + ".jpg");
									// saveImage already recycles after a good flush, so this check
									// covers the paths where it returned early or flush failed.
									if (bitmap != null && !bitmap.isRecycled()) {
										Log.d("bitmap", "recycle");
										bitmap.recycle();
									}
								} else {
									showMessage(getString(R.string.edit_title));
								}

							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
	}
}
