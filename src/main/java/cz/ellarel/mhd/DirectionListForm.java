/*
 * Offers the schedule's two travel directions as a list, stores the chosen one in the shared
 * DepartureBuilder and moves on to stop selection; Back returns to line selection with the same
 * query.
 */
package cz.ellarel.mhd;

import java.io.IOException;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import cz.ellarel.mhd.logic.DepartureBuilder;

/**
 * Formular pro vyber smeru.
 */
public final class DirectionListForm
    extends List
    implements CommandListener
{
    private MIDlet midlet = null;
    private Display display = null;
    private final Command backCommand = new Command("Zpět", Command.BACK, 2);
    private DepartureBuilder query = null; 
    
    public DirectionListForm(MIDlet midlet, DepartureBuilder q) {
        super("Vyber směr", Choice.IMPLICIT);
        
        query = q;
    	display = Display.getDisplay(midlet);
		this.midlet = midlet;
		
		// vyplneni seznamu smeri
		
		String direction[] = query.getSchedule().getDirection((byte)0);
		
		// A direction is listed only when both of its entries are non-null, and its item shows the
		// second entry, so the list may hold zero, one or two items.
		if (direction[0] != null && direction[1] != null) {
		    append("směr " + direction[1], null);
		}
		
		direction = query.getSchedule().getDirection((byte)1);
		
		if (direction[0] != null && direction[1] != null) {
		    append("směr " + direction[1], null);
		}
		
		addCommand(backCommand);
		setCommandListener(this);
		
		display.setCurrent(this);
    }
    
    
    
    public final void commandAction(Command c, Displayable d)
    {
        if (c == backCommand) {
            display.setCurrent((new LineSelectScreen(midlet, query)).getScreen());
            return;
		}
        
        // vysledek vyberu smeru
        
		String first[] = query.getSchedule().getDirection((byte)0);
		
		try {
            // List positions do not map directly to directions because direction 0 may be absent:
            // index 0 means direction 0 only when direction 0 was listed, otherwise any choice
            // means direction 1. For example, if only direction 1 is listed, its item sits at
            // index 0 and still sets direction 1.
            query.setDirection((getSelectedIndex() == 0 && first[0] != null && first[1] != null ? (byte) 0 : (byte) 1));
        } catch (IOException e) {
            e.printStackTrace();
        }
		display.setCurrent(new StopSelectScreen(midlet, query));
    }
}
