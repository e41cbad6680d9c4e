/*
 * Shows a scrollable about screen: a centred logo image with five lines of text beneath it, moved
 * one font line at a time by the keys. The first paint fixes the screen size and the top of the
 * text block; later paints reuse them. handleKey changes the scroll offset within limits that
 * paint also uses to decide which arrows to draw.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AboutCanvas extends Canvas {
	private Font f;
	/**
	 * Lines scrolled, zero or negative; each step moves the drawing by one font height.
	 */
	int  scroll		= 0;
	/**
	 * y is the top of the text block, at least 96 and later rounded to a multiple of fontH.
	 */
	int  w, h, fontH, y = 0;
	boolean startFl = true;

	public final void paint(Graphics g) {
		// Only the first paint records the size, so the text position stays fixed while scrolling.
		if (startFl) {
			startFl = false;
			w = g.getClipWidth();
			h = g.getClipHeight();

			y = h;
			if (y < 96) {
				y = 96;
			}
		}
		int colour = g.getColor();
		// Clears the clip area with white to remove old display items
		g.setColor(255, 255, 255);
		g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g
				.getClipHeight());
		// Restores the previously set color
		g.setColor(colour);

		f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		g.setFont(f);
		fontH = f.getHeight();

		// Rounds y up to a multiple of the font height, e.g. 96 with fontH 13 becomes 104; after
		// the first paint it is already a multiple, so the loop does not run.
		while (y % fontH != 0) {
			y++;
		}
		// The extra pixel keeps the arrow rows below the top edge; the arrows add abs(scroll *
		// fontH) to stay on screen while the content moves.
		g.translate(0, scroll * fontH + 1);
		try {
			g.drawImage(Image.createImage("/logo.png"), w / 2, h / 2,
					Graphics.HCENTER | Graphics.VCENTER);
		} catch (IOException exc) {
		}
		g.drawString("EMS Editor v1.0", 6, y, Graphics.TOP | Graphics.LEFT);
		g.drawString("Copyright \u00a9 2005", 6, y + fontH, Graphics.TOP
				| Graphics.LEFT);
		g.drawString("by Jane Doe", 6, y + fontH * 2, Graphics.TOP
				| Graphics.LEFT);
		g.drawString("web@author.example", 6, y + fontH * 3, Graphics.TOP
				| Graphics.LEFT);
		g.drawString("http://author.example", 6, y + fontH * 4, Graphics.TOP
				| Graphics.LEFT);

		// True once scroll is -1 or less, meaning content is hidden above.
		if (scroll * fontH + fontH <= 0) {
			//Draws the up-pointing triangle to make the up arrow.
			g.drawLine(w - 6, Math.abs(scroll * fontH) + 4, w
					- 12, Math.abs(scroll * fontH) + 4);
			g.drawLine(w - 7, Math.abs(scroll * fontH) + 3, w
					- 11, Math.abs(scroll * fontH) + 3);
			g.drawLine(w - 8, Math.abs(scroll * fontH) + 2, w
					- 10, Math.abs(scroll * fontH) + 2);
			g.drawLine(w - 9, Math.abs(scroll * fontH) + 1, w
					- 9, Math.abs(scroll * fontH) + 1);
		}
		// True while the text bottom (y + 5 * fontH) is still below the screen: with h 80, y 96
		// and fontH 12 the limit is -76, so scroll can fall to -7.
		if (scroll * fontH > (fontH * 5 + y - h) * -1) {
			//Draws the down-pointing triangle to make the down arrow.
			g.drawLine(w - 9, Math.abs(scroll * fontH) + h - 3, w
					- 9, Math.abs(scroll * fontH) + h - 3);
			g.drawLine(w - 8, Math.abs(scroll * fontH) + h - 4, w
					- 10, Math.abs(scroll * fontH) + h - 4);
			g.drawLine(w - 7, Math.abs(scroll * fontH) + h - 5, w
					- 11, Math.abs(scroll * fontH) + h - 5);
			g.drawLine(w - 6, Math.abs(scroll * fontH) + h - 6, w
					- 12, Math.abs(scroll * fontH) + h - 6);
		}
	}
	
	final void handleKey(final int keyCode) {
		if (getGameAction(keyCode) == UP || getGameAction(keyCode) == LEFT
				|| keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.KEY_NUM4) {
			if (scroll * fontH + fontH <= 0) scroll++;
		} else if (getGameAction(keyCode) == DOWN
				|| getGameAction(keyCode) == RIGHT
				|| keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.KEY_NUM6) {
			if (scroll * fontH > (fontH * 5 + y - h) * -1) scroll--;
		}
		repaint();
	}
	
	/**
	 * Keys act on release and repeat, not on press.
	 */
	public final void keyReleased(final int keyCode) {
		handleKey(keyCode);
	}

	public final void keyRepeated(final int keyCode) {
		handleKey(keyCode);
	}
}
