/*
 * Shows a read-only text form with application details, including the version read from the Main
 * MIDlet and the number of lines stored on the device. Its only command returns to the main menu.
 */
package cz.ellarel.mhd;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import cz.ellarel.mhd.logic.Storage;

public final class AboutForm
	extends Form
	implements CommandListener
{
	/**
	 * Must be the Main MIDlet: both buildInfo and commandAction cast it to Main, so any other
	 * MIDlet fails with ClassCastException.
	 */
	private MIDlet midlet = null;

	private final Command okCommand = new Command("OK", Command.OK, 2);


	public AboutForm(MIDlet midlet)
	{
		super("O aplikaci");
		
		this.midlet = midlet;
		
		// Runs after midlet is assigned, because buildInfo reads the version through it.
		buildInfo();
		
		addCommand(okCommand);
		setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable d)
	{
		if (c == okCommand)
		{
        	// formular Menu
        	Display.getDisplay(midlet).setCurrent(((Main) midlet).getMenuScreen());
			return;
		}
	}

	protected final void buildInfo()
	{
		StringBuffer sb = new StringBuffer();

        sb.append("Aplikace: Mobil MHD");
        sb.append("\n");
        sb.append("Copyright: (c) 2004");
        sb.append("\n");
        sb.append("Verze: ");
        sb.append(((Main) midlet).getVersion());
        sb.append("\n");
        sb.append("Mail: info@transit-app.example");
        sb.append("\n");
        sb.append("Web: www.transit-app.example");
        sb.append("\n");
        // The count is taken once, when the form is built, so lines downloaded or deleted later
        // appear only in a newly built form.
        sb.append("Počet linek: ").append(Storage.listStores(true).length);

        append(sb.toString());
    }
}
