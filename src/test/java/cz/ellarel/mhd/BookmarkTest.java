/*
 * Downloads Tram_9 and drives the bookmark screens. It checks the empty list, then creates a
 * bookmark whose name defaults to the picked stop. It checks that a blank name is refused, adds
 * two more bookmarks, opens the first one and finally deletes it.
 */
package cz.ellarel.mhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class BookmarkTest extends Phone {

	@Test
	public void createsOpensAndDeletesBookmark() throws Exception {
		download("Praha", "Tram_9");
		pick("Záložky");
		await("Záložky");
		assertTrue(text(), text().startsWith("Nejsou dostupné žádné záložky."));
		press("Zpět");

		pick("Vyhledávání");
		pick("Tram_9");
		pick("směr Spojovací");
		pick("Anděl");
		// Picks hour 7 on the hour list, so the departures screen that follows is titled "Tram_9
		// 7h".
		pick("7");
		press("Vytvoř záložku");
		TextField name = (TextField) ((Form) await("Záložky")).get(0);
		assertEquals("Anděl", name.getString());
		press("Uložit");
		await("Tram_9 7h");
		press("Vytvoř záložku");
		name = (TextField) ((Form) await("Záložky")).get(0);
		// A name of a single space is refused with the "Chyba" alert, after which the bookmark
		// form is shown again for another try.
		name.setString(" ");
		press("Uložit");
		await("Chyba");
		assertEquals("Záložka existuje nebo není vyplněna.", text());
		name = (TextField) ((Form) await("Záložky")).get(0);
		name.setString("Domov 2");
		press("Uložit");
		press("Vytvoř záložku");
		name = (TextField) ((Form) await("Záložky")).get(0);
		name.setString("Park 1");
		press("Uložit");
		press("Hlavní menu");

		pick("Záložky");
		await("Záložky");
		assertEquals("Anděl\nDomov 2\nPark 1\n", text());
		press("Zvolit");
		// An opened bookmark shows the current hour rather than the saved one, so the expected
		// title is built from the clock.
		await("Tram_9 " + Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + "h");
		press("Info");
		await("Hledaný spoj informace");
		assertTrue(text(), text().startsWith("Linka č.: 9\nSměr: Spojovací\nZastávka: Anděl\n"));
		press("Zpět");
		press("Hlavní menu");
		pick("Záložky");
		// With nothing chosen on the list, Vymazat removes the first entry, Anděl.
		press("Vymazat");
		await("Záložky");
		assertEquals("Domov 2\nPark 1\n", text());
	}
}
