package cz.ellarel.mhd.logic;

public final class Departure
{
	private short date = 0;
	private short dateFrom = 0;
	private short dateTo = -1;
	private byte[] symbolIndices = null;

	public Departure(final short date, final short dateFrom, final short dateTo, final byte[] symbolIndices)
	{
		this.date = date;
		this.dateFrom = dateFrom;
		this.dateTo = dateTo;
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

	public final short getDateFrom()
	{
		return dateFrom;
	}

	public final short getDateTo()
	{
		return dateTo;
	}

	public final byte[] getSymbolIndices()
	{
		return symbolIndices;
	}
}
