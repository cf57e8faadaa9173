/*
 * Shows the line names from Storage.listStores(true), sorted by Utils.sortLines, as an implicit
 * list whose selection starts a background thread that loads or reuses a Line and opens
 * DirectionListForm. When no names exist, getScreen hands out a separate help form instead of the
 * list. Back on any of these screens returns to the menu screen of Main.
 */
package cz.ellarel.mhd;

import cz.ellarel.mhd.logic.DepartureBuilder;
import cz.ellarel.mhd.logic.Line;
import cz.ellarel.mhd.logic.Storage;
import cz.ellarel.mhd.logic.Utils;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Screen;
import javax.microedition.midlet.MIDlet;

/**
 * Screen for selecting and starting search for line.
 */
public final class LineSelectScreen extends List implements CommandListener, Runnable {

	private MIDlet midlet = null;
	private Display display = null;
	private DepartureBuilder query = null;
	private Form emptyForm = null;
	private final Command backCommand = new Command("Zpět", Command.BACK, 2);

	public LineSelectScreen(MIDlet m) {
		this(m, null);
	}

	/**
	 * Creates form and loads available lines
	 * 
	 * @param m
	 */
	public LineSelectScreen(MIDlet m, DepartureBuilder q) {
		// IMPLICIT makes choosing an item fire the list's select command, which commandAction
		// treats as any non-back command and so starts run.
		super("Vyber linku", List.IMPLICIT);
		query = q;
		display = Display.getDisplay(m);
		midlet = m;

		String[] stores = Storage.listStores(true);
		Utils.sortLines(stores, true);
		for (int i = 0; i < stores.length; i++) {
			append(stores[i], null);
		}

		// emptyForm stays null whenever at least one line exists, and getScreen decides by that
		// null check.
		if (stores.length == 0) {
			emptyForm = new Form("Vyber linku");
			emptyForm
					.append("Není dostupná žádná linka, je potřeba si stáhnout data."
							+ "(Editace linek ->Stáhnout nové)."
							+ "\nVíce info na www.transit-schedule.example");
			emptyForm.addCommand(backCommand);
			emptyForm.setCommandListener(this);
		}

		this.addCommand(backCommand);
		this.setCommandListener(this);
		display.setCurrent(this);
	}

	Screen getScreen() {
		if (emptyForm != null) {
			return emptyForm;
		} 
		return this;
	}

	/**
	 * Handles commands from buttons.
	 */
	public void commandAction(Command c, Displayable d) {
		// Loading runs on a new thread so the event thread stays free to show the wait form.
		if (c == backCommand) {
			display.setCurrent(((Main) midlet).getMenuScreen());
		} else {
			(new Thread(this)).start();
		}
	}

	/**
	 * Retrieves line from database
	 */
	public void run() {
		// Without a builder from the constructor, each selection starts from a fresh
		// DepartureBuilder.
		DepartureBuilder d = (query == null) ? new DepartureBuilder() : query;
		Line s = null;
		Form form = null;

		display.setCurrent(new WaitForm(midlet));

		// The stored schedule is reused only if its name equals the selected item; it is read
		// before reset and set back at the end.
		if (!(d.getSchedule() != null && d.getSchedule().getName().equals(
				getString(getSelectedIndex())))) {
			try {
				d.reset();
				s = new Line(getString(getSelectedIndex()));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			s = d.getSchedule();
			d.reset();
		}
		// s is still null only when constructing the Line threw.
		if (s != null) {
			d.setSchedule(s);
			display.setCurrent(new DirectionListForm(midlet, d));
		} else {
			form = new Form("Chyba");
			form.append("Linka je nedostupná.");
			form.addCommand(backCommand);
			form.setCommandListener(this);
			display.setCurrent(form);
		}
	}

}
