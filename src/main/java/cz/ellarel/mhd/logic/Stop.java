package cz.ellarel.mhd.logic;

public final class Stop
{
	private String name = null;
	private short sequence = 0;
	private short count = 0;
	private short offset = -1;

	public Stop(final String name, final short sequence, final short count, final short offset)
	{
		this.name = name;
		this.sequence = sequence;
		this.count = count;
		this.offset = offset;
	}
	
	public final String getName()
	{
		return name;
	}

	public final short getSequence()
	{
		return sequence;
	}
	
	public final short getCount()
	{
		return count;
	}
	
	public final String toString()
	{
		return name;
	}
	
	public final short getOffset()
	{
		return offset;
	}
}
