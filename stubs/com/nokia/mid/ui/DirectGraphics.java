// A plain stand-in for the phone's own Nokia UI API (com.nokia.mid.ui.DirectGraphics). The game
// only keeps a reference to it, so it has no members here.
package com.nokia.mid.ui;

public interface DirectGraphics
{
}
