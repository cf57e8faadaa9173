/*
 * Keeps line data and bookmarks in MIDP record stores. Bookmark stores are named "BL" plus the
 * bookmark name, and any other store counts as line data. Each save appends a new record, and each
 * load reads the record whose ID is getNextRecordID() - 1, the last ID handed out. Every operation
 * opens its store, creating it when absent, and closes it in a finally block.
 */
package cz.ellarel.mhd.logic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class Storage
{
	/**
	 * When skipBL is true, returns line store names; when false, returns bookmark names without
	 * the prefix, e.g. "BLhome" becomes "home". If the system lists no stores, the result is an
	 * empty array.
	 */
	public static final String[] listStores(final boolean skipBL)
	{
		Vector list = new Vector();
		
		String[] stores;
		
		if((stores = RecordStore.listRecordStores()) == null)
		{
			return new String[0];
		}
		
		for(int i = 0; i < stores.length; i++)
		{
			if(skipBL && !stores[i].startsWith("BL"))
			{
				list.addElement(stores[i]);
			}
			else if(!skipBL && stores[i].startsWith("BL"))
			{
				list.addElement(stores[i].substring(2, stores[i].length()));
			}
		}
		
		return Utils.vectorToArray(list);
	}
	
	public static final void saveRecord(final String name, final byte[] data) throws RecordStoreException
	{	
		RecordStore store = null;
		
		try
		{
			(store = openStore(name)).addRecord(data, 0, data.length);
		}
		catch(RecordStoreException e)
		{
			e.printStackTrace();
			
			throw e;
		}
		finally
		{
			closeStore(store);
		}
	}
	
	public static final void saveBookmark(final Bookmark bookmark) throws Exception
	{
		RecordStore store = null;
		
		try
		{
			store = openStore("BL" + bookmark.getName());
			
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream os = new DataOutputStream(bo);
			
			// Record layout: UTF line name, one direction byte, stop index short, stop position
			// short; loadBookmark reads these fields in the same order.
			os.writeUTF(bookmark.getLineName());
			os.write(bookmark.getDirection());
			os.writeShort(bookmark.getStopIndex());
			os.writeShort(bookmark.getStopPosition());

			byte[] dataByte = bo.toByteArray();
			store.addRecord(dataByte, 0, dataByte.length);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			throw e;
		}
		finally
		{
			closeStore(store);
		}
	}
	
	public static final Bookmark loadBookmark(final String name) throws Exception
	{
		RecordStore store = null;
		Bookmark bookmark = new Bookmark(name);
		
		try
		{
			store = openStore("BL" + name);
			
			// Reads the last ID handed out; an empty store has no such record and getRecord
			// throws.
			final byte[] data = store.getRecord(store.getNextRecordID() - 1);

			ByteArrayInputStream bi = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bi);

			bookmark.setLineName(dis.readUTF());
			// read() returns 0 to 255, and the byte cast turns values above 127 back into the
			// negative direction that was written, e.g. 255 into -1.
			bookmark.setDirection((byte)dis.read());
			bookmark.setStopIndex(dis.readShort());
			bookmark.setStopPosition(dis.readShort());
		}
		catch(RecordStoreException e)
		{
			throw e;
		}
		catch(IOException e)
		{
			throw e;
		}
		finally
		{
			closeStore(store);
		}
		
		return bookmark;
	}
	
	public static final byte[] loadRecord(final String name) throws Exception
	{
		RecordStore store = null;
		byte[] data = new byte[0];
		
		try
		{
			store = openStore(name);
			data = store.getRecord(store.getNextRecordID() - 1);
		}
		catch(RecordStoreException e)
		{
			throw e;
		}
		finally
		{
			closeStore(store);
		}
		
		// A record stored with no data can come back as null; callers get an empty array instead.
		if(data == null) data = new byte[0];
		
		return data;
	}
	
	public static final void deleteBookmark(final String name)
	{
		deleteStore("BL" + name);
	}
	
	/**
	 * Failures such as a missing store are printed and then ignored.
	 */
	public static final void deleteStore(final String name)
	{
		try
		{
			RecordStore.deleteRecordStore(name);
		}
		catch(RecordStoreException e)
		{
			e.printStackTrace();
		}
	}
	
	public static final boolean storeExists(final boolean isLine, final String name)
	{
		// The flag is passed to listStores as skipBL, so true searches line names and false
		// searches bookmark names without "BL".
		String lines[] = listStores(isLine);
		
		for(int i = 0; i < lines.length; i++)
		{
			if(lines[i].equals(name))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Opening also creates the store when it does not exist.
	 */
	private static final RecordStore openStore(final String name) throws RecordStoreException
	{
		return openRecordStore(name, true);
	}
	
	private static final RecordStore openRecordStore(final String name, final boolean createIfNeeded) throws RecordStoreException
	{
		return RecordStore.openRecordStore(name, createIfNeeded);
	}
	
	private static final void closeStore(final RecordStore store)
	{
		try
		{
			if(store != null) store.closeRecordStore();
		}
		catch(RecordStoreException e)
		{
			e.printStackTrace();
		}
	}
}
