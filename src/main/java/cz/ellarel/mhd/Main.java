/*
 * Entry point that builds the main menu in its constructor and shows it, leaving startApp and
 * pauseApp empty. Menu choices are dispatched by the list's selected position to the search,
 * bookmark, line editing and about screens, or end the application.
 */
package cz.ellarel.mhd;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Screen;
import javax.microedition.midlet.MIDlet;

/**
 * Uvodni formular aplikace.
 */
public class Main
	extends MIDlet
	implements CommandListener
{
    private List menuList = null;


	public Main()
	{
	    menuList = new List("Jízdní řády MHD", Choice.IMPLICIT);
	    menuList.append("Vyhledávání", null);
	    menuList.append("Záložky", null);
        menuList.append("Editace linek", null);
        menuList.append("O aplikaci", null);
        menuList.append("Konec", null);
        menuList.setCommandListener(this);
		Display.getDisplay(this).setCurrent(menuList);
	}

	public final void startApp()
	{
	}

	final Screen getMenuScreen()
    {
        return menuList;
    }

    public final void pauseApp()
	{
	}

	public final void destroyApp(boolean unconditional)
	{
		Display.getDisplay(this).setCurrent(null);
	}

	public final String getVersion()
	{
		// Reads the MIDlet-Version attribute from the application descriptor or manifest;
		// UpdateLinesForm appends it to its server query.
		return getAppProperty("MIDlet-Version");
	}

	/**
	 * The command itself is ignored: on an implicit list a selection fires the list's select
	 * command, and only the selected index picks the target, so the order of the appended items
	 * must match these branches.
	 */
	public final void commandAction(Command c, Displayable d)
	{
	    int index = 0;
	    
	    if ((index = menuList.getSelectedIndex()) == 0) {
	        Display.getDisplay(this).setCurrent((new LineSelectScreen(this)).getScreen());
	        return;
	    } else if (index == 1) {
	        Display.getDisplay(this).setCurrent((new BookmarkScreen(this)).getScreen());
	        return;
	    } else if (index == 2) {
	        Display.getDisplay(this).setCurrent(new EditLinesForm(this));
	        return;
	    } else if (index == 3) {
	        Display.getDisplay(this).setCurrent(new AboutForm(this));
	        return;
	    } else if (index == 4) {
	        destroyApp(true);
	        notifyDestroyed();
	        return;
	    }	    
	}
}
