// A plain stand-in for the phone's own Nokia UI API (com.nokia.mid.sound.Sound): a tone player
// that accepts the game's tones and stays silent.
package com.nokia.mid.sound;

public class Sound
{
	public Sound(byte[] data, int type)
	{
	}

	public void play(int loop)
	{
	}

	public void stop()
	{
	}

	public void setGain(int gain)
	{
	}
}
