package cz.ellarel.mhd.logic;

public final class Line2
{
	private String name = null;

	private String destination = null;
	private byte kind = 0;
	private short startTime = 0;
	private short endTime = 0;
	
	public Line2(final String name)
	{
		this.name = name;
	}
	
	public final String getName()
	{
		return name;
	}
	
	public final String getDestination()
	{
		return destination;
	}
	
	public final void setDestination(final String dest)
	{
		destination = dest;
	}
	
	public final byte getKind()
	{
		return kind;
	}
	
	public final void setKind(final byte aKind)
	{
		kind = aKind;
	}
	
	public final short getStartTime()
	{
		return startTime;
	}
	
	public final void setStartTime(final short aStartTime)
	{
		startTime = aStartTime;
	}
	
	public final short getEndTime()
	{
		return endTime;
	}
	
	public final void setEndTime(final short aEndTime)
	{
		endTime = aEndTime;
	}
}
