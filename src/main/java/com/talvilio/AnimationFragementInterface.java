/*
 * Requests a fragment sends its host to play an audio resource on one of two channels.
 */
package com.talvilio;

public interface AnimationFragementInterface {
	public void player1(int audioID);
	public void player2(int audioID);	
}
