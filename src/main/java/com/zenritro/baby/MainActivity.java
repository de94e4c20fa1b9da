/*
 * Shows the app's home screen: a full-screen layout with an ad in the frame l1, five images that
 * each run their own animation, and five buttons faded in with a shared alpha animation. Each
 * button plays a sound, scales itself with bigger_anim and opens one of five baby activities. Back
 * asks for confirmation before finishing, and the ad view is closed when the activity is
 * destroyed. SoundUtil is created in onCreate and used by every click and dialog handler, so those
 * handlers rely on onCreate having run.
 */
package com.zenritro.baby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.wooboo.adlib_android.ImpressionAdView;

public class MainActivity extends Activity {
	
	/**
	 * Holds this activity so the anonymous listeners can build Intents and load animations; it is
	 * set in onCreate before animAlpha first reads it.
	 */
	private Context context;
	private SoundUtil soundUtil;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //隐藏状态
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);
        soundUtil = new SoundUtil(this);
        
        context = this;
        FrameLayout frame = (FrameLayout) findViewById(R.id.l1);
        // The ad view is placed inside the frame l1 with a white background; the remaining
        // arguments are passed to ImpressionAdView as they stand.
        ImpressionAdView.show(context, "YOUR_WOOBOO_APP_ID", frame, 0, 200, Color.WHITE, false, 30);
        
        // Each of the five images has its own animation resource, so they move independently of
        // one another.
        ImageView img1 = (ImageView) findViewById(R.id.img1);
        Animation anim1 = AnimationUtils.loadAnimation(context, R.anim.img1_anim);
        img1.startAnimation(anim1);
        
        ImageView img2 = (ImageView) findViewById(R.id.img2);
        Animation anim2 = AnimationUtils.loadAnimation(context, R.anim.img2_anim);
        img2.startAnimation(anim2);
        
        ImageView img3 = (ImageView) findViewById(R.id.img3);
        Animation anim3 = AnimationUtils.loadAnimation(context, R.anim.img3_anim);
        img3.startAnimation(anim3);
        
        ImageView img4 = (ImageView) findViewById(R.id.img4);
        Animation anim4 = AnimationUtils.loadAnimation(context, R.anim.img4_anim);
        img4.startAnimation(anim4);
        
        ImageView img5 = (ImageView) findViewById(R.id.img5);
        Animation anim5 = AnimationUtils.loadAnimation(context, R.anim.img5_anim);
        img5.startAnimation(anim5);
        
        Button button1 = (Button) findViewById(R.id.button1);
        Button button2 = (Button) findViewById(R.id.button2);
        Button button3 = (Button) findViewById(R.id.button3);
        Button button4 = (Button) findViewById(R.id.button4);
        Button button5 = (Button) findViewById(R.id.button5);
        // All buttons use alpha_anim, but animAlpha loads a fresh Animation for each call, so
        // every button runs its own copy.
        animAlpha(button1);
        animAlpha(button2);
        animAlpha(button3);
        animAlpha(button4);
        animAlpha(button5);
       
        
        // The five listeners differ only in the activity they start; animBigger runs first so the
        // tap sound and scale begin as the next screen is launched.
        button1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				animBigger(v);
				Intent intent = new Intent(context, CarBabyActivity.class);
				startActivity(intent);
			}
		});
        
        button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				animBigger(v);
				Intent intent = new Intent(context,FootballBabyActivity.class);
				startActivity(intent);
			}
		});
        
        button3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				animBigger(v);
				Intent intent = new Intent(context, BasketballBabyActivity.class);
				startActivity(intent);
			}
		});
        
        button4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				animBigger(v);
				Intent intent = new Intent(context, NiceBabyActivity.class);
				startActivity(intent);
			}
		});
        
        button5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				animBigger(v);
				Intent intent = new Intent(context,HengBanBabyActivity.class);
				startActivity(intent);
			}
		});
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Releases the ad view shown in onCreate; NiceBabyActivity pairs show and close the same
    	// way in its own lifecycle.
    	ImpressionAdView.close();
    }
    
    private void animAlpha(View view) {
    	Animation anim = AnimationUtils.loadAnimation(context, R.anim.alpha_anim);
    	view.startAnimation(anim);
    }
    
    /**
     * Shared tap feedback: plays the LILIANGTIAO sound through SoundUtil and scales the tapped
     * view with bigger_anim.
     */
    private void animBigger(View view){
    	soundUtil.play(SoundUtil.LILIANGTIAO, 0);
    	Animation anim = AnimationUtils.loadAnimation(context, R.anim.bigger_anim);
    	view.startAnimation(anim);
    }
    
    /**
     * Does not call super, so back alone never closes this screen; only the positive dialog button
     * calls finish, and the negative one just dismisses. Opening the dialog plays XUANZHONG, and
     * both buttons play LILIANGTIAO.
     */
    @Override
    public void onBackPressed() {
    	soundUtil.play(SoundUtil.XUANZHONG, 0);
    	new AlertDialog.Builder(this)
    		.setIcon(getResources().getDrawable(R.drawable.meg_icon))
    		.setTitle(getString(R.string.leavetitle))
    		.setMessage(getString(R.string.leavemes))
    		.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					soundUtil.play(SoundUtil.LILIANGTIAO, 0);
					finish(); 
				}
			})
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					soundUtil.play(SoundUtil.LILIANGTIAO, 0);
					dialog.dismiss();
				}
			})
    		.show();
    }
    
}
