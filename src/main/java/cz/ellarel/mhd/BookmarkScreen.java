/*
 * Lists the stored bookmarks sorted by name and lets the user open or delete one. When none exist,
 * the form itself shows a notice; otherwise a List holds the names, and getScreen picks which of
 * the two to display. Opening a bookmark runs on a separate thread: it shows a wait form, loads
 * the bookmark into a DepartureBuilder set to the current hour, and opens ConnectionInfoForm. If
 * the load leaves no schedule, an error form appears instead.
 */
package cz.ellarel.mhd;

import cz.ellarel.mhd.logic.Bookmark;
import cz.ellarel.mhd.logic.DepartureBuilder;
import cz.ellarel.mhd.logic.Line;
import cz.ellarel.mhd.logic.Storage;
import cz.ellarel.mhd.logic.Utils;

import java.util.Calendar;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Screen;
import javax.microedition.midlet.MIDlet;

/**
 *  Allows client to see available bookmarks, either select some of them
 * or delete some of them.
 */
public final class BookmarkScreen extends Form implements CommandListener,
		Runnable {

	private MIDlet midlet = null;
	private Display display = null;
	/**
	 * Stays null when there are no bookmarks; getScreen and commandAction test it to tell the
	 * notice form apart from the list.
	 */
	private List list = null;
	private final Command backCommand = new Command("Zpět", Command.BACK, 2);
	private final Command selectCommand = new Command("Zvolit", Command.SCREEN, 3);
	private final Command deleteCommand = new Command("Vymazat", Command.SCREEN,
			3);

	/**
	 * Retrieves list of bookmark files.
	 */
	public BookmarkScreen(MIDlet m) {
		super("Záložky");
		display = Display.getDisplay(m);
		midlet = m;

		// List positions follow the sorted names, so the selected index's string is the bookmark
		// name passed to Storage.
		String[] names = Storage.listStores(false);
		Utils.sortLines(names, false);

		if (names.length == 0) {
			this
					.append("Nejsou dostupné žádné záložky. Musíte si je nejprve vytvořit."
							+ "\nVíce info na www.transit-schedule.example");
			this.addCommand(backCommand);
			this.setCommandListener(this);
		} else {
			list = new List("Záložky", List.IMPLICIT);
			for (int i = 0; i < names.length; i++) {
				list.append(names[i], null);
			}

			list.addCommand(backCommand);
			list.addCommand(selectCommand);
			list.addCommand(deleteCommand);
			list.setCommandListener(this);
		}
	}

	/**
	 * Callers must display this result, not the BookmarkScreen itself, because with bookmarks
	 * present the Form part holds no content.
	 */
	Screen getScreen() {
		return list == null ? (Screen) this : list;
	}

	/**
	 * Handles commands from buttons
	 */
	public void commandAction(Command c, Displayable d) {
		// The back command, or any command when there is no list, returns to the main menu. Delete
		// reloads the screen. Any other command, including the List's implicit select, starts run
		// on a new thread.
		if (c != backCommand && list != null) {
			if (c == deleteCommand) {
				// A new BookmarkScreen is built after deleting, so an emptied store falls back to
				// the notice form.
				Storage.deleteBookmark(list.getString(list.getSelectedIndex()));
				// reload form
				display.setCurrent(new BookmarkScreen(midlet).getScreen());
			} else {
				(new Thread(this)).start();
			}
		} else {
			display.setCurrent(((Main) midlet).getMenuScreen());
		}
	}

	/**
	 * Retrieves actual line and fills builder with action parameters.
	 */
	public void run() {
		DepartureBuilder d = new DepartureBuilder();
		Form form = null;

		// The wait form stays visible until the bookmark is loaded and one of the result screens
		// below replaces it.
		display.setCurrent(new WaitForm(midlet));

		try {
			Bookmark bookmark = Storage.loadBookmark(list
					.getString(list.getSelectedIndex()));
			d.setSchedule(new Line(bookmark.getLineName()));
			d.setDirection(bookmark.getDirection());
			d.setStopIndex(bookmark.getStopIndex());
			d.setStopPosition(bookmark.getStopPosition());
			// Departures start at the current hour of the device clock, not at an hour stored in
			// the bookmark.
			d.setHour((byte) Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		} catch (Exception ex) {
		}
		
		// Any exception above is swallowed, so the outcome depends only on whether a schedule was
		// set. The error form reuses backCommand, whose handler returns to the main menu.
		if (d.getSchedule() != null) {
			display.setCurrent(new ConnectionInfoForm(midlet, d));
		} else {
			form = new Form("Chyba");
			form.append("Linka je nedostupná.");
			form.addCommand(backCommand);
			form.setCommandListener(this);
			display.setCurrent(form);
		}
	}
}
