import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The start from the built suite JAR: MicroEmulator reads its manifest, loads the MIDlet it names with
 * the JAR's own class loader and starts it.
 */
public class EMSEditorIT {
	@Test
	public void suiteJarStartsTheGridEditor() throws Exception {
		final File jar = new File(System.getProperty("suite.jar"));
		Headless.main(new String[] {"--rms", "memory", jar.toURI().toString()});
		final MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		assertEquals("EMSEditor", midlet.getClass().getName());
		assertEquals("EMS Editor,,EMSEditor", midlet.getAppProperty("MIDlet-1"));
		assertNotNull(midlet.getClass().getResourceAsStream("/logo.png"));
		Displayable shown = null;
		for (int i = 0; i < 500 && shown == null; i++) {
			Thread.sleep(10);
			shown = Display.getDisplay(midlet).getCurrent();
		}
		assertEquals("GridCanvas", shown.getClass().getName());
	}
}
