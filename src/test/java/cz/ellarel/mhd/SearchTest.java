/*
 * Searches departures by line, direction, stop and hour over three downloaded lines and checks the
 * text the app shows. It covers the hour lists per interval with footnote letters, moving to the
 * previous and next hour, and the info screen with and without an end of validity. It also checks
 * that stops and directions a line does not serve are left out.
 */
package cz.ellarel.mhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class SearchTest extends Phone {

	@BeforeClass
	public static void downloadLines() throws Exception {
		download("Praha", "Tram_9");
		download("Praha", "Tram_22");
		// a line with letters after its number that runs only in its second direction
		Files.write(timetables.resolve("Brno/Bus_5A.txt"), ("number: 5A\ndate: 2026-09-01\ninterval: Pracovní dny\n"
				+ "direction: |\ndirection: Lesná | Mendlovo náměstí\nstop: Mendlovo náměstí | -1 | 9\n"
				+ "stop: Hlavní nádraží | -1 | 6\nstop: Lesná | -1 | 0\n").getBytes(StandardCharsets.UTF_8));
		// Bus_5A's file is written into the served copy of the timetables just before its
		// download; its first direction line is empty.
		download("Brno", "Bus_5A");
	}

	@Test
	public void showsDeparturesAtPickedStopAndHour() throws Exception {
		pick("Vyhledávání");
		await("Vyber linku");
		// Bus_5A comes first, then Tram_9 before Tram_22.
		assertEquals("Bus_5A\nTram_9\nTram_22\n", text());
		pick("Tram_9");
		await("Vyber směr");
		assertEquals("směr Spojovací\nsměr Sídliště Řepy\n", text());
		pick("směr Spojovací");
		await("Vyber zastávku");
		assertEquals("Sídliště Řepy\nAnděl\nNárodní divadlo\nVáclavské náměstí\n", text());
		pick("Anděl");
		pick("7");
		await("Tram_9 7h");
		// 6:55 reaches Anděl at 7:01; from 7:00 trips need 2 minutes more; 7:55 comes at 8:03
		assertEquals("Pracovní dny\n1 13a 23 33 43 53\nSobota, neděle\n36\n"
				+ "\nVysvětlivky: \na - nízkopodlažní vůz\n", text());
		// The previous-hour command is labelled with the hour it moves to, and ">> 7h" moves back.
		press("<< 6h");
		await("Tram_9 6h");
		// An interval with no departure in the hour shows "nejede" instead of minutes.
		assertEquals("Pracovní dny\n16 31 46\nSobota, neděle\nnejede\n", text());
		press(">> 7h");
		await("Tram_9 7h");
		press("Info");
		await("Hledaný spoj informace");
		assertTrue(text(), text().startsWith("Linka č.: 9\nSměr: Spojovací\nZastávka: Anděl\nHodina: 7\n\n"
				+ "Pracovní dny\n1 13a 23 33 43 53\n"));
		// The end of validity is written as day.month.year without leading zeros.
		assertTrue(text(), text().endsWith("Platnost do: \n30.6.2027"));
		press("Zpět");
		press("Zpět");
		// Two Zpět presses lead from the info screen through the departures back to the hour list.
		await("Vyber hodinu");
		press("Zpět");
		press("Zpět");
		pick("směr Sídliště Řepy");
		await("Vyber zastávku");
		// The other direction lists the same stops in reverse order.
		assertEquals("Spojovací\nVáclavské náměstí\nNárodní divadlo\nAnděl\n", text());
		press("Zpět");
		press("Zpět");
		press("Zpět");
		await("Jízdní řády MHD");
	}

	@Test
	public void leavesOutTripsAndStopsNotServed() throws Exception {
		pick("Vyhledávání");
		pick("Tram_9");
		pick("směr Spojovací");
		pick("Národní divadlo");
		pick("7");
		await("Tram_9 7h");
		// the 7:25 trip ends before Národní divadlo; the time offset of Anděl holds further on
		assertEquals("Pracovní dny\n5 17a 27 47 57\nSobota, neděle\n40\n"
				+ "\nVysvětlivky: \na - nízkopodlažní vůz\n", text());
		press("Hlavní menu");
		pick("Vyhledávání");
		pick("Tram_22");
		pick("směr Bílá Hora");
		await("Vyber zastávku");
		// Malovanka is not served towards Bílá Hora; no end of validity
		assertEquals("Nádraží Hostivař\nKarlovo náměstí\n", text());
		pick("Karlovo náměstí");
		pick("8");
		press("Info");
		await("Hledaný spoj informace");
		assertTrue(text(), text().contains("Pracovní dny\n16 46\n"));
		// With no end of validity, the info screen has no "Platnost do" row at all.
		assertTrue(text(), !text().contains("Platnost do"));
		press("Zpět");
		press("Hlavní menu");
		pick("Vyhledávání");
		pick("Bus_5A");
		await("Vyber směr");
		// Only the second direction of Bus_5A is offered, since its first is empty.
		assertEquals("směr Mendlovo náměstí\n", text());
		pick("směr Mendlovo náměstí");
		await("Vyber zastávku");
		// Mendlovo náměstí, where this direction ends, is left out of the stop list.
		assertEquals("Lesná\nHlavní nádraží\n", text());
		press("Zpět");
		press("Zpět");
		press("Zpět");
		await("Jízdní řády MHD");
	}
}
