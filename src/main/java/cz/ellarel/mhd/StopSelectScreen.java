/*
 * Builds the list of stops on the chosen line in travel order for the chosen direction: direction
 * 0 walks the schedule forward, any other value walks it backward. Stops with a negative minute
 * value for that direction are skipped. The last stop is dropped. The stops array stays aligned
 * with list positions, so choosing an entry records both the stop's schedule index and its list
 * position in the DepartureBuilder before HourPickerForm opens.
 */
package cz.ellarel.mhd;

import cz.ellarel.mhd.logic.DepartureBuilder;
import cz.ellarel.mhd.logic.Stop;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * List of available stops on selected line. Allows client choose specific stop
 * and than continue selecting specific hour.
 */
public final class StopSelectScreen extends List implements CommandListener {

	private MIDlet midlet = null;
	private Display display = null;
	private final Command backCommand = new Command("Zpět", Command.BACK, 2);
	private DepartureBuilder query = null;
	/**
	 * Filled in list order with no gaps. Entries past the number of appended stops stay null.
	 */
	private Stop[] stops = null;

	public StopSelectScreen(MIDlet m, DepartureBuilder q) {
		super("Vyber zastávku", List.IMPLICIT);
		query = q;
		display = Display.getDisplay(m);
		midlet = m;
		int i = 0, index = 0;

		// fill combo with available stops
		Stop[] tmp = q.getSchedule().getStops();
		stops = new Stop[tmp.length];
		if (q.getDirection() == 0) {
			for (i = 0; i < tmp.length; i++) {
				if (tmp[i].getForwardMinutes() >= 0) {
					append(tmp[i].getName(), null);
					// index advances only for appended stops, so stops[k] matches list entry k.
					// For example, if the second stop is skipped, the third stop becomes stops[1].
					stops[index++] = tmp[i];
				}
			}
		} else {
			for (i = tmp.length - 1; i >= 0; i--) {
				if (tmp[i].getBackwardMinutes() >= 0) {
					append(tmp[i].getName(), null);
					stops[index++] = tmp[i];
				}
			}
		}

		// delete last stop from list
		delete(size() - 1);

		// A saved position of zero or more, such as one from an earlier visit, preselects that
		// entry. A negative value leaves the default selection.
		if (q.getStopPosition() >= 0) {
			setSelectedIndex(q.getStopPosition(), true);
		}

		this.addCommand(backCommand);
		this.setCommandListener(this);
		this.display.setCurrent(this);
	}

	/**
	 * Handles commands from buttons
	 */
	public void commandAction(Command c, Displayable d) {
		int selectedIndex = getSelectedIndex();
		if (c == backCommand) {
			display.setCurrent(new DirectionListForm(midlet, query));
		} else {
			// Any command other than back, including the List's implicit select, confirms the
			// stop. The schedule index and list position are stored separately because in reverse
			// order they differ.
			query.setStopIndex(stops[selectedIndex].getIndex());
			query.setStopPosition((short) (selectedIndex));
			display.setCurrent(new HourPickerForm(midlet, query));
		}
	}
}
