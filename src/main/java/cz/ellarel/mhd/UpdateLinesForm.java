/*
 * Checks a server for newer data of the locally stored lines and replaces the stored data of the
 * lines the user picks. Work runs in run on a new thread, in one of two modes chosen by
 * updateMode. The listing mode sends each stored line's name and date and lists the names the
 * server returns. The update mode downloads data for the names in linesToUpdate. After an update
 * pass a fresh instance lists whatever is still left.
 */
package cz.ellarel.mhd;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

import cz.ellarel.mhd.logic.Downloader;
import cz.ellarel.mhd.logic.Line;
import cz.ellarel.mhd.logic.Storage;
import cz.ellarel.mhd.logic.Utils;

/**
 * Stahne nove data pro vsechny stazene linky.
 */
public final class UpdateLinesForm
	extends Form
	implements CommandListener, Runnable
{
    private MIDlet midlet = null;
    private Display display = null;
    
    private boolean updateMode = false;
    private String[] linesToUpdate = new String[] {};
    
    private List linesList = null;

    private final Command continueCommand = new Command("Pokračovat", Command.SCREEN, 1);
    private final Command backCommand = new Command("Zpět", Command.BACK, 2);
    private final Command okCommand = new Command("OK", Command.SCREEN, 1);
    private final Command updateCommand = new Command("Aktualizovat", Command.SCREEN, 1);
    private final Command updateAllCommand = new Command("Aktualizovat vše", Command.SCREEN, 2);
    
    /**
     * Maps each offered line name to the code used to fetch its data. It is static so the instance
     * started after an update pass reuses the first download instead of asking the server again.
     */
    private static Hashtable internalCodes = null;

    
    
    /**
     * With info true only a prompt with Continue and Back is shown, and nothing is downloaded
     * until Continue; with false the listing pass starts at once on its own thread.
     */
    public UpdateLinesForm(MIDlet midlet, boolean info) {
        super("Aktualizace linek");
        
        display = Display.getDisplay(midlet);
		this.midlet = midlet;
		
		// vyber linky k aktualizaci
		
		if (info == true) {
		    // zobrazeni informace o stahovani
		    
		    append("Aktualizace linek proběhne po připojení k internetu.");
		    
            addCommand(continueCommand);
            addCommand(backCommand);
            setCommandListener(this);
            
            display.setCurrent(this);
		} else {
		    // vlastni download
		    
            (new Thread(this)).start();
		}
    }

    public UpdateLinesForm(MIDlet midlet) {
        this(midlet, true);
    }

    /**
     * Runs off the event thread so network and storage work does not block command handling; each
     * exit shows either a list or a message form whose commands lead back to commandAction.
     */
    public final void run() {
        StringBuffer sb = null;
        byte[] data = null;
        Form f = null;
        
        f = new Form("");
        f.append("Stahuji ...");
        
        display.setCurrent(f);
        
        
        if (updateMode == false) {
            // vyvoj seznam linek k aktualizaci
            
            linesList = new List("Linky k aktualizaci", Choice.IMPLICIT);
            
            if (internalCodes == null) {
                // prvni pruchod
                
                internalCodes = new Hashtable();
    
                try {
                    // stazeni seznamu aktualizovanych linek
                    
                    sb = new StringBuffer();
                    sb.append("&ver=demo");
                    sb.append(((Main) midlet).getVersion());
                    
                    // The lines parameter is built from every stored line that could be loaded,
                    // and the application version follows a fixed ver prefix.
                    data = Downloader.download("http://www.transit-app.example/update.php?lines=" + buildLinesParam(loadLineRecords()) + sb.toString());
                } catch (Exception e) {
                    display.setCurrent(makeMessageForm("Chyba", "Problém s připojením.", okCommand));
                    return;
                }
                
                // chybova hlaska
                String list[] = Utils.split(new String(data).trim(),'|');
                
                // A reply of at least two fields whose first field is "I" is shown as a message
                // built from the second field, and no list is made.
                if (list.length > 1 && list[0].equals("I") == true) {
                    display.setCurrent(makeMessageForm("", list[1], okCommand));
                    return;
                }
                
                // projdu seznam linek
                
                for (int i = 0; i < list.length; i++) {
                    // Every other reply field is split at '$' into a line name and an internal
                    // code; the name becomes both the table key and the list item.
                    String[] parts = Utils.split(list[i], '$');
                    internalCodes.put(parts[0], parts[1]);
                    // vlozim jmeno linky do seznamu
                    linesList.append(parts[0], null);
                }
            } else {
                // nezjistuju znova novinky, pouziju jiz nactene kody

                Enumeration e = internalCodes.keys();

                // Later passes list the names still left in the table, so lines already updated
                // are not offered again.
                while (e.hasMoreElements()) {
                    linesList.append((String) e.nextElement(), null);
                }
            }
            
            linesList.addCommand(backCommand);
            linesList.addCommand(updateCommand);
            linesList.addCommand(updateAllCommand);
            linesList.setCommandListener(this);
            
            // An empty list means the server offered nothing or every offered line has been
            // updated, so a message with Back is shown instead.
            if (linesList.size() > 0) {
                display.setCurrent(linesList);
            } else {
                // na serveru neexistuji aktualizace, ulozene linky jsou v poradku
                display.setCurrent(makeMessageForm("", "Všechny linky jsou aktuální.", backCommand));
            }
            
            return;
        } else {
            // samotna aktualizace

            for (int i = 0; i < linesToUpdate.length; i++) {
                // Replaces the first item of the waiting form with a progress count, e.g. the
                // second of three lines shows (2/3).
                f.set(0, new StringItem("Stahuji ...", " (" + (i+1) + "/" + (linesToUpdate.length) + ")"));
                data = null;
                
                // The old store is deleted only after the download has succeeded, so a connection
                // failure leaves the previous data in place.
                try {
                    data = Downloader.download("http://www.transit-app.example/data.php?line=&internalCode=" + internalCodes.get(linesToUpdate[i]));
                } catch (Exception e) {
                    display.setCurrent(makeMessageForm("Chyba", "Problém s připojením.", okCommand));
                    return;
                }
                
                // ulozeni aktualizovanych dat
                
                try {
                    // vymazu puvodni data
                    Storage.deleteStore(linesToUpdate[i]);
                    // ulozim nova data
                    Storage.saveRecord(linesToUpdate[i], data);
                } catch (RecordStoreException e) {
                    display.setCurrent(makeMessageForm("Chyba", "Plná paměť, nelze uložit.", okCommand));
                    return;
                }
                
                internalCodes.remove(linesToUpdate[i]);
            }

            // Clears the selection; the new instance created next with info false runs a listing
            // pass over the remaining table entries.
            linesToUpdate = new String[] {};

            // zjisim, jestli je jeste treba stahovat
            
            new UpdateLinesForm(midlet, false);
        }
    }

    
    private final String buildLinesParam(Line list[]) {
        StringBuffer param = new StringBuffer();
        Line l = null;

        for (int i = 0; i < list.length; i++) {
            l = list[i];
            
            if (l != null) {
                // jmeno linky a cas v sekundach
                param.append(l.getName()).append('$');
                param.append(l.getDate().getTime() / 1000).append("-");
            }
        }
        
        return param.toString();
    }
    
    /**
     * Opens a Line for every store returned by Storage.listStores(true); a store that throws while
     * loading leaves a null slot, which buildLinesParam skips.
     */
    private final Line[] loadLineRecords() {
        String list[] = Storage.listStores(true);
        Line[] line = new Line[list.length];

        for (int i = 0; i < list.length; i++) {
            try {
                line[i] = new Line(list[i], true);
            } catch (Exception e) {
                line[i] = null;
            }
        }

        return line;
    }
    
    private final Form makeMessageForm(String header, String message, Command dest) {
        Form f = new Form(header);
        
        f.append(message);
        f.addCommand(dest);
        f.setCommandListener(this);
        
        return f;
    }
    
    public final void commandAction(Command c, Displayable d)
	{
		if (c == backCommand || c == okCommand)
		{
            // Clearing the static table makes the next visit ask the server again instead of
            // reusing the cached codes.
            internalCodes = null;			
            display.setCurrent(new EditLinesForm(midlet));
			return;
		}
		
		if (c == continueCommand) {
		    (new Thread(this)).start();
		    return;
		}
		
		if (c == updateCommand) {
			linesToUpdate = new String[] { linesList.getString(linesList.getSelectedIndex()) };
			updateMode = true;
			
		    (new Thread(this)).start();
			
			return;
		}
		
		if (c == updateAllCommand) {
		    linesToUpdate = new String[linesList.size()];
		    
		    for (int i = 0; i < linesToUpdate.length; i++) {
		        linesToUpdate[i] = linesList.getString(i);
		    }
		    
			updateMode = true;
		    (new Thread(this)).start();
			return;
		}
	}
}
