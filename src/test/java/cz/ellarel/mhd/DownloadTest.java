/*
 * Downloads Tram_9 from the Praha folder and checks that it leaves the download list and that its
 * stored record reads back with number 9. Picking the last remaining line then empties the folder,
 * which brings up an error. Finally it checks that both the line count and the search list hold
 * both lines.
 */
package cz.ellarel.mhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.Test;

import cz.ellarel.mhd.logic.Line;

public class DownloadTest extends Phone {

	@Test
	public void downloadsLinesOfAFolder() throws Exception {
		pick("Editace linek");
		pick("Stáhnout nové");
		press("Pokračovat");
		await("Linky ke stažení");
		assertEquals("Brno\nPraha\n", text());
		pick("Praha");
		List lines = (List) await("Linky ke stažení");
		assertEquals("Tram_22\nTram_9\n", text());
		// Marks Tram_9 on the multiple-choice list, so the Stáhnout command downloads it.
		lines.setSelectedIndex(index(lines, "Tram_9"), true);
		press("Stáhnout");
		await("Linky ke stažení");
		assertEquals("Tram_22\n", text());
		assertEquals("9", new Line("Tram_9").getNumber());
		// Picking the last line downloads it, and the emptied list gives way to the "Chyba" alert.
		pick("Tram_22");
		await("Chyba");
		assertEquals("Není dostupná žádná linka ke stažení.", text());
		press("Zpět");
		await("Linky ke stažení");
		assertEquals("Brno\nPraha\n", text());
		press("Zpět");
		press("Zpět");
		pick("O aplikaci");
		await("O aplikaci");
		assertTrue(text(), text().endsWith("Počet linek: 2"));
		press("OK");
		pick("Vyhledávání");
		await("Vyber linku");
		// Tram_9 comes before Tram_22 here, unlike the server's sorted list.
		assertEquals("Tram_9\nTram_22\n", text());
	}
}
