/*
 * Pages through a fixed list of drawable backgrounds with swipe gestures, building pages lazily:
 * onCreate adds only the first page to a ViewFlipper, and onFling appends a new page when the
 * current index reaches the newest one built. The activity is its own GestureDetector listener and
 * passes its touch events to the detector, so onFling drives all navigation, starting a pair of
 * rotate animations and a sound per move. The counters num, count, nowCount and n are shared
 * between onFling and the options menu, where n picks the drawable that is decoded and either
 * saved as a JPEG or set as the wallpaper.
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
import android.view.GestureDetector.OnGestureListener;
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

public class NiceBabyActivity extends Activity implements OnGestureListener{
	
	private GestureDetector detector;				//手势探测器
	private ViewFlipper flipper;					//控件切换器
	/**
	 * Mirrors flipper.getChildCount(); onCreate sets it and onFling refreshes it after appending a
	 * page, and the bounds checks compare num against it. Being static, it keeps its last value
	 * across instances until onCreate resets it.
	 */
	public static int count = 0;							//获取控件数量
	private int mCenterX = 160;						//中央坐标
	private int mCenterY = 0;						//中央坐标
	/**
	 * Compared against the horizontal gap in pixels between the fling's down point and up point.
	 */
	int VALUE_DISTANCE = 50;						//判定为滑动的距离 
	int VALUE_SPEED = 10;							//移动速度
	/**
	 * Stays within 0..count-1 because of the clamps at the end of each fling branch.
	 */
	private int num = 0;							//用于标记控件位置
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Index of the newest page built so far; it starts at 0 because onCreate builds only the page
	 * for ncrids[0].
	 */
	private int nowCount; 
	private Bitmap bitmap=null;
	private String imageName; 
	private BitmapFactory.Options bOptions;
	/**
	 * Holds 23 ids in page order, with jl24 first and no jl13.
	 */
	private int ncrids[]=new int[]{
			R.drawable.jl24,
			R.drawable.jl1,
			R.drawable.jl2,
			R.drawable.jl3,
			R.drawable.jl4,
			R.drawable.jl5,
			R.drawable.jl6,
			R.drawable.jl7,
			R.drawable.jl8,
			R.drawable.jl9,
			R.drawable.jl10,
			R.drawable.jl11,
			R.drawable.jl12,
			R.drawable.jl14,
			R.drawable.jl15,
			R.drawable.jl16,
			R.drawable.jl17,
			R.drawable.jl18,
			R.drawable.jl19,
			R.drawable.jl20,
			R.drawable.jl21,
			R.drawable.jl22,
			R.drawable.jl23
	};
	/**
	 * Net count of forward moves, lowered by each backward move; the menu reads 0 as the fixed h5
	 * image and any other value as ncrids[n-1].
	 */
	private int n=0;
	private SoundUtil soundUtil;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.jiali_baby);
		soundUtil = new SoundUtil(this);
		
		// TARGET_HEAP_UTILIZATION is applied before any page backgrounds are loaded.
		VMRuntime.getRuntime().setTargetHeapUtilization(TARGET_HEAP_UTILIZATION); 
		context = this;
        // The single-argument GestureDetector uses this activity as its listener; onTouchEvent
        // below feeds it events.
        detector = new GestureDetector(this);
        flipper = (ViewFlipper) findViewById(R.id.layoutswitcher);
        ImpressionAdView.show(context, "YOUR_WOOBOO_APP_ID", flipper, 0, 0, Color.WHITE, false, 30);
        layoutInflater = LayoutInflater.from(context);
        bOptions=new BitmapFactory.Options();
        LinearLayout layout = new LinearLayout(context);
        // Each page is a fresh LinearLayout filled from mylayout and given a background; this
        // first one shows ncrids[0].
        layoutInflater.inflate(R.layout.mylayout, layout);
        layout.setBackgroundResource(ncrids[0]);
        flipper.addView(layout);
        // count is read back from the flipper instead of being set to 1, so it covers every child
        // the flipper holds.
        count = flipper.getChildCount();  
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImpressionAdView.close();
	}
	
	/**
	 * Writes bitmap as a quality-100 JPEG named imageName under your_baby_images: on /sdcard when
	 * external storage is mounted, otherwise in the app's files directory, with a matching
	 * message. An existing file of that name is overwritten. If the stream cannot be opened, it
	 * returns without any message. After a successful flush it shows the message with the full
	 * path and recycles the bitmap, so callers must not use the bitmap afterwards.
	 */
	private void saveImage(Bitmap bitmap,String imageName){
		String path = null;
		String mes = null;
		//sd卡是否处于挂在状态
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			path = "/sdcard/your_baby_images/";
			mes = getString(R.string.save_sdcard_msg);
		} else {
			path = context.getFilesDir() + "/your_baby_images/";
			mes = getString(R.string.save_native_msg);
		}
		File file = new File(path);
		if (!file.exists()) {
			// The mkdirs result is only logged; if it fails, opening the stream fails below and
			// the method returns.
			Log.d("mkdirs", file.mkdirs()+"");
		}
		path = path + imageName;
		File file1 = new File(path);
		if (!file1.exists()) {
			try {
				file1.createNewFile();
			} catch (IOException e) { 
				e.printStackTrace();
			}
		}
		FileOutputStream fOut = null;
        try {
                fOut = new FileOutputStream(file1);
        } catch (FileNotFoundException e) {
                e.printStackTrace();
        }
        if (fOut == null) {
                return;
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        try {
                fOut.flush();
                showMessage(mes + path);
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
	
	/************************** Title 左移 ****************************/	
	public void leftMoveHandle() { // 左移动画设置
		// Forward move: page num turns out and page num+1 turns in, each with a Rotate3d over 1000
		// ms, held at its end by setFillAfter. onFling calls this only when num < count-1, so page
		// num+1 exists.
		Rotate3d leftOut = new Rotate3d(0, -90, 0, 0, mCenterX, mCenterY);
		Rotate3d leftIn = new Rotate3d(90, 0, 0, 0, mCenterX, mCenterY);
		leftOut.setFillAfter(true);
		leftOut.setDuration(1000);
		leftIn.setFillAfter(true);
		leftIn.setDuration(1000);
		flipper.getChildAt(num).startAnimation(leftOut);
		flipper.getChildAt(num + 1).startAnimation(leftIn);
	}

	/************************** Title 右移 ****************************/	
	public void rightMoveHandle() { // 右移动画设置
		// Backward move, with the signs of the first two Rotate3d arguments reversed relative to
		// leftMoveHandle; page num turns out and page num-1 turns in, and onFling calls it only
		// when num > 0.
		Rotate3d rightOut = new Rotate3d(0, 90, 0, 0, mCenterX, mCenterY);
		Rotate3d rightIn = new Rotate3d(-90, 0, 0, 0, mCenterX, mCenterY);
		rightOut.setFillAfter(true);
		rightOut.setDuration(1000);
		rightIn.setFillAfter(true);
		rightIn.setDuration(1000);
		flipper.getChildAt(num).startAnimation(rightOut);
		flipper.getChildAt(num - 1).startAnimation(rightIn);
	}
    /************************** Title 手势监听 **************************/
	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true marks the down event handled, so onTouchEvent reports the gesture as
		// consumed.
		return true;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.d("num", num+"");
		Log.d("count", count+"");	
		System.gc();
		// Finger moving left counts as forward: e1 is the down point and e2 the up point, so a
		// down at x 300 and an up at x 200 give 100 > 50, which passes if the x speed is also
		// above 10.
		if (e1.getX() - e2.getX() > VALUE_DISTANCE && Math.abs(velocityX) > VALUE_SPEED) {
			if(num >= 0 & num < count- 1){
				// Counts forward moves but stops at the number of ids, so save and wallpaper use at
				// most the last of ncrids.
				n++;
				if (n>ncrids.length) {
					n = ncrids.length;
				}
				// When num equals nowCount, a page with ncrids[num+1] is appended and nowCount
				// advances; for example, num 0 appends jl1. At num 22, the last index, ncrids[22]
				// is reused. Pages are never removed, so returning to an index below nowCount just
				// flips.
				if (num<ncrids.length) {
					if (num==nowCount) {
						LinearLayout layout = new LinearLayout(context);
				        layoutInflater.inflate(R.layout.mylayout, layout);
				        if (num==ncrids.length-1) {
				        	layout.setBackgroundResource(ncrids[num]);
						}else {
							layout.setBackgroundResource(ncrids[num+1]);
						}
				        flipper.addView(layout);
				        nowCount++;
					}
					// Refreshed so the clamp below and later flings see the appended page.
					count = flipper.getChildCount();
					leftMoveHandle();
					flipper.showNext();// 下一个
					soundUtil.play(SoundUtil.HUAGUO, 0);
					num = num+1;
					// Drops the reference to any decoded bitmap; the menu decodes a new one from n
					// each time.
					bitmap=null;
				}
				
			}
			// Clamps num to the last page: with count 3, a num of 3 or more becomes 2.
			if (num >= count - 1){
				num = count - 1;
			}
		} else if (e2.getX() - e1.getX() > VALUE_DISTANCE && Math.abs(velocityX) > VALUE_SPEED) {
			System.gc();
			if (num < count && num > 0){
				// After one forward and one backward move, n is 0 again and the menu falls back to
				// h5.
				n--;
				rightMoveHandle();
				flipper.showPrevious();
				soundUtil.play(SoundUtil.HUAGUO, 0);
				num = num-1;
				bitmap=null;
			}
			if (num < 0){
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
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector's result is returned as the activity's own touch result.
		return detector.onTouchEvent(event);
	}
	/**
	 * Shows text as a long toast, centered vertically, built from toast_layout with the meg_icon
	 * image.
	 */
	private void showMessage(String string) {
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
	/**
	 * Reports success or failure with a toast; the bitmap is recycled only when setWallpaper
	 * succeeds.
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
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu.FIRST saves the image and Menu.FIRST+1 sets the wallpaper; onOptionsItemSelected
		// matches these ids.
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, getString(R.string.save_in_native));
		menu.add(Menu.NONE, Menu.FIRST+1, Menu.NONE, getString(R.string.set_wall_image));
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d("bitmap num",n+"");
		switch (item.getItemId()) {
		case Menu.FIRST:
			showEditDialog(context);
			break;
			
		case Menu.FIRST+1:
			// Same choice as the save dialog: after three forward moves n is 3, so ncrids[2], jl2,
			// is decoded.
			if (n == 0) {
				bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.h5,bOptions);//默认图片
			} else {
				bitmap=BitmapFactory.decodeResource(getResources(), ncrids[n-1],bOptions);//当前所选图片
			}
			setWallImage(bitmap);
			break; 
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Asks for a file name and keeps it in imageName. On confirm, a non-empty name decodes the
	 * image chosen by n and saves it as the name plus .jpg; an empty name only shows the
	 * edit_title text again as a toast.
	 */
	private void showEditDialog(Context context) {
		final EditText input = new EditText(context);
		new AlertDialog.Builder(context)
		.setTitle(R.string.edit_title)
		.setView(input)
		.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				imageName=input.getText().toString();
				dialog.dismiss();
				if (imageName!=null&&!imageName.equals("")) {
					if (n == 0) {
						bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.h5,bOptions);//默认图片
					} else {
						bitmap=BitmapFactory.decodeResource(getResources(), ncrids[n-1],bOptions);//当前所选图片
					}
					saveImage(bitmap, imageName+".jpg");
					// saveImage already recycles the bitmap after a successful flush, hence the
					// isRecycled check before recycling here.
					if (bitmap != null &&!bitmap.isRecycled()) {
						Log.d("bitmap", "recycle");
						bitmap.recycle();
					}
				}else {
					showMessage(getString(R.string.edit_title));
				}
			}
		})
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create()
		.show();
	}
	/**
	 * The ratio of live data to heap size that the Dalvik VM is asked to aim for in onCreate.
	 */
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
}
