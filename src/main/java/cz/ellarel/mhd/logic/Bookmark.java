/*
 * Holds a named, saved position in a timetable: a line name, a direction, a stop index and a stop
 * position. Only the name is given at construction, and each of the other four is set separately
 * and starts at null or 0 until then.
 */
package cz.ellarel.mhd.logic;

public final class Bookmark
{
	private String name = null;

	private String lineName = null;
	/**
	 * Kept as a byte so it can be passed straight to Line.getDirection, which indexes one of its
	 * two directions with it.
	 */
	private byte direction = 0;
	private short stopIndex = 0;
	private short stopPosition = 0;
	
	public Bookmark(final String name)
	{
		this.name = name;
	}
	
	public final String getName()
	{
		return name;
	}
	
	public final String getLineName()
	{
		return lineName;
	}
	
	public final void setLineName(final String line)
	{
		lineName = line;
	}
	
	public final byte getDirection()
	{
		return direction;
	}
	
	public final void setDirection(final byte dir)
	{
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
	
	public final short getStopPosition()
	{
		return stopPosition;
	}
	
	public final void setStopPosition(final short position)
	{
		stopPosition = position;
	}
}
