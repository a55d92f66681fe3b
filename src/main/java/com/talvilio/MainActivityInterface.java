/*
 * Calls the host makes into its fragment: completions, player setup, hiding navigation.
 */
package com.talvilio;

public interface MainActivityInterface {
	public void onaudioFinish();
	public void onaudioFinish2();
	public void setPlayers(int id1, int id2);
	public void hidenextandPreviou();
}
