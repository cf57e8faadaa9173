/*
 * Checks the main menu on a fresh start with no lines, and opens the about screen to check the
 * version and a line count of 0. It then picks Konec and checks that the emulator no longer holds
 * the midlet it started.
 */
package cz.ellarel.mhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest extends Phone {

	@Test
	public void startsWithMenuAboutAndEnd() throws Exception {
		assertEquals("Jízdní řády MHD", current().getTitle());
		assertEquals("Vyhledávání\nZáložky\nEditace linek\nO aplikaci\nKonec\n", text());

		pick("O aplikaci");
		await("O aplikaci");
		assertTrue(text(), text().contains("Verze: 1.0\n"));
		assertTrue(text(), text().contains("Počet linek: 0"));
		press("OK");
		await("Jízdní řády MHD");
		pick("Konec");
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
