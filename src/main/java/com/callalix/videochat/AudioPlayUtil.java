/*
 * Plays a looping ring tone through one shared MediaPlayer held by a lazily created singleton;
 * starting again first stops and releases the previous player.
 */
package com.callalix.videochat;

import android.content.Context;
import android.media.MediaPlayer;

import com.callalix.xf.R;

/**
 * 音频播放的工具类,单例,同时只能有一次音频在播放
 */
public class AudioPlayUtil {

	private static AudioPlayUtil instance;
	public static AudioPlayUtil the(){
		if(instance == null){
			instance = new AudioPlayUtil();
		}
		return instance;
	}
	private MediaPlayer mediaPlayer;
	/**
	 * 播放呼叫铃声
	 * @param context 上下文
	 */
	public void playCallAudio(Context context){
		if(mediaPlayer != null){
			stopCallAudio();
		}
		mediaPlayer = MediaPlayer.create(context,R.raw.ring);
		mediaPlayer.setLooping(true);
		mediaPlayer.start();
	}
	/**
	 * 停止响铃
	 */
	public void stopCallAudio(){
		if(mediaPlayer != null){
			mediaPlayer.stop();
			// Releasing frees the player, and nulling the field makes a repeated stop call do
			// nothing.
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
