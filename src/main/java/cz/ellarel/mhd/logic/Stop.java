/*
 * Holds one stop's name, its index and its travel minutes for the forward and backward directions.
 * DepartureBuilder picks one of the two minute values by direction, and toString returns the name
 * so lists can show it.
 */
package cz.ellarel.mhd.logic;

public final class Stop
{
	private String name = null;
	private short forwardMinutes = 0;
	private short backwardMinutes = 0;
	private short index = -1;

	public Stop(final String name, final short forwardMinutes, final short backwardMinutes, final short index)
	{
		this.name = name;
		this.forwardMinutes = forwardMinutes;
		this.backwardMinutes = backwardMinutes;
		this.index = index;
	}
	
	public final String getName()
	{
		return name;
	}

	public final short getForwardMinutes()
	{
		return forwardMinutes;
	}
	
	public final short getBackwardMinutes()
	{
		return backwardMinutes;
	}
	
	public final String toString()
	{
		return name;
	}
	
	public final short getIndex()
	{
		return index;
	}
}
