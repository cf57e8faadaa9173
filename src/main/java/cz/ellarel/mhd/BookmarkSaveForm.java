/*
 * Lets the user name and store a bookmark for the stop currently chosen in a DepartureBuilder. The
 * constructor prefills a text field with the stop's name from the query's schedule. On save, the
 * name is checked against existing stores, then a Bookmark is filled from the query and handed to
 * Storage. Back and a successful save both return to a ConnectionInfoForm built from the same
 * query, while a rejected or failed save shows a five-second error alert instead.
 */
package cz.ellarel.mhd;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import cz.ellarel.mhd.logic.Bookmark;
import cz.ellarel.mhd.logic.DepartureBuilder;
import cz.ellarel.mhd.logic.Storage;
import cz.ellarel.mhd.logic.Utils;

/**
 * Formular pro ulozeni zalozky.
 */
public final class BookmarkSaveForm
	extends Form
	implements CommandListener
{
	private MIDlet midlet = null;
	private Display display = null;
  private DepartureBuilder query = null; 
    
	private TextField nameField = null;
  private final Command backCommand = new Command("Zpět", Command.BACK, 2);
  private final Command saveCommand = new Command("Uložit", Command.SCREEN, 3);

    
    
    public BookmarkSaveForm(MIDlet midlet, DepartureBuilder q) {
        super("Záložky");
        
        query = q;
    	display = Display.getDisplay(midlet);
		this.midlet = midlet;
		
		// The field allows at most 15 characters, and TextField rejects initial text longer than
		// its maximum, so a longer stop name keeps only its first 15 characters; for example a
		// 20-character name is cut to characters 0 to 14.
		String name = query.getSchedule().getStops()[query.getStopIndex()].getName();
		if (name.length() > 15) {
		    name = name.substring(0, 15);
		}
		
		nameField = new TextField("Jméno záložky", name, 15, TextField.ANY);
		append(nameField);

		addCommand(backCommand);
		addCommand(saveCommand);
		setCommandListener(this);
    }

    
    public final void commandAction(Command c, Displayable d)
	{
        String bookmarkName = null;
        
        if (c == backCommand) {
			// formular Connection information
            display.setCurrent(new ConnectionInfoForm(midlet, query));
			return;
        } else {
            bookmarkName = nameField.getString();
            // A blank or whitespace-only name is rejected, as is one for which Storage already
            // reports a store. The alert is shown with the one-argument setCurrent, so after it
            // times out this form is current again with the typed name kept.
            if ((bookmarkName == null) || (bookmarkName.trim().length() == 0) ||
                    (Storage.storeExists(false, bookmarkName) == true)) {
                Display.getDisplay(midlet).setCurrent(Utils.createErrorAlert("Záložka existuje nebo není vyplněna.", 5000));
                return;
            } else {
                Bookmark bookmark = new Bookmark(bookmarkName);
                // The bookmark records the line name, direction, stop index and stop position,
                // which are the values needed to rebuild this query later.
                bookmark.setLineName(query.getSchedule().getName());
                bookmark.setDirection(query.getDirection());
                bookmark.setStopIndex(query.getStopIndex());
                bookmark.setStopPosition(query.getStopPosition());
                
                try {
                    Storage.saveBookmark(bookmark);
                } catch (Exception ex) {
                    Display.getDisplay(midlet).setCurrent(Utils.createErrorAlert("Záložka nelze uložit.", 5000));
                    return;
                }
                
                // formular Connection information
                display.setCurrent(new ConnectionInfoForm(midlet, query));
                return;
            }
        } 
    }

}
