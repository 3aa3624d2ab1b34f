///////////////////////////////////////////////////////////////
// Hero
// Used: The reaper that the player moves and swings
///////////////////////////////////////////////////////////////
public final class Hero
{
	//=================================================
	// Fields
	//=================================================
	// 0 standing, 1 walking, 2 swinging, 3 appearing (not hurt)
	public byte			state 		= 0;
	public int			energy 		= 100;
	public int			x 			= 0;
	public int			y 			= 0;
	// ms left of a swing or of appearing
	public long			stateTimer 	= 0;

	//=================================================
	// Methods
	//=================================================
	public final void appear(int x, int y)
	{
		this.x = x;
		this.y = y;
		energy = 100;
		state = 3;
		stateTimer = 1500;
	}
///////////////////////////////////////////////////////////////

	public final void update(int keyMask, long frameTime, int width, int height)
	{
		// When the timer of a swing or of appearing runs out, the hero stands again.
		if (state >= 2 && (stateTimer -= frameTime) <= 0) {state = 0;}
		// Fire (64) starts a 300 ms swing only from standing or walking.
		if (keyMask == 64 && state < 2)
		{
			state = 2;
			stateTimer = 300;
		}
		switch (keyMask)
		{
			case 1: y -= 3; break;
			case 2: y += 3; break;
			case 4: x -= 3; break;
			case 8: x += 3; break;
			// No key or combined keys move nothing, and then the clamping below is skipped too.
			default: return;
		}
		// Walking is set only from standing, so moving during a swing keeps the swing.
		if (state == 0) {state = 1;}
		// The portrait (16x24) stays between the energy bar and the bottom line
		x = Math.max(8, Math.min(width - 8, x));
		y = Math.max(22, Math.min(height - 28, y));
	}
///////////////////////////////////////////////////////////////
}
