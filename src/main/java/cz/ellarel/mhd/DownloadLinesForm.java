/*
 * Lets the user browse a server-side tree of line lists level by level and download chosen lines
 * into local storage. Each level is fetched on a background thread by run(), which parses a
 * '|'-separated reply and shows it as a List. commandAction extends or shortens the shared path
 * and starts run() again, usually on a fresh instance. The browsing position is kept in static
 * fields (path, history stack of visited levels, current data list, back flag), so every instance
 * sees the same state, while isDataLine and lineCode belong to one instance.
 */
package cz.ellarel.mhd;

import java.util.Stack;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

import cz.ellarel.mhd.logic.Downloader;
import cz.ellarel.mhd.logic.Storage;
import cz.ellarel.mhd.logic.Utils;

/**
 * Formular pro stahovani linek.
 */
public final class DownloadLinesForm
	extends Form
	implements Runnable, CommandListener
{
    private MIDlet midlet = null;
    private Display display = null;

   private List linesList = null;

    /**
     * Holds the data list, with marker D first, that is being shown; when it is non-empty, run
     * redraws it without a network request, which is how the list refreshes after a download.
     */
    private static String[] currentLines = new String[] {};
    /**
     * Level list taken from the history stack by the back command; run uses it instead of
     * downloading while goingBack is set.
     */
    private static String[] savedLines = new String[] {};
    /**
     * Server path of the current level, with each visited name followed by '/', e.g. A/B/ after
     * choosing A then B; empty means the top level.
     */
    private static String currentPath = "";
    private boolean isDataLine = false;
    private String lineCode = null;
    
    /**
     * Holds one entry per visited level, the top being the level on screen; back removes the top
     * and reopens the one below.
     */
    private static Stack pathHistory = new Stack();
    private static boolean goingBack = false;

    private final Command continueCommand = new Command("Pokračovat", Command.SCREEN, 1);
    private final Command downloadCommand = new Command("Stáhnout", Command.SCREEN, 1);
    private final Command okCommand = new Command("OK", Command.SCREEN, 1);
    private final Command backCommand = new Command("Zpět", Command.BACK, 2);
    
    
    
    public DownloadLinesForm(MIDlet midlet, boolean info) {
        super("Nové linky");
        
        display = Display.getDisplay(midlet);
		this.midlet = midlet;
		
        // true only shows the intro screen and waits for Continue; false starts run() at once
        // without making this form current, since run sets its own screens.
        if (info == true) {
            // zobrazeni informace o stahovani

	     	append("Zde si můžete stáhnout nové linky.");

            addCommand(continueCommand);
            addCommand(backCommand);
            setCommandListener(this);
        } else {
            // vlastni download
 
            (new Thread(this)).start();
        }
    }

    public DownloadLinesForm(MIDlet midlet) {
        this(midlet, true);
    }

    
    public final void run() {
        byte[] data = null;
        Form f = new Form("Stahuji");

        f.append("Stahuji...");
        display.setCurrent(f);
        
        // isDataLine is true here only once this instance has shown a data list, so the download
        // branch below is taken for a selected line.
        if (isDataLine == false) { 
            String[] list;
            
            if (currentLines.length == 0) {
                if (goingBack == false) {
                    try {
                        StringBuffer sb = new StringBuffer();
                        sb.append("&ver=demo");
                        sb.append(((Main) midlet).getVersion());
                        
                        data = Downloader.download("http://www.transit-app.example/list.php?path=" + currentPath + sb.toString());
                    } catch (Exception e) {
                        display.setCurrent(makeErrorForm("Problém s připojením.\nV případě problémů hledejte řešení na stránkách www.transit-app.example", okCommand));
                        return;
                    }
                    
                    list = Utils.split(new String(data).trim(), '|');
                } else {
                    // jedu o uroven vys
                    list = savedLines;
                }

                if (list.length > 0 && list[0].equals("D") == true) {
                    // seznam linek s daty na serveru
                    
                    isDataLine = true;
                    currentLines = list;
                    
                    if (goingBack == false) {
                        pathHistory.addElement(Utils.toStringArray(list));
                    }
                } else if (list.length > 1 && list[0].equals("I") == true) {
    			    // chybova hlaska
    			    
    			    display.setCurrent(makeErrorForm(list[1], okCommand));
    		        return;
    	    	} else {
                    // seznam dalsich urovni
    	    		            	    	
                    if (goingBack == false) {
                        pathHistory.addElement(Utils.toStringArray(list));
                    }
                    
                    // Clearing keeps the next run from redrawing an old data list instead of
                    // loading the chosen sub-level.
                    currentLines = new String[] {};
                }
            } else {
                // jedna se o vykresleni aktualnich dat (stahovani se kaslem)
                
                isDataLine = true;
                list = currentLines;
            }
            
            // vykresleni seznamu
            
            linesList = new List("Linky ke stažení", Choice.IMPLICIT);
            
            if (isDataLine == true) {
                linesList.addCommand(downloadCommand);
            }
    		
            linesList.addCommand(backCommand);
    		linesList.setCommandListener(this);
    		
    		// Index 0 is skipped because it holds the reply's type marker; in a data list, lines
    		// already in storage are left out, so fewer entries remain after each download.
    		for (int i = 1; i < list.length; i++) {
    		    if (isDataLine && Storage.storeExists(true, list[i]) == false) {
    		        // nemam ulozeno
                    linesList.append(list[i], null);
                } else if (isDataLine == false) {
    		        linesList.append(list[i], null);
    		    }
    		}

    		if (linesList.size() > 0) {
    			display.setCurrent(linesList);
    		} else {
    			display.setCurrent(makeErrorForm("Není dostupná žádná linka ke stažení.", backCommand));
    		}

    		return;
        } else {
            // stahuju data
            
            try {
                data = Downloader.download("http://www.transit-app.example/data.php?line=" + lineCode + "&path=" + currentPath);
            } catch (Exception e) {
                display.setCurrent(makeErrorForm("Problém s připojením.", okCommand));
                return;
            }
            
            try {
                Storage.saveRecord(lineCode, data);
            } catch (RecordStoreException e) {
                display.setCurrent(makeErrorForm("Plná paměť, nelze uložit.", okCommand));
                return;
            }
            
            // The fresh instance starts with isDataLine false and finds currentLines still filled,
            // so it redraws the same data list from memory, now without the saved line.
            new DownloadLinesForm(midlet, false);
	    }	
    }

    public final void commandAction(Command c, Displayable d)
	{
		if (c == backCommand) {
            // Cleared so the reopened level is built from savedLines rather than from the data
            // list.
            currentLines = new String[] {};
            
            if (currentPath.equals("") == true) {
                // jsem zpet na hlavnim menu
                display.setCurrent(new EditLinesForm(midlet));
                return;
            }
            
            // odectu jednu podadresarovou uroven
            
            String[] parts = Utils.split(currentPath, '/');
            StringBuffer sb = new StringBuffer();
            
            // Rebuilds the path from every part returned by split except the last, each followed
            // by '/'.
            for (int i = 0; i < parts.length - 1; i++) {
                sb.append(parts[i]).append('/');
            }
            
            currentPath = sb.toString();
            
            // odectu i ze zasobniku udaju a beru novou urovn
            
            pathHistory.removeElementAt(pathHistory.size() - 1);
            // The removed top entry was the level being left; the new top is the level to reopen.
            savedLines = (String[]) pathHistory.lastElement();
            
            goingBack = true;            
            new DownloadLinesForm(midlet, false);
            
            return;
        } else if (c == okCommand) {
            // Resets all shared browsing state so the next visit starts at the top level and
            // downloads afresh.
            currentLines = new String[] {};
            goingBack = false;
            currentPath = "";
            
            display.setCurrent(new EditLinesForm(midlet));
            return;
        }
		
		if (c == continueCommand) {
            // kontrola, jestli existuji nove linky
			
		    (new Thread(this)).start();
		    return;
		}
		
		if (c == downloadCommand) {
			// zjistim kod linky a stahnu ho
			
			lineCode = linesList.getString(linesList.getSelectedIndex());
			
            goingBack = false;
            (new Thread(this)).start();
			return;
		}
		
		// The remaining case is selecting an item in the implicit list; the instance that built
		// the list decides whether the item is a line to download or a level to enter, e.g.
		// choosing A at the top level sets the path to A/.
		if (isDataLine == true) {
		    // jsem na ose jednoho liniiku, ktery muzu stahnout
		    
            lineCode = linesList.getString(linesList.getSelectedIndex());
            
            goingBack = false;
            (new Thread(this)).start();
            return;
        } else {
            // pridal jsem k myslenemu 'path' trochu dat a jedu dal
            
            currentPath = currentPath + linesList.getString(linesList.getSelectedIndex()) + '/';
            
            goingBack = false;
            (new Thread(this)).start();
            return;
        }
	}
    
    /**
     * Error screens report to this listener, so their OK and back commands run the same branches
     * as the list's commands.
     */
    private final Form makeErrorForm(String text, Command dest) {
        Form f = new Form("Chyba");
        
        f.append(text);
        f.addCommand(dest);
        f.setCommandListener(this);
        
        return f;
    }
}
