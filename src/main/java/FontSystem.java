/*
 * Loads the numbered texts of one language from a resource into a shared table, and draws and
 * measures text in two small system fonts. initialize must run before any call that looks up a
 * text by id, because the table's entries start out null. The draw and width methods index FONTS
 * and COLOURS directly, so font and colour must each be 0 or 1.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

///////////////////////////////////////////////////////////////
// FontSystem
// Used: The text table and all text drawing, in the phone's own fonts
///////////////////////////////////////////////////////////////
public final class FontSystem
{
	//=================================================
	// Fields
	//=================================================
	// Texts by id, read from /text<language>.txt, one "id=text" a line
	public static String[]	texts 	= new String[92];
	// Font 0 plain, font 1 bold; colour 0 white, colour 1 the highlight
	public static final Font[] FONTS = {
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL),
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL)
	};
	private static final int[] COLOURS = {0xFFFFFF, 0xFFCC00};

	//=================================================
	// Methods
	//=================================================
	public static void initialize(MainMIDlet midlet, String language, boolean load)
	{
		// With load false the table keeps whatever it already holds.
		if (!load) {return;}
		try
		{
			// Reads until the stream ends or the 4096-byte buffer is full. At that point read is
			// asked for zero bytes and returns 0, so bytes past 4096 are never read.
			InputStream in = midlet.getClass().getResourceAsStream("/text" + language + ".txt");
			byte[] data = new byte[4096];
			int size = 0;
			for (int n; (n = in.read(data, size, data.length - size)) > 0;) {size += n;}
			in.close();
			String table = new String(data, 0, size, "UTF-8");
			// Each pass takes one line, from start up to the next '\n' or the end of the table.
			// For "12=Options", equals is 2, so texts[12] becomes "Options".
			for (int start = 0, end; start < table.length(); start = end + 1)
			{
				if ((end = table.indexOf('\n', start)) < 0) {end = table.length();}
				int equals = table.indexOf('=', start);
				// A line with no '=' before its end, or with nothing before the '=', is skipped.
				// trim drops a trailing '\r' and spaces.
				if (equals > start && equals < end)
				{
					texts[Integer.parseInt(table.substring(start, equals))] = table.substring(equals + 1, end).trim();
				}
			}
		}
		catch (Exception e)
		{
			// A non-numeric id, an id of 92 or more, or a missing resource ends the load here, and
			// the lines after it stay unset.
			e.printStackTrace();
		}
	}
///////////////////////////////////////////////////////////////

	public static int getTextWidth(int id, int font)
	{
		return FONTS[font].stringWidth(texts[id]);
	}
///////////////////////////////////////////////////////////////

	public static int getStringWidth(String string, int font, int colour)
	{
		// The colour does not change the width
		return FONTS[font].stringWidth(string);
	}
///////////////////////////////////////////////////////////////

	public static void drawText(int id, int font, int x, int y, Graphics graphics)
	{
		// Texts drawn by id always use colour 0, white.
		drawString(texts[id], x, y, font, 0, graphics);
	}
///////////////////////////////////////////////////////////////

	public static void drawString(String string, int x, int y, int font, int colour, Graphics graphics)
	{
		graphics.setFont(FONTS[font]);
		graphics.setColor(COLOURS[colour]);
		graphics.drawString(string, x, y, Graphics.TOP | Graphics.LEFT);
	}
///////////////////////////////////////////////////////////////
}
