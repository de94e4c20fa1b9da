/*
 * Loads three short sound effects into one SoundPool at construction, keyed by the class
 * constants, and plays them at the music stream's current volume level. initAudio creates the pool
 * and map before loading, so loadSfx only works after initSounds.
 */
package com.zenritro.baby;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

//实现播放简短背景音乐
public class SoundUtil {
	public static final int XUANZHONG = 5; //选中音效
	public static final int LILIANGTIAO = 7;  //力量条音效
	public static final int HUAGUO = 6;  //划过音效
	
	private SoundPool soundPool;  
	private HashMap<Integer, Integer> soundPoolMap;
	private AudioManager  mgr;
	private Context context;

	//构造函数
	public SoundUtil(Context context){
		this.context = context;
		initAudio();
	}
	
	//初始化音乐播放器
	public void initAudio(){
		initSounds();
		loadSfx(R.raw.xuanzhong, XUANZHONG);
		loadSfx(R.raw.liliangtiao, LILIANGTIAO);
		loadSfx(R.raw.huaguo, HUAGUO);
	}
	
	//初始化 SoundPool
	public void initSounds() {
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 6);
		soundPoolMap = new HashMap<Integer, Integer>();
		mgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	}

	//载入音乐文件
	public void loadSfx(int rawid, int ID) {
		// Maps the constant to the sample ID returned by load; the constant also becomes the load
		// priority argument.
		soundPoolMap.put(ID, soundPool.load(context, rawid, ID));
	}

	//播放音乐	
	public void play(int sound, int uLoop) {
		// The sound must be a loaded constant, since unboxing a missing key throws.
		int id = soundPoolMap.get(sound);      
		// Current level over maximum, e.g. 5 of 15 gives 0.33 for both channels.
		float volume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ (float) mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// A loop of 0 plays once and -1 loops forever; a rate of 1 is normal speed.
		soundPool.play(id, volume, volume, 1, uLoop, 1f);
	}

	//释放资源
	public void close(){
		soundPool.release();
	}
}
