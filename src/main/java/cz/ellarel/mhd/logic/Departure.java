/*
 * Holds one trip's departure as minutes since midnight, a from/to pair of stop positions, and the
 * indices of the trip's footnote symbols within a direction's symbol list.
 */
package cz.ellarel.mhd.logic;

public final class Departure
{
	private short time = 0;
	private short fromPosition = 0;
	/**
	 * Starts at -1 and stays so only if the constructor is given -1.
	 */
	private short toPosition = -1;
	private byte[] symbolIndices = null;

	public Departure(final short time, final short fromPosition, final short toPosition, final byte[] symbolIndices)
	{
		this.time = time;
		this.fromPosition = fromPosition;
		this.toPosition = toPosition;
		this.symbolIndices = symbolIndices;
	}

	public final byte getMinute()
	{
		// Since time counts minutes since midnight, 7:13 is 433, and 433 % 60 gives minute 13.
		return (byte)(time % 60);
	}

	public final short getTime()
	{
		return time;
	}

	public final short getFromPosition()
	{
		return fromPosition;
	}

	public final short getToPosition()
	{
		return toPosition;
	}

	public final byte[] getSymbolIndices()
	{
		return symbolIndices;
	}
}
