/*
 * Downloads three lines and checks that none needs an update. It then moves two server files to a
 * later date, updates one marked line and then all of them. The stored dates are read back each
 * time through Line's header-only constructor.
 */
package cz.ellarel.mhd;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;

import javax.microedition.lcdui.List;

import org.junit.Test;

import cz.ellarel.mhd.logic.Line;

public class UpdateTest extends Phone {

	@Test
	public void updatesLinesNewerOnServer() throws Exception {
		download("Praha", "Tram_9");
		download("Praha", "Tram_22");
		download("Brno", "Bus_44");
		pick("Editace linek");
		pick("Aktualizace linek");
		press("Pokračovat");
		// An empty title prefix matches whatever new screen comes next, here the alert.
		await("");
		assertEquals("Všechny linky jsou aktuální.", text());
		press("Zpět");

		redate("Praha/Tram_9.txt");
		redate("Brno/Bus_44.txt");
		pick("Aktualizace linek");
		press("Pokračovat");
		List lines = (List) await("Linky k aktualizaci");
		assertEquals(2, lines.size());
		lines.setSelectedIndex(index(lines, "Tram_9"), true);
		// Passes when either line sits at index 0, whichever order the two come in.
		assertEquals(0, index(lines, "Bus_44") * index(lines, "Tram_9"));
		press("Aktualizovat");
		await("Linky k aktualizaci");
		assertEquals("Bus_44\n", text());
		// Only the marked line took the later date; Bus_44 keeps its old one until "Aktualizovat
		// vše".
		assertEquals("2026-10-01", day(new Line("Tram_9", true)));
		assertEquals("2026-09-01", day(new Line("Bus_44", true)));
		press("Aktualizovat vše");
		await("");
		assertEquals("Všechny linky jsou aktuální.", text());
		assertEquals("2026-10-01", day(new Line("Bus_44", true)));
		// Tram_22 was never redated, so the update leaves its date as it was.
		assertEquals("2026-09-01", day(new Line("Tram_22", true)));
	}

	private static void redate(String file) throws Exception {
		Path path = timetables.resolve(file);
		String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
		// Only the date field's text is replaced with a later day, which makes the server offer
		// the line for update.
		Files.write(path, text.replace("date: 2026-09-01", "date: 2026-10-01").getBytes(StandardCharsets.UTF_8));
	}

	private static String day(Line line) {
		// getDate's milliseconds are formatted in this machine's zone, the same zone the server
		// uses for midnight.
		return new SimpleDateFormat("yyyy-MM-dd").format(line.getDate());
	}
}
