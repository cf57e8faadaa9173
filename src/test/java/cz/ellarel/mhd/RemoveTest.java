/*
 * Downloads two lines, removes Bus_44 after marking it, then removes the remaining line without
 * marking anything, and checks the message shown for an empty list.
 */
package cz.ellarel.mhd;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class RemoveTest extends Phone {

	@Test
	public void removesPickedLine() throws Exception {
		download("Praha", "Tram_9");
		download("Brno", "Bus_44");
		pick("Editace linek");
		pick("Mazání linek");
		List lines = (List) await("Mazání linek");
		assertEquals("Tram_9\nBus_44\n", text());
		lines.setSelectedIndex(index(lines, "Bus_44"), true);
		press("Vymazat");
		await("Mazání linek");
		assertEquals("Tram_9\n", text());
		// With Bus_44 gone, Vymazat acts on Tram_9, the only line left.
		press("Vymazat");
		await("Mazání linek");
		assertEquals("Není dostupná žádná linka. Je pořeba si stáhnout data.", text());
		press("Zpět");
		await("Editace linek");
	}
}
