/*
 * Small helpers shared by the logic classes: splitting a string on one character, copying Vectors
 * or Object arrays into String arrays, reading a byte as unsigned, building an error alert,
 * sorting line names in place and formatting the current time.
 */
package cz.ellarel.mhd.logic;

import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

public final class Utils
{
	/**
	 * Drops empty pieces, so "a;;b;" split on ';' gives ["a", "b"], and an empty text gives an
	 * empty array.
	 */
	public static final String[] split(String text, final char separator)
	{
		Vector vec = new Vector();
		
		int nextPos = 0;
		
		while((nextPos = text.indexOf(separator)) > -1)
		{
			String subString = text.substring(0, nextPos);
			
			if(subString.length() > 0) vec.addElement(subString);
			
			text = text.substring(nextPos + 1);
		}
		
		if(text.length() > 0) vec.addElement(text);
		
		return vectorToArray(vec);
	}
	
	/**
	 * Every element must be a String, or the cast throws.
	 */
	static final String[] vectorToArray(final Vector vec)
	{
		String[] array = new String[vec.size()];
		
		for(int i = 0; i < array.length; i++)
		{
			array[i] = (String)vec.elementAt(i);
		}
		
		return array;
	}
	
	/**
	 * Example: byte -1 becomes 255, while non-negative values are returned unchanged.
	 */
	public static final int unsignedByte(final byte val)
	{
		if(val < 0)
		{
			return val & 0x000000FF;
		}
		
		return val;
	}
	
	/**
	 * The title is fixed and the timeout is passed straight to Alert.setTimeout.
	 */
	public static final Alert createErrorAlert(final String text, final int timeout)
	{
		Alert a = new Alert("Chyba", text, null, AlertType.ERROR);
		a.setTimeout(timeout);
		return a;
	}
	
	/**
	 * Bubble sort in place. Without byNumber, names are ordered alphabetically ignoring case. With
	 * byNumber, the first run of digits decides the order as an integer, so "Bus 9" comes before
	 * "Bus 10"; names without digits count as -1 and go first, and equal numbers are ordered by
	 * their prefixes ignoring case.
	 */
	public static final void sortLines(final String[] names, final boolean byNumber)
	{
		boolean swapped;
		
		final int count = names.length;
		
		for(int i = 0; i < count-1; ++i)
		{
			for(int j = 0; j < count-i-1; ++j)
			{
				if(!byNumber && (names[j+1].toLowerCase().compareTo(names[j].toLowerCase()) < 0))
				{
					String temp = names[j];
					names[j] = names[j+1];
					names[j+1] = temp;
				}
				else if(byNumber)
				{
					int priority1, priority2;
					
					String first[], second[];
					
					first = splitNumericSuffix(names[j]);
					second = splitNumericSuffix(names[j+1]);
					
					priority1 = Integer.parseInt(second[1]);
					priority2 = Integer.parseInt(first[1]);
					
					swapped = false;
					
					if(priority1 == priority2)
					{
						if(second[0].toLowerCase().compareTo(first[0].toLowerCase()) < 0)
						{
							String temp = names[j];
							names[j] = names[j+1];
							names[j+1] = temp;
							swapped = true;
						}
					}
					
					if(!swapped)
					{
						if(Integer.parseInt(second[1]) < Integer.parseInt(first[1]))
						{
							String temp = names[j];
							names[j] = names[j+1];
							names[j+1] = temp;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns the text before the first digit run minus one more character, plus the digit run
	 * itself: "Bus 12a" gives "Bus" and "12", and "12" gives "" and "12". Names without digits
	 * give the whole name and "-1".
	 */
	private static final String[] splitNumericSuffix(final String oldName)
	{
		char[] chars = oldName.toCharArray();
		String[] result = new String[2];
		
		for(int i = 0; i < chars.length; i++)
		{
			if(chars[i] >= '0' && chars[i] <= '9')
			{
				int end = i;
				
				while(end < chars.length && chars[end] >= '0' && chars[end] <= '9') end++;
				
				result[0] = oldName.substring(0, Math.max(i-1, 0));
				result[1] = oldName.substring(i, end);
				return result;
			}
		}
		
		result[0] = oldName;
		result[1] = "-1";
		
		return result;
	}
	
	public static final String[] toStringArray(final Object[] objects)
	{
		String[] result = new String[objects.length];
		
		// The copy throws ArrayStoreException if any element is not a String.
		System.arraycopy(objects, 0, result, 0, objects.length);
		
		return result;
	}
	
	/**
	 * Formats the local time as zero-padded HH:MM, e.g. 7:05 becomes "07:05".
	 */
	public static final String currentTime()
	{
		int dnesH = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int dnesM = Calendar.getInstance().get(Calendar.MINUTE);
		
		return (dnesH < 10 ? ("0" + dnesH) : (dnesH + "")) + ":" + (dnesM < 10 ? ("0" + dnesM) : (dnesM + ""));
	}
}
