/*
 * Immutable pair of a short begin value and a byte length, set once in the constructor with no
 * range or sign checks.
 */
package cz.ellarel.mhd.logic;

public final class TimeOffset
{
	private short begin = 0;
	private byte length = 0;

	public TimeOffset(final short begin, final byte length)
	{
		this.begin = begin;
		this.length = length;
	}

	public final short getBegin()
	{
		return begin;
	}

	public final byte getLength()
	{
		return length;
	}
}
