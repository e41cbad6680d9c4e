import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. Holds the picture and the editor state that GridCanvas reads and writes, and
 * switches between the grid editor and the About screen.
 */
public final class EMSEditor extends MIDlet implements CommandListener {
	// Static and initialised here, because GridCanvas's field initialisers read the grid size.
	static int       gridWidth  = 16;
	static int       gridHeight = 16;
	static boolean[] pixels     = new boolean[gridWidth * gridHeight];
	static int       cursor     = 0;
	static int       drawMode   = 0;
	static boolean   penDown    = false;

	private GridCanvas  grid;
	private AboutCanvas about;
	private final Command aboutCommand = new Command("About", Command.SCREEN, 1);
	private final Command exitCommand  = new Command("Exit", Command.EXIT, 1);
	private final Command backCommand  = new Command("Back", Command.BACK, 1);

	public final void startApp() {
		// The phone calls startApp again after pauseApp; the screens it shows then are kept.
		if (grid == null) {
			grid = new GridCanvas();
			grid.addCommand(aboutCommand);
			grid.addCommand(exitCommand);
			grid.setCommandListener(this);
			about = new AboutCanvas();
			about.addCommand(backCommand);
			about.setCommandListener(this);
			Display.getDisplay(this).setCurrent(grid);
		}
	}

	public final void pauseApp() {
	}

	public final void destroyApp(final boolean unconditional) {
	}

	public final void commandAction(final Command c, final Displayable d) {
		if (c == aboutCommand) {
			Display.getDisplay(this).setCurrent(about);
		} else if (c == backCommand) {
			Display.getDisplay(this).setCurrent(grid);
		} else if (c == exitCommand) {
			destroyApp(true);
			notifyDestroyed();
		}
	}
}
