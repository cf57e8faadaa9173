package cz.ellarel.mhd;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * Formular, ktery zobrazuje behem operaci, ktere nelze ukazat v jine casti aplikace.
 */
public final class WaitForm
	extends Form
{
   /**
	* Vytvori formular.
	*/
	public WaitForm(MIDlet midlet)
	{
		// The form shows itself on construction; callers only need to create it.
		super("");
		
		append("Pracuji ...");
		
		Display.getDisplay(midlet).setCurrent(this);
	}
}
