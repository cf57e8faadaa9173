/*
 * Shows the line-management menu with three entries and opens the matching screen for the selected
 * one; back returns to the Main menu screen.
 */
package cz.ellarel.mhd;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * Formular pro spravu linek.
 */
public final class EditLinesForm
    extends List
    implements CommandListener
{
    private MIDlet midlet = null;
    private Display display = null;
    private final Command backCommand = new Command("Zpět", Command.BACK, 2);

    
    public EditLinesForm(MIDlet midlet) {
        super("Editace linek", Choice.IMPLICIT);
        
        display = Display.getDisplay(midlet);
        this.midlet = midlet;
        
        append("Stáhnout nové", null);
        append("Mazání linek", null);
        append("Aktualizace linek", null);
        
        addCommand(backCommand);
        setCommandListener(this);
        
		// The constructor makes itself current, so callers that also pass it to setCurrent only
		// repeat the switch.
		display.setCurrent(this);
    }
    

    public final void commandAction(Command c, Displayable d)
    {
        // Read before the back check but used only for the other commands.
        int action = getSelectedIndex();
        
        if (c == backCommand) {
            display.setCurrent(((Main) midlet).getMenuScreen());
            return;
		}
        
        // Positions 0 to 2 follow the order of the entries appended in the constructor; the remove
        // form may have no lines, so its getActiveScreen picks either the list or an empty-state
        // form.
        if (action == 0) {
            // stahnout linky
            display.setCurrent(new DownloadLinesForm(midlet));
        } else if (action == 1) {
            // mazani linek
            display.setCurrent((new RemoveLinesForm(midlet)).getActiveScreen());
        } else if (action == 2) {
            // aktualizace linek
            display.setCurrent(new UpdateLinesForm(midlet));
        }
    }

}
