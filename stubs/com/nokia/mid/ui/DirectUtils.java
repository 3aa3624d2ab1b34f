// A plain stand-in for the phone's own Nokia UI API (com.nokia.mid.ui.DirectUtils): hands out a
// DirectGraphics for a Graphics.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public final class DirectUtils
{
	public static DirectGraphics getDirectGraphics(Graphics graphics)
	{
		return new DirectGraphics() {};
	}
}
