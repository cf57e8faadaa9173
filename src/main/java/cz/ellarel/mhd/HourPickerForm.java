/*
 * Shows the hours 0 to 23 as a list whose index equals the hour, saves the chosen hour in the
 * shared DepartureBuilder and then shows the resulting connection; Back returns to stop selection.
 */
package cz.ellarel.mhd;

import java.util.Calendar;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import cz.ellarel.mhd.logic.DepartureBuilder;

/**
 * Formular, ktery zobrazi list hodin.
 */
public final class HourPickerForm
	extends List
	implements CommandListener
{
	private MIDlet midlet = null;
	private Display display = null;

	private final Command backCommand = new Command("Zpět", Command.BACK, 2);
    private DepartureBuilder query = null; 

    public HourPickerForm(MIDlet midlet, DepartureBuilder q) {
        super("Vyber hodinu", Choice.IMPLICIT);
        
        query = q;
		display = Display.getDisplay(midlet);
		this.midlet = midlet;
		
		// vyvoj seznam hodin
		for (byte i=0; i < 24; i++) {
            append(i + "", null);
		}
        
		// vyberu byvalou polozku, pokud nejaka byla
		setSelectedIndex((query.getHour()>=0) ? query.getHour() : (Calendar.getInstance().get(Calendar.HOUR_OF_DAY)), true);
		
		addCommand(backCommand);
		setCommandListener(this);
		
		display.setCurrent(this);
	}

	public final void commandAction(Command c, Displayable d)
	{
		if (c == backCommand) {
		    display.setCurrent(new StopSelectScreen(midlet, query));
			return;
		} 
		
        // Because item i holds hour i, the selected index is the hour itself and fits in a byte.
        query.setHour((byte) getSelectedIndex());
        
        // spojeni hotovo, zobrazim ho
 		display.setCurrent(new ConnectionInfoForm(midlet, query));
	}
}
