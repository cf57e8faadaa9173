/*
 * Builds the text for one stop's departures within one hour. Callers set the schedule first, then
 * the direction (which loads that direction's departures and symbols from the schedule), the stop
 * index, the stop position and the hour, and then call formatDepartures. That method scans
 * departures from a few earlier hours, shifts each one by the stop's travel minutes plus a delay
 * taken from the schedule's time offsets, and keeps those that land in the target hour. Symbol
 * characters met along the way are collected in seenSymbols across calls until clearSymbols or
 * reset.
 */
package cz.ellarel.mhd.logic;

import java.io.IOException;
import java.util.Vector;

public final class DepartureBuilder
{
	private Line schedule = null;
	private byte direction = -1;
	private short stopIndex = 0;
	private short stopPosition = -1;
	private byte hour = -1;
	/**
	 * Distinct symbols as one-character Strings, kept across formatDepartures calls so a legend
	 * can cover several results.
	 */
	private Vector seenSymbols = new Vector();

	/**
	 * Returns space-separated minutes within the target hour, each followed by its symbol
	 * characters, or an empty string if nothing matches.
	 */
	public final String formatDepartures(final int interval)
	{
		StringBuffer sb = new StringBuffer();
		
		Vector offsets = null;
		short[] offsetBegins = null;
		byte[] offsetLengths = null;
	
		// quick estimation where to start searching
		final short timeOffset = (getDirection() == 0 ? getSchedule().getStops()[getStopIndex()].getForwardMinutes() : getSchedule().getStops()[getStopIndex()].getBackwardMinutes());
		// A departure needs up to timeOffset minutes to reach the stop, so earlier hours must be
		// scanned; e.g. hour 8 and timeOffset 75 give 8 - (1 + 1) = 6, so hours 6 to 8 are
		// checked.
		final byte startHour = (byte)(getHour() - ((timeOffset / 60) + 1));
		
		// getting time offsets relevant to the stop, searching back from its position
		int i;
		// Uses the nearest position at or before the stop that has offsets; if none is found,
		// offsetCount is 0 and no delay is added.
		i = getStopPosition();
		while(i >= 0 && (offsets = getSchedule().getTimeOffsets((byte)interval, (short)i)) == null) i--;
		
		final short offsetCount = (short)(offsets == null ? 0 : offsets.size());

		offsetBegins = new short[offsetCount];
		offsetLengths = new byte[offsetCount];

		for(i = 0; i < offsetCount; i++)
		{
			offsetBegins[i] = ((TimeOffset)offsets.elementAt(i)).getBegin();
			offsetLengths[i] = ((TimeOffset)offsets.elementAt(i)).getLength();
		}
		
		for(byte h = startHour; h <= getHour(); h++)
		{
			int thisHour = h;
			
			// Wraps hours from before midnight, e.g. a start of -1 becomes 23.
			if(thisHour < 0) thisHour += 24;
			
			Departure[] dp = getSchedule().getDepartures(thisHour, interval);
			
			for(i = 0; i < dp.length; i++)
			{
				// some stops might be bypassed in this departure
				if((dp[i].getFromPosition() > 0 && dp[i].getFromPosition() > getStopPosition()) || (dp[i].getToPosition() >= 0 && dp[i].getToPosition() < getStopPosition()))
				{
					continue; // if the departure is skipped at this stop, don't consider it
				}
				
				final byte depMinute = dp[i].getMinute();
				
				// looking for starting index in vectors
				short delay = 0;
				
				int t;
				// Takes the delay from the last entry in list order whose begin is at or before
				// the departure time; if there is none, the delay stays 0.
				for(t = offsetBegins.length - 1; t >= 0; t--) if(offsetBegins[t] <= dp[i].getTime()) { delay = offsetLengths[t]; break; }
				
				// Example: minute 50, timeOffset 15 and delay 2 give 67, which is minute 7 of the
				// next hour.
				final int curTime = depMinute + timeOffset + delay;
				
				// correcting hour
				int aHour = thisHour + (curTime / 60);
				// Wraps past midnight, e.g. 23 + 1 becomes 0.
				if(aHour > 23) aHour = aHour - 24;
				
				// is this our target hour? - mind the current hour
				if(getHour() != aHour)
				{
					continue;
				}
				
				
				// For the running example, 67 % 60 gives minute 7 in the target hour.
				final int corr = (getHour() == thisHour && curTime < 60 ? curTime : curTime % 60);
				
				sb.append(corr);
				
				final byte[] sym = dp[i].getSymbolIndices();

				for(int s = 0; s < sym.length; s++)
				{
					if(sym[s] >= 0)
					{
						final char symbol = getSchedule().getSymbols(getDirection())[sym[s]].getSymbol();
						
						sb.append(symbol);
						
						// Checks before adding so each symbol is stored once.
						if(!seenSymbols.contains(new String(new char[] { symbol })))
						{
							seenSymbols.addElement(new String(new char[] { symbol }));
						}
					}
				}
				
				sb.append(" ");
			}
		}
		
		// remove trailing spaces
		return sb.toString().trim();
	}

	/**
	 * Returns to the unset state that the field initialisers define; the symbols are cleared too.
	 */
	public final void reset()
	{
		schedule = null;
		direction = -1;
		stopIndex = 0;
		stopPosition = -1;
		hour = -1;
		
		clearSymbols();
	}
	
	public final void clearSymbols()
	{
		seenSymbols.removeAllElements();
	}
	
	public final Line getSchedule()
	{
		return schedule;
	}

	public final void setSchedule(Line line)
	{
		schedule = line;
	}

	public final byte getDirection()
	{
		return direction;
	}

	/**
	 * Needs a schedule set first. Loading runs before the assignment, so a failed load leaves the
	 * old direction in place.
	 */
	public final void setDirection(final byte dir) throws IOException
	{
		getSchedule().loadDepartures(dir);
		getSchedule().loadSymbols(dir);
		
		direction = dir;
	}

	public final short getStopIndex()
	{
		return stopIndex;
	}

	public final void setStopIndex(final short stop)
	{
		stopIndex = stop;
	}

	public final byte getHour()
	{
		return hour;
	}

	public final void setHour(final byte hr)
	{
		hour = hr;
	}

	public final Vector getSeenSymbols()
	{
		return seenSymbols;
	}

	public final short getStopPosition()
	{
		return stopPosition;
	}

	public final void setStopPosition(final short position)
	{
		stopPosition = position;
	}
}
