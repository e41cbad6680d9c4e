/*
 * Draws and edits a monochrome pixel grid kept in static fields of EMSEditor: a row-major pixels
 * array, a cursor index, the pen state and a draw mode. paint fills the screen with a colour for
 * the draw mode, centres a white grid, blacks out set cells and draws the cursor cell in red with
 * the pen down or blue with it up. handleKey moves the cursor in eight directions with the number
 * pad and arrows. With the pen down it first applies the draw mode to the cell being left, then
 * repaints.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GridCanvas extends Canvas {
	/**
	 * These fields are set once when the canvas is built, so EMSEditor.gridWidth and gridHeight
	 * must already be set and nonzero.
	 */
	int    w = getWidth();
	int    h = getHeight();
	/**
	 * Cell size is the largest that fits both ways; a 128x160 screen with a 16x16 grid gives
	 * min(8, 10) = 8, startx 0 and starty 16.
	 */
	int    pointerSize = Math.min(w / EMSEditor.gridWidth, h / EMSEditor.gridHeight);
	int    startx      = (w - (pointerSize * EMSEditor.gridWidth)) / 2;
	int    starty      = (h - (pointerSize * EMSEditor.gridHeight)) / 2;

	public final void paint(final Graphics g) {

		// Mode 1 sets cells, mode 2 clears them, any other value toggles them.
		if (EMSEditor.drawMode == 1) {
			g.setColor(96, 96, 96);
		} else if (EMSEditor.drawMode == 2) {
			g.setColor(221, 221, 221);
		} else {
			g.setColor(0, 221, 0);
		}
		g.fillRect(0, 0, w, h);

		//Draws the grid background
		g.setColor(255, 255, 255);
		g.fillRect(startx, starty, EMSEditor.gridWidth * pointerSize, EMSEditor.gridHeight * pointerSize);

		//Goes through the points in the array and draws points where necessary
		for (int index = 0; index < EMSEditor.gridWidth * EMSEditor.gridHeight; index++) {
			g.setColor(0, 0, 0);
			if (EMSEditor.pixels[index]) {
				// The x term is index % gridWidth, written without the operator.
				g.fillRect((index - (index / EMSEditor.gridWidth) * EMSEditor.gridWidth) * pointerSize + startx,
						(index / EMSEditor.gridWidth) * pointerSize + starty,
						pointerSize, pointerSize);
			}
		}

		//Draws the pointer where it should be drawn
		if (EMSEditor.penDown) {
			g.setColor(255, 0, 0);
		} else {
			g.setColor(0, 0, 255);
		}
		// The cursor is drawn last so it covers the cell beneath it.
		g.fillRect((EMSEditor.cursor - (EMSEditor.cursor / EMSEditor.gridWidth) * EMSEditor.gridWidth) * pointerSize
				+ startx, EMSEditor.cursor / EMSEditor.gridWidth * pointerSize + starty,
				pointerSize, pointerSize);
	}
	
	/**
	 * Actions run on key release and repeat, not on press.
	 */
	public final void keyRepeated(final int keyCode) {
		handleKey(keyCode);
	}

	public final void keyReleased(final int keyCode) {
		handleKey(keyCode);
	}
	
	/**
	 * Movement keys change the cell being left, not the one reached, so the cursor's final cell is
	 * untouched until the next move or key 5.
	 */
	final void handleKey(final int keyCode) {
		if (keyCode == Canvas.KEY_NUM1) {
			if (EMSEditor.cursor - EMSEditor.gridWidth >= 0) {
				if (EMSEditor.penDown) {
					switch (EMSEditor.drawMode) {
					default:
						EMSEditor.pixels[EMSEditor.cursor] = !(EMSEditor.pixels[EMSEditor.cursor]);
						break;
					case 1:
						EMSEditor.pixels[EMSEditor.cursor] = true;
						break;
					case 2:
						EMSEditor.pixels[EMSEditor.cursor] = false;
						break;
					}
				}
				// In the first column there is no cell to the left, so this step moves straight
				// up; from the top row the cursor jumps to cell 0 without drawing.
				if (EMSEditor.cursor - (EMSEditor.cursor / EMSEditor.gridWidth) * EMSEditor.gridWidth == 0) {
					EMSEditor.cursor = EMSEditor.cursor - EMSEditor.gridWidth;
				} else {
					EMSEditor.cursor = EMSEditor.cursor - EMSEditor.gridWidth - 1;
				}
			} else {
				EMSEditor.cursor = 0;
			}
		} else if (keyCode == Canvas.KEY_NUM2 || keyCode == this.getKeyCode(Canvas.UP)) {
			// From the top row nothing happens, not even drawing.
			if (EMSEditor.cursor - EMSEditor.gridWidth >= 0) {
				if (EMSEditor.penDown) {
					switch (EMSEditor.drawMode) {
					default:
						EMSEditor.pixels[EMSEditor.cursor] = !(EMSEditor.pixels[EMSEditor.cursor]);
						break;
					case 1:
						EMSEditor.pixels[EMSEditor.cursor] = true;
						break;
					case 2:
						EMSEditor.pixels[EMSEditor.cursor] = false;
						break;
					}
				}
				EMSEditor.cursor = EMSEditor.cursor - EMSEditor.gridWidth;
			}
		} else if (keyCode == Canvas.KEY_NUM3) {
			// The condition means the cursor is below the top row; in the last column it moves
			// straight up, and from the top row it jumps to the top-right cell without drawing.
			if (EMSEditor.cursor - EMSEditor.gridWidth + 1 > 0) {
				if (EMSEditor.penDown) {
					switch (EMSEditor.drawMode) {
					default:
						EMSEditor.pixels[EMSEditor.cursor] = !(EMSEditor.pixels[EMSEditor.cursor]);
						break;
					case 1:
						EMSEditor.pixels[EMSEditor.cursor] = true;
						break;
					case 2:
						EMSEditor.pixels[EMSEditor.cursor] = false;
						break;
					}
				}
				if (EMSEditor.cursor - (EMSEditor.cursor / EMSEditor.gridWidth) * EMSEditor.gridWidth == EMSEditor.gridWidth - 1) {
					EMSEditor.cursor = EMSEditor.cursor - EMSEditor.gridWidth;
				} else {
					EMSEditor.cursor = EMSEditor.cursor - EMSEditor.gridWidth + 1;
				}
			} else {
				EMSEditor.cursor = EMSEditor.gridWidth - 1;
			}
		} else if (keyCode == Canvas.KEY_NUM4 || keyCode == this.getKeyCode(Canvas.LEFT)) {
			// The cell is drawn even when the cursor is already in the first column and does not
			// move.
			if (EMSEditor.penDown) {
				switch (EMSEditor.drawMode) {
				default:
					EMSEditor.pixels[EMSEditor.cursor] = !(EMSEditor.pixels[EMSEditor.cursor]);
					break;
				case 1:
					EMSEditor.pixels[EMSEditor.cursor] = true;
					break;
				case 2:
					EMSEditor.pixels[EMSEditor.cursor] = false;
					break;
				}
			}
			if (0 < EMSEditor.cursor - (EMSEditor.cursor / EMSEditor.gridWidth) * EMSEditor.gridWidth) {
				EMSEditor.cursor--;
			}
		} else if (keyCode == Canvas.KEY_NUM5 || keyCode == this.getKeyCode(Canvas.FIRE)) {
			// Key 5 applies the mode whether or not the pen is down.
			switch (EMSEditor.drawMode) {
			default:
				EMSEditor.pixels[EMSEditor.cursor] = !(EMSEditor.pixels[EMSEditor.cursor]);
				break;
			case 1:
				EMSEditor.pixels[EMSEditor.cursor] = true;
				break;
			case 2:
				EMSEditor.pixels[EMSEditor.cursor] = false;
				break;
			}
		} else if (keyCode == Canvas.KEY_NUM6 || keyCode == this.getKeyCode(Canvas.RIGHT)) {
			// As with left, the cell is drawn even at the last column.
			if (EMSEditor.penDown) {
				switch (EMSEditor.drawMode) {
				default:
					EMSEditor.pixels[EMSEditor.cursor] = !(EMSEditor.pixels[EMSEditor.cursor]);
					break;
				case 1:
					EMSEditor.pixels[EMSEditor.cursor] = true;
					break;
				case 2:
					EMSEditor.pixels[EMSEditor.cursor] = false;
					break;
				}
			}
			if (EMSEditor.cursor - (EMSEditor.cursor / EMSEditor.gridWidth) * EMSEditor.gridWidth < EMSEditor.gridWidth - 1) {
				EMSEditor.cursor++;
			}
		} else if (keyCode == Canvas.KEY_NUM7) {
			// Down-left: in the first column it moves straight down; from the bottom row it jumps
			// to the first cell of that row without drawing.
			if (EMSEditor.cursor / EMSEditor.gridWidth < EMSEditor.gridHeight - 1) {
				if (EMSEditor.penDown) {
					switch (EMSEditor.drawMode) {
					default:
						EMSEditor.pixels[EMSEditor.cursor] = !(EMSEditor.pixels[EMSEditor.cursor]);
						break;
					case 1:
						EMSEditor.pixels[EMSEditor.cursor] = true;
						break;
					case 2:
						EMSEditor.pixels[EMSEditor.cursor] = false;
						break;
					}
				}
				if (EMSEditor.cursor - (EMSEditor.cursor / EMSEditor.gridWidth) * EMSEditor.gridWidth == 0) {
					EMSEditor.cursor = EMSEditor.cursor + EMSEditor.gridWidth;
				} else {
					EMSEditor.cursor = EMSEditor.cursor + EMSEditor.gridWidth - 1;
				}
			} else {
				EMSEditor.cursor = EMSEditor.gridWidth * EMSEditor.gridHeight - EMSEditor.gridWidth;
			}
		} else if (keyCode == Canvas.KEY_NUM8 || keyCode == this.getKeyCode(Canvas.DOWN)) {
			// From the bottom row nothing happens.
			if (EMSEditor.cursor + EMSEditor.gridWidth < EMSEditor.gridWidth * EMSEditor.gridHeight) {
				if (EMSEditor.penDown) {
					switch (EMSEditor.drawMode) {
					default:
						EMSEditor.pixels[EMSEditor.cursor] = !(EMSEditor.pixels[EMSEditor.cursor]);
						break;
					case 1:
						EMSEditor.pixels[EMSEditor.cursor] = true;
						break;
					case 2:
						EMSEditor.pixels[EMSEditor.cursor] = false;
						break;
					}
				}
				EMSEditor.cursor = EMSEditor.cursor + EMSEditor.gridWidth;
			}
		} else if (keyCode == Canvas.KEY_NUM9) {
			// Down-right. In the last column this moves straight down, and from the bottom row it jumps
			// to the last cell without drawing.
			if (EMSEditor.cursor + EMSEditor.gridWidth < EMSEditor.gridWidth * EMSEditor.gridHeight) {
				if (EMSEditor.penDown) {
					switch (EMSEditor.drawMode) {
					default:
						EMSEditor.pixels[EMSEditor.cursor] = !(EMSEditor.pixels[EMSEditor.cursor]);
						break;
					case 1:
						EMSEditor.pixels[EMSEditor.cursor] = true;
						break;
					case 2:
						EMSEditor.pixels[EMSEditor.cursor] = false;
						break;
					}
				}
				if (EMSEditor.cursor - (EMSEditor.cursor / EMSEditor.gridWidth) * EMSEditor.gridWidth == EMSEditor.gridWidth - 1) {
					EMSEditor.cursor = EMSEditor.cursor + EMSEditor.gridWidth;
				} else {
					EMSEditor.cursor = EMSEditor.cursor + EMSEditor.gridWidth + 1;
				}
			} else {
				EMSEditor.cursor = EMSEditor.gridWidth * EMSEditor.gridHeight - 1;
			}
		} else if (keyCode == Canvas.KEY_NUM0) {
			// Cycles 0, 1, 2, 0; any value of 2 or more goes to 0.
			EMSEditor.drawMode = (EMSEditor.drawMode >= 2) ? 0 : EMSEditor.drawMode + 1;
		} else if (keyCode == Canvas.KEY_STAR) {
			EMSEditor.penDown = !EMSEditor.penDown;
		} else if (keyCode == Canvas.KEY_POUND) {
			// Toggles between one-pixel cells and the fitted size; if the fitted size is itself 1,
			// it stays 1.
			if (pointerSize > 1) {
				pointerSize = 1;
			} else {
				pointerSize = Math.min(w / EMSEditor.gridWidth,
						h / EMSEditor.gridHeight);
			}
			// Recentres the grid for the new cell size.
			startx = (w - (pointerSize * EMSEditor.gridWidth)) / 2;
			starty = (h - (pointerSize * EMSEditor.gridHeight)) / 2;
		}
		repaint();
	}
}
