/*
 * Shows one hour of departures for the chosen stop, with one block for each named schedule
 * interval and footnotes for the symbols that appear in them. The shared DepartureBuilder carries
 * line, direction, stop and hour. Previous-hour and next-hour commands change its hour and build a
 * new form. Other commands open an info form, a bookmark-save form, the hour picker or the main
 * menu.
 */
package cz.ellarel.mhd;

import cz.ellarel.mhd.logic.DepartureBuilder;
import cz.ellarel.mhd.logic.Footnote;
import cz.ellarel.mhd.logic.Utils;

import java.util.Calendar;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * Form for displaying search results for departures.
 */
public final class ConnectionInfoForm extends Form implements CommandListener {

	private MIDlet midlet = null;
	private Display display = null;
	private DepartureBuilder query = null;
	private final Command backCommand = new Command("Zpět", Command.BACK, 2);
	/**
	 * Has the same label as backCommand but is a separate object. It is added only to the info
	 * form, and commandAction tells the two apart by identity.
	 */
	private final Command closeCommand = new Command("Zpět", Command.BACK, 2);
	private final Command mainMenuCommand = new Command("Hlavní menu",
			Command.EXIT, 3);
	private final Command infoCommand = new Command("Info", Command.SCREEN, 5);
	private final Command createBookmarkCommand = new Command("Vytvoř záložku",
			Command.SCREEN, 5);
	private Command nextHourCommand = null;
	private Command prevHourCommand = null;

	/**
	 * Calculates departures and displays list of them.
	 * 
	 * @param m
	 * @param d
	 */
	public ConnectionInfoForm(MIDlet m, DepartureBuilder d) {
		super(d.getSchedule().getName() + " " + d.getHour() + "h ("
				+ Utils.currentTime() + ")");

		String s = null;
		byte hour = d.getHour();

		query = d;
		midlet = m;
		display = Display.getDisplay(m);

		this.addCommand(backCommand);
		this.addCommand(mainMenuCommand);
		this.addCommand(infoCommand);
		this.addCommand(createBookmarkCommand);
		this.setCommandListener(this);

		// departures for every entry of the line's schedule
		String[] intervals = d.getSchedule().getIntervalNames();
		for (int i = 0; i < intervals.length; i++) {
			if (i == 0) {
				// Seen symbols are cleared once before the first interval, so buildNotes reports
				// only symbols collected while formatting this hour.
				d.clearSymbols();
			}
			if (intervals[i] != null) {
				append(intervals[i] + "\n");
				s = d.formatDepartures(i);
				// add info about granularity if are more than 12 departures.
				int amt = Utils.split(s, ' ').length;
				if (amt > 12 && amt <= 15) {
					s = "jede každé 4-5 min.";
				} else if (amt > 15 && amt <= 20) {
					s = "jede každé 3-4 min.";
				} else if (amt > 20) {
					s = "jede každé 1-3 min.";
				}
				append((s.length() == 0 ? "nejede" : s) + "\n");
			}
		}

		append(buildNotes(d));

		if (hour <= 23) {
			// The hour wraps around the day. From 23 the next command reads ">> 0h", and from 0
			// the previous one reads "<< 23h", matching the arithmetic in commandAction.
			byte tmpHour = hour != 23 ? (byte) (hour + 1) : 0;
			nextHourCommand = new Command(">> " + tmpHour + "h", Command.SCREEN,
					4);
			this.addCommand(nextHourCommand);
		}

		if (hour >= 0) {
			byte tmpHour = hour != 0 ? (byte) (hour - 1) : 23;
			prevHourCommand = new Command("<< " + tmpHour + "h", Command.SCREEN,
					4);
			this.addCommand(prevHourCommand);
		}

	}

	/**
	 * Generates string with text notes after departures.
	 * 
	 * @param d
	 *            [DepartureBuilder] - query, contains seen symbols (called
	 *            after calling <code>formatDepartures</code>).
	 * @return [String] consisting footnotes.
	 */
	private String buildNotes(DepartureBuilder d) {
		StringBuffer sb = new StringBuffer();
		// With no symbols seen there is nothing to explain, so the caller appends an empty string.
		if (d.getSeenSymbols().size() == 0) {
			return "";
		}

		sb.append("\n").append("Vysvětlivky: ").append("\n");
		Footnote[] fn = d.getSchedule().getSymbols(d.getDirection());
		for (int i = 0; i < fn.length; i++) {
			// Only footnotes for the current direction whose one-character symbol was seen are
			// listed, in the order getSymbols returns them.
			if (d.getSeenSymbols().contains(new String(new char[] { fn[i].getSymbol() }))) {
				sb.append(fn[i].getSymbol()).append(" - ").append(fn[i].getText())
						.append("\n");
			}
		}
		return sb.toString();
	}

	/**
	 * Creates informational form.
	 * 
	 * @param d
	 */
	private final Form buildInfoForm(DepartureBuilder d) {
		Form f = new Form("Hledaný spoj informace");
		f.setCommandListener(this);

		f.append("Linka č.: " + d.getSchedule().getNumber() + "\n");
		String[] dirs = d.getSchedule().getDirection(d.getDirection());
		// Index 1 of the direction pair is what is shown as the direction name.
		f.append("Směr: " + dirs[1] + "\n");
		f.append("Zastávka: "
				+ d.getSchedule().getStops()[d.getStopIndex()] + "\n");
		f.append("Hodina: " + d.getHour() + "\n");
		f.append("\n");

		String[] s = d.getSchedule().getIntervalNames();
		for (int i = 0; i < s.length; i++) {
			f.append(s[i] + "\n");
			// formatDepartures runs again for each interval without clearing symbols first, so the
			// notes below cover the symbols gathered here.
			String departures = d.formatDepartures(i);
			f.append((departures.length() == 0 ? "nejede" : departures) + "\n");
		}

		// add text notes after departures
		String notes = buildNotes(d);
		f.append((notes.equals("")) ? "\n" : notes);

		if (d.getSchedule().hasValidity()) {
			Calendar c = Calendar.getInstance();
			c.setTime(d.getSchedule().getValidUntil());

			f.append("Platnost do: \n"
					+ (c.get(Calendar.DAY_OF_MONTH) + ".")
					+ (c.get(Calendar.MONTH) + 1) + "."
					+ c.get(Calendar.YEAR));
		}
		f.addCommand(closeCommand);
		f.setCommandListener(this);
		return f;
	}

	/**
	 * Handles commands from buttons.
	 */
	public void commandAction(Command c, Displayable d) {
		if (c == mainMenuCommand) {
			display.setCurrent(((Main) midlet).getMenuScreen());
		} else if (c == backCommand) {
			display.setCurrent(new HourPickerForm(midlet, query));
		} else if (c == prevHourCommand) {
			// The hour is changed on the shared query before the new form is built, so later back
			// or bookmark actions use the new hour too.
			query.setHour((byte) (query.getHour() == 0 ? 23 : query.getHour() - 1));
			display.setCurrent(new ConnectionInfoForm(midlet, query));
		} else if (c == nextHourCommand) {
			query.setHour((byte) (query.getHour() == 23 ? 0 : query.getHour() + 1));
			display.setCurrent(new ConnectionInfoForm(midlet, query));
		} else if (c == infoCommand) {
			display.setCurrent(buildInfoForm(query));
		} else if (c == closeCommand) {
			// Returns from the info form to this existing form without recalculating departures.
			display.setCurrent(this);
		} else if (c == createBookmarkCommand) {
			display.setCurrent(new BookmarkSaveForm(midlet, query));
		}
	}

}
