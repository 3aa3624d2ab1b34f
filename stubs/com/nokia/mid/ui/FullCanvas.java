// A plain stand-in for the phone's own Nokia UI API (com.nokia.mid.ui.FullCanvas): a Canvas
// that covers the whole screen. No registry serves the real one.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
	protected FullCanvas()
	{
		setFullScreenMode(true);
	}
}
