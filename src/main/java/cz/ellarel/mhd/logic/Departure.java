package cz.ellarel.mhd.logic;

public final class Departure
{
	private short date = 0;
	private short fromPosition = 0;
	private short toPosition = -1;
	private byte[] symbolIndices = null;

	public Departure(final short date, final short fromPosition, final short toPosition, final byte[] symbolIndices)
	{
		this.date = date;
		this.fromPosition = fromPosition;
		this.toPosition = toPosition;
		this.symbolIndices = symbolIndices;
	}

	public final byte getMinute()
	{
		return (byte)(date % 60);
	}

	public final short getDate()
	{
		return date;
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
