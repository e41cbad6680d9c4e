import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * What the editor does, each through the MIDlet as MicroEmulator starts it (headless,
 * in-process), the keys and commands a user presses, and what the phone's screen shows.
 */
public class EMSEditorTest {
	private static final int WHITE = 0xffffff, BLACK = 0, BLUE = 0x0000ff, RED = 0xff0000;
	private static final int GREEN = 0x00dd00, DARK_GREY = 0x606060, LIGHT_GREY = 0xdddddd;

	private static GridCanvas firstGrid;
	private static Image      firstScreen;

	private EMSEditor     midlet;
	private DisplayAccess access;
	private GridCanvas    grid;

	@BeforeClass
	public static void startOnce() throws Exception {
		// The first start of all, before any test has pressed a key.
		new EMSEditorTest().startMidlet();
	}

	@Before
	public void startAgain() throws Exception {
		// The picture lives in static fields, which a new MIDlet in this JVM shares with the
		// last test's: clear them as a new phone session has them.
		EMSEditor.pixels = new boolean[EMSEditor.gridWidth * EMSEditor.gridHeight];
		EMSEditor.cursor = 0;
		EMSEditor.drawMode = 0;
		EMSEditor.penDown = false;
		startMidlet();
	}

	private void startMidlet() throws Exception {
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "EMSEditor"});
		midlet = (EMSEditor) MIDletBridge.getCurrentMIDlet();
		access = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		grid = (GridCanvas) shown();
		if (firstGrid == null) {
			firstGrid = grid;
			firstScreen = screen();
		}
	}

	// Display.setCurrent takes effect on the emulator's event thread, in turn with callSerially.
	private Displayable shown() throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(midlet).callSerially(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
		return Display.getDisplay(midlet).getCurrent();
	}

	// As the phone's soft key does: the command of that label on the current screen.
	private void press(final String label) {
		final Vector commands = access.getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			final Command c = ((CommandUI) commands.elementAt(i)).getCommand();
			if (c.getLabel().equals(label)) {
				access.commandAction(c, access.getCurrent());
				return;
			}
		}
		fail("no command " + label);
	}

	// What the phone shows now, painted as the emulator paints its screen.
	private Image screen() {
		final Image image = Image.createImage(access.getCurrent().getWidth(), access.getCurrent().getHeight());
		access.paint(image.getGraphics());
		return image;
	}

	private static int rgb(final Image image, final int x, final int y) {
		final int[] argb = new int[1];
		image.getRGB(argb, 0, 1, x, y, 1, 1);
		return argb[0] & 0xffffff;
	}

	// The painted colour at the centre of a cell.
	private int cell(final Image image, final int index) {
		final int half = grid.pointerSize / 2;
		return rgb(image, grid.startx + (index % EMSEditor.gridWidth) * grid.pointerSize + half,
				grid.starty + (index / EMSEditor.gridWidth) * grid.pointerSize + half);
	}

	private void keys(final int... keyCodes) {
		for (int i = 0; i < keyCodes.length; i++) {
			grid.keyReleased(keyCodes[i]);
		}
	}

	private void assertPixels(final int... set) {
		final boolean[] expected = new boolean[EMSEditor.gridWidth * EMSEditor.gridHeight];
		for (int i = 0; i < set.length; i++) {
			expected[set[i]] = true;
		}
		for (int i = 0; i < expected.length; i++) {
			assertEquals("pixel " + i, expected[i], EMSEditor.pixels[i]);
		}
	}

	@Test
	public void startShowsBlankFittedCentredGridWithBlueCursorOnCellZero() {
		grid = firstGrid;
		final int size = grid.pointerSize, w = grid.getWidth(), h = grid.getHeight();
		assertEquals("largest cells that fit", Math.min(w, h) / EMSEditor.gridWidth, size);
		assertTrue("centred", Math.abs(w - 2 * grid.startx - EMSEditor.gridWidth * size) <= 1
				&& Math.abs(h - 2 * grid.starty - EMSEditor.gridHeight * size) <= 1);
		assertEquals(BLUE, cell(firstScreen, 0));
		for (int i = 1; i < EMSEditor.pixels.length; i++) {
			assertEquals("cell " + i, WHITE, cell(firstScreen, i));
		}
	}

	@Test
	public void keysMoveOneCellStraightOrDiagonally() {
		keys(Canvas.KEY_NUM6, Canvas.KEY_NUM8, grid.getKeyCode(Canvas.RIGHT), grid.getKeyCode(Canvas.DOWN));
		assertEquals(34, EMSEditor.cursor);
		keys(Canvas.KEY_NUM4, grid.getKeyCode(Canvas.LEFT), Canvas.KEY_NUM2);
		assertEquals(16, EMSEditor.cursor);
		grid.keyRepeated(grid.getKeyCode(Canvas.UP));
		assertEquals(0, EMSEditor.cursor);
		keys(Canvas.KEY_NUM9, Canvas.KEY_NUM9, Canvas.KEY_NUM7, Canvas.KEY_NUM3, Canvas.KEY_NUM1);
		assertEquals(17, EMSEditor.cursor);
		assertPixels();
		assertEquals(BLUE, cell(screen(), 17));
	}

	@Test
	public void penDownAppliesTheModeToEachCellLeft() {
		keys(Canvas.KEY_STAR, Canvas.KEY_NUM6, Canvas.KEY_NUM6, Canvas.KEY_NUM8);
		assertPixels(0, 1, 2);
		final Image image = screen();
		assertEquals(RED, cell(image, 18));
		assertEquals(BLACK, cell(image, 1));
		// Toggle mode clears a cell that is passed over again.
		keys(Canvas.KEY_NUM2, Canvas.KEY_NUM4);
		assertPixels(0, 1, 18);
		keys(Canvas.KEY_STAR, Canvas.KEY_NUM4);
		assertPixels(0, 1, 18);
		assertEquals(BLUE, cell(screen(), 0));
	}

	@Test
	public void zeroCyclesDrawModeShownInBorder() {
		// Actual size leaves a border around the grid.
		keys(Canvas.KEY_POUND);
		final int[] borders = {GREEN, DARK_GREY, LIGHT_GREY, GREEN};
		for (int i = 0; i < borders.length; i++) {
			assertEquals(i % 3, EMSEditor.drawMode);
			assertEquals(borders[i], rgb(screen(), 0, 0));
			keys(Canvas.KEY_NUM0);
		}
		// Set mode keeps a set cell set, clear mode clears it, both with the pen down.
		keys(Canvas.KEY_STAR, Canvas.KEY_NUM5, Canvas.KEY_NUM6, Canvas.KEY_NUM4);
		assertPixels(0, 1);
		keys(Canvas.KEY_NUM0, Canvas.KEY_NUM6);
		assertPixels(1);
	}

	@Test
	public void fiveOrFireMarksTheCursorCellWithPenUp() {
		final int fire = grid.getKeyCode(Canvas.FIRE);
		keys(Canvas.KEY_NUM5);
		assertPixels(0);
		keys(fire);
		assertPixels();
		keys(Canvas.KEY_NUM0, Canvas.KEY_NUM5, Canvas.KEY_NUM5);
		assertPixels(0);
		keys(Canvas.KEY_NUM0, fire, Canvas.KEY_NUM5);
		assertPixels();
		assertEquals(0, EMSEditor.cursor);
	}

	@Test
	public void poundSwitchesActualSizeAndBackRecentred() {
		final int fitted = grid.pointerSize, w = grid.getWidth(), h = grid.getHeight();
		keys(Canvas.KEY_NUM5, Canvas.KEY_NUM6, Canvas.KEY_POUND);
		assertEquals(1, grid.pointerSize);
		assertEquals((w - EMSEditor.gridWidth) / 2, grid.startx);
		assertEquals((h - EMSEditor.gridHeight) / 2, grid.starty);
		final Image image = screen();
		assertEquals(GREEN, rgb(image, grid.startx - 1, grid.starty));
		assertEquals(BLACK, rgb(image, grid.startx, grid.starty));
		assertEquals(BLUE, rgb(image, grid.startx + 1, grid.starty));
		assertEquals(WHITE, rgb(image, grid.startx + 2, grid.starty));
		keys(Canvas.KEY_POUND);
		assertEquals(fitted, grid.pointerSize);
		assertEquals((w - EMSEditor.gridWidth * fitted) / 2, grid.startx);
	}

	// Which scroll arrows the About screen shows: "^" at the top, "v" at the bottom.
	private String arrows(final AboutCanvas about) {
		final Image image = screen();
		final int x = about.getWidth() - 9;
		return (rgb(image, x, 2) != WHITE ? "^" : "") + (rgb(image, x, about.getHeight() - 2) != WHITE ? "v" : "");
	}

	@Test
	public void aboutShowsLogoScrollsWholeLinesToBothEndsThenBackKeepsPicture() throws Exception {
		keys(Canvas.KEY_NUM5, Canvas.KEY_NUM9);
		press("About");
		final AboutCanvas about = (AboutCanvas) shown();
		assertEquals(32, Image.createImage("/logo.png").getWidth());
		assertEquals("v", arrows(about));
		about.keyReleased(Canvas.KEY_NUM2);
		assertEquals(0, about.scroll);
		final int[] down = {Canvas.KEY_NUM8, Canvas.KEY_NUM6, about.getKeyCode(Canvas.DOWN), about.getKeyCode(Canvas.RIGHT)};
		for (int i = 0; !arrows(about).equals("^"); i++) {
			assertTrue("stops scrolling", i < 20);
			about.keyRepeated(down[i % 4]);
			assertEquals(-1 - i, about.scroll);
		}
		// The last of the five lines is on screen, and scrolling further does nothing.
		final int end = about.scroll;
		assertTrue(about.y + (5 + end) * about.fontH <= about.getHeight() + 1);
		about.keyReleased(Canvas.KEY_NUM8);
		assertEquals(end, about.scroll);
		final int[] up = {Canvas.KEY_NUM2, Canvas.KEY_NUM4, about.getKeyCode(Canvas.UP), about.getKeyCode(Canvas.LEFT)};
		for (int i = 0; i < -end; i++) {
			about.keyReleased(up[i % 4]);
		}
		assertEquals(0, about.scroll);
		assertEquals("v", arrows(about));
		press("Back");
		assertSame(grid, shown());
		assertPixels(0);
		assertEquals(17, EMSEditor.cursor);
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		press("Exit");
		for (int i = 0; i < 500 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
			Thread.sleep(10);
		}
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void startAfterPauseKeepsScreenSizePictureAndCursor() throws Exception {
		keys(Canvas.KEY_NUM5, Canvas.KEY_NUM6);
		keys(Canvas.KEY_POUND);
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		MIDletBridge.getMIDletAccess(midlet).startApp();
		assertSame(grid, shown());
		assertEquals(1, grid.pointerSize);
		assertPixels(0);
		assertEquals(1, EMSEditor.cursor);
	}

	@Test
	public void movesStopAtTheEdgesAndDiagonalsFollowTheEdgeRules() {
		keys(Canvas.KEY_NUM2, grid.getKeyCode(Canvas.LEFT));
		assertEquals(0, EMSEditor.cursor);
		final int[][] fromKeyTo = {
				{5, Canvas.KEY_NUM1, 0}, {5, Canvas.KEY_NUM3, 15}, {32, Canvas.KEY_NUM1, 16},
				{31, Canvas.KEY_NUM3, 15}, {15, Canvas.KEY_NUM9, 31}, {250, Canvas.KEY_NUM9, 255},
				{16, Canvas.KEY_NUM7, 32}, {250, Canvas.KEY_NUM7, 240}, {255, Canvas.KEY_NUM6, 255},
				{255, Canvas.KEY_NUM8, 255}};
		for (int i = 0; i < fromKeyTo.length; i++) {
			EMSEditor.cursor = fromKeyTo[i][0];
			keys(fromKeyTo[i][1]);
			assertEquals("from " + fromKeyTo[i][0], fromKeyTo[i][2], EMSEditor.cursor);
		}
		// With the pen down, moves that stop and diagonal jumps leave the picture alone; left and
		// right apply the pen before the edge test, so they toggle the edge cell in place.
		EMSEditor.cursor = 0;
		keys(Canvas.KEY_STAR, Canvas.KEY_NUM2, Canvas.KEY_NUM4);
		assertPixels(0);
		keys(Canvas.KEY_NUM4);
		assertPixels();
		EMSEditor.cursor = 5;
		keys(Canvas.KEY_NUM3, Canvas.KEY_NUM6);
		assertPixels(15);
		EMSEditor.cursor = 250;
		keys(Canvas.KEY_NUM7, Canvas.KEY_NUM8);
		assertPixels(15);
	}
}
