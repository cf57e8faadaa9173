/*
 * Reads a line's timetable from its stored record. The record holds a header with the number, the
 * date and the end of validity, then the interval names, two strings per direction and the stops,
 * and after them four length-prefixed blocks. The constructor parses up to the blocks and
 * remembers where they start. loadDepartures and loadSymbols then parse a block on demand. Only
 * one direction's departures and time offsets are held at a time, while symbols are kept per
 * direction. Getters hand out the held arrays directly.
 */
package cz.ellarel.mhd.logic;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

/**
 * Jizdni rad linky nacteny ze zaznamu RMS, jehoz jmeno je jmeno linky.
 */
public final class Line
{
	private String name = null;
	private String number = null;
	private long date = 0;
	private long validUntil = 0;
	private String[] intervalNames = null;
	private String[][] directions = new String[2][];
	private Stop[] stops = null;

	// data nacteneho smeru
	private Departure[][][] departures = null;
	private Vector[][] timeOffsets = null;
	private Footnote[][] symbols = new Footnote[2][];

	private byte[] data = null;
	private int blocksStart = 0;

	public Line(final String name) throws Exception
	{
		this(name, false);
	}

	/**
	 * With headerOnly the parse stops after the number and the two dates, so intervalNames, stops
	 * and blocksStart stay unset and the load methods need a full construction.
	 */
	public Line(final String name, final boolean headerOnly) throws Exception
	{
		this.name = name;
		data = Storage.loadRecord(name);

		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));

		number = dis.readUTF();
		date = dis.readLong();
		validUntil = dis.readLong();

		if(headerOnly) return;

		// The count is read as an unsigned byte, allowing 0 to 255 intervals.
		intervalNames = new String[Utils.unsignedByte(dis.readByte())];

		for(int i = 0; i < intervalNames.length; i++)
		{
			intervalNames[i] = dis.readUTF();
		}

		for(int dir = 0; dir < 2; dir++)
		{
			// The record always holds two pairs of strings, one per direction, and an empty string
			// is stored as null.
			directions[dir] = new String[] { nullIfEmpty(dis.readUTF()), nullIfEmpty(dis.readUTF()) };
		}

		stops = new Stop[dis.readShort()];

		for(short i = 0; i < stops.length; i++)
		{
			// Each stop gets its name, two shorts and its own index i in record order.
			stops[i] = new Stop(dis.readUTF(), dis.readShort(), dis.readShort(), i);
		}

		// Whatever is still unread is the four blocks; for example, a 500-byte record with 320
		// bytes left puts them at offset 180.
		blocksStart = data.length - dis.available();
	}

	/**
	 * Replaces the departures and time offsets of any direction loaded before; dir selects block 0
	 * or 1, read per interval as 24 hours and then that interval's offsets.
	 */
	public final void loadDepartures(final byte dir) throws IOException
	{
		DataInputStream dis = openBlock(dir);

		departures = new Departure[intervalNames.length][24][];
		timeOffsets = new Vector[intervalNames.length][stops.length];

		for(int interval = 0; interval < intervalNames.length; interval++)
		{
			for(int hour = 0; hour < 24; hour++)
			{
				// This hour's departure count, read unsigned, so up to 255.
				Departure[] list = new Departure[Utils.unsignedByte(dis.readByte())];

				for(int i = 0; i < list.length; i++)
				{
					final byte minute = dis.readByte();
					final short from = dis.readShort();
					final short to = dis.readShort();
					final byte[] symbolIndices = new byte[dis.readByte()];

					dis.readFully(symbolIndices);
					// The stored minute lies within the hour, so hour 7 with minute 13 gives time
					// 433.
					list[i] = new Departure((short)(hour * 60 + minute), from, to, symbolIndices);
				}

				departures[interval][hour] = list;
			}

			// After the 24 hours comes this interval's offset count; each offset names a stop
			// position, which must be below stops.length to index timeOffsets.
			for(int m = dis.readShort(); m > 0; m--)
			{
				final short position = dis.readShort();

				// Vectors are created only when a position has offsets, so getTimeOffsets returns
				// null for the others.
				if(timeOffsets[interval][position] == null)
				{
					timeOffsets[interval][position] = new Vector();
				}

				timeOffsets[interval][position].addElement(new TimeOffset(dis.readShort(), dis.readByte()));
			}
		}
	}

	public final void loadSymbols(final byte dir) throws IOException
	{
		// Both symbol blocks follow both departure blocks, so direction 1's symbols are block 3.
		DataInputStream dis = openBlock(2 + dir);

		symbols[dir] = new Footnote[Utils.unsignedByte(dis.readByte())];

		for(int i = 0; i < symbols[dir].length; i++)
		{
			symbols[dir][i] = new Footnote(dis.readChar(), dis.readUTF());
		}
	}

	/**
	 * Otevre blok dat (odjezdy smeru 0, 1, symboly smeru 0, 1) za jeho delkou.
	 */
	private final DataInputStream openBlock(final int block) throws IOException
	{
		// Each call starts a fresh stream at blocksStart, so blocks can be opened in any order and
		// any number of times.
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data, blocksStart, data.length - blocksStart));

		for(int i = 0; i < block; i++)
		{
			// Every block is an int length followed by its bytes; reaching block 2 reads and skips
			// the lengths and contents of blocks 0 and 1.
			dis.skipBytes(dis.readInt());
		}

		// The wanted block's own length is read and dropped, leaving the stream at its first byte.
		dis.readInt();

		return dis;
	}

	private static final String nullIfEmpty(final String text)
	{
		return text.length() == 0 ? null : text;
	}

	public final String getName()
	{
		return name;
	}

	public final String getNumber()
	{
		return number;
	}

	public final Date getDate()
	{
		// Stored as milliseconds since 1970; each call returns a new Date.
		return new Date(date);
	}

	public final boolean hasValidity()
	{
		// A stored 0 marks a record without an end of validity, in which case getValidUntil would
		// return the 1970 epoch.
		return validUntil != 0;
	}

	public final Date getValidUntil()
	{
		return new Date(validUntil);
	}

	public final String[] getIntervalNames()
	{
		return intervalNames;
	}

	public final Stop[] getStops()
	{
		return stops;
	}

	public final String[] getDirection(final byte dir)
	{
		return directions[dir];
	}

	public final Departure[] getDepartures(final int hour, final int interval)
	{
		return departures[interval][hour];
	}

	public final Vector getTimeOffsets(final byte interval, final short position)
	{
		return timeOffsets[interval][position];
	}

	public final Footnote[] getSymbols(final byte dir)
	{
		return symbols[dir];
	}
}
