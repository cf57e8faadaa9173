/*
 * Lists the lines saved in storage, sorted, and deletes the selected one on command, building a
 * fresh instance after each deletion so the list matches storage. When storage holds no lines, a
 * separate form with only a back command takes the list's place. getActiveScreen returns whichever
 * of the two screens applies.
 */
package cz.ellarel.mhd;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Screen;
import javax.microedition.midlet.MIDlet;

import cz.ellarel.mhd.logic.Storage;
import cz.ellarel.mhd.logic.Utils;

/**
 * Formular pro odmazavani linek.
 */
public final class RemoveLinesForm
	extends List
	implements CommandListener
{
    private MIDlet midlet = null;
    private Display display = null;
    
    /**
     * Non-null only when no lines were found; in that case it is the screen to show.
     */
    private Form emptyForm = null;

    private final Command backCommand = new Command("Zpět", Command.BACK, 2);
    private final Command deleteCommand = new Command("Vymazat", Command.SCREEN, 1);

    
    
    public RemoveLinesForm(MIDlet midlet) {
        super("Mazání linek", Choice.IMPLICIT);
        
        display = Display.getDisplay(midlet);
		this.midlet = midlet;
		
		// vykresleni jiz nactenych dat
		
		String[] data = Storage.listStores(true);
		Utils.sortLines(data, true);
		
        for (int i = 0; i < data.length; i++) {
            append(data[i], null);
        }
        
        // pokud jsem nenacetl zadnou linku, formular nepouziju
        
        if (data.length == 0) {
            emptyForm = new Form("Mazání linek");
            emptyForm.append("Není dostupná žádná linka. Je pořeba si stáhnout data.");
            emptyForm.addCommand(backCommand);
            emptyForm.setCommandListener(this);
        } else {
            // Delete is offered only when the list has items, so getSelectedIndex in commandAction
            // points at an existing entry.
            addCommand(deleteCommand);
        }
        
        addCommand(backCommand);
        setCommandListener(this);
		
		// The list becomes current even when empty; callers then switch to the result of
		// getActiveScreen.
		display.setCurrent(this);
    }
    

    final Screen getActiveScreen() {
        if (emptyForm != null) {
            return emptyForm;
        } else {
            return this;
        }
    }
    
    
    public final void commandAction(Command c, Displayable d)
    {
        // Deletes the selected line, then builds a fresh form; deleting the last line makes that
        // form show its empty-state screen.
        if (c == deleteCommand) {
            // vymaze se vybrana polozka ze seznamu
            
            Storage.deleteStore(getString(getSelectedIndex()));
            
            // vyvoj formular znovu
            display.setCurrent((new RemoveLinesForm(midlet)).getActiveScreen());
            
            return;
		} else if (c == backCommand) {
		    display.setCurrent(new EditLinesForm(midlet));
		    return;
		}    
    }

}
