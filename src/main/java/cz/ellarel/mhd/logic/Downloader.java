/*
 * Downloads the full body of a URL into a byte array through the MIDP Connector. Each block read
 * extends the result by exactly the number of bytes read, and the stream and connection are closed
 * whether or not the read succeeds. An empty body, or one whose first byte is '<', is rejected
 * with an IOException.
 */
package cz.ellarel.mhd.logic;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;

public final class Downloader
{
	private Downloader()
	{
		
	}
	
	public static final byte[] download(final String url) throws IOException
	{
		final int BLOCK_SIZE = 512;
		final byte[] buf = new byte[BLOCK_SIZE];
		final byte[] EMPTY_ARRAY = new byte[0];
		
		int actRead = 0;
		
		DataInputStream is = null;
		InputConnection connection = null;
		
		int writePointer = 0;
		
		byte[] data = EMPTY_ARRAY;
		
		try
		{
			connection = (InputConnection)Connector.open(url);
			is = connection.openDataInputStream();
			
			// After each read the array is grown by actRead and the block is copied in, so
			// data.length always equals writePointer.
			while((actRead = is.read(buf)) != -1)
			{
				data = growBuffer(data, actRead);
				
				for(int b = 0; b < actRead; b++)
				{
					data[writePointer++] = buf[b];
				}
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Wraps any other failure in a plain IOException so callers only have to handle one
			// exception type.
			throw new IOException();
		}
		finally
		{
			try
			{
				if(is != null) is.close();
				if(connection != null) connection.close();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		
		// an empty response or one starting with '<' is treated as an error page
		if(data.length == 0 || data[0] == '<') throw new IOException();
		
		return data;
	}
	
	/**
	 * Returns a zero-filled copy that is bytesToAdd longer; for zero or negative counts the same
	 * array comes back.
	 */
	private static final byte[] growBuffer(final byte[] oldBuffer, final int bytesToAdd)
	{
		if(bytesToAdd <= 0) return oldBuffer;
		
		byte[] newBuffer = new byte[oldBuffer.length + bytesToAdd];
		
		System.arraycopy(oldBuffer, 0, newBuffer, 0, oldBuffer.length);
		
		return newBuffer;
	}
}
