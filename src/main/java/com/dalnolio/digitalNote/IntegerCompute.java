/*
 * Reads little-endian integers of 1, 2 or 4 bytes, unsigned or signed, from a wrapped byte array
 * at a given offset, using GATT-style format codes. getIntValue first checks the length from the
 * code's low nibble against the array, then assembles the bytes and converts to signed when the
 * format asks for it.
 */
package com.dalnolio.digitalNote;

public class IntegerCompute
{
	/**
	 * GATT format constants; the low nibble is the value length in bytes.
	 */
	
		public final static int FORMAT_UINT8 = 0x11;
		
		public final static int FORMAT_UINT16 = 0x12;
		
		public final static int FORMAT_UINT32 = 0x14;
		
		public final static int FORMAT_SINT8 = 0x21;
		
		public final static int FORMAT_SINT16 = 0x22;
		
		public final static int FORMAT_SINT32 = 0x24;
	
	private int getTypeLen(int formatType) {
		// The low nibble is the byte count, e.g. 0x12 & 0x0f = 2 for FORMAT_UINT16.
		return formatType & 0x0f;
	}

// Class data representing our data stream.
	private byte[] mValue;
	

	public IntegerCompute(byte[] value)
	{
		super();

		mValue = value;
	}
	
    private int unsignedByteToInt(byte b) 
    {
        return b & 0xFF;	
    }
	/**
	 * Convert two unsigned bytes to a 16-bit unsigned
	 * int.  
	 */
	private int unsignedBytesToInt(byte b0, byte b1) 
	{
		// Little-endian: bytes 0x34 then 0x12 give 0x1234, which is 4660.
		return (unsignedByteToInt(b0) + (unsignedByteToInt(b1) << 8));
	}
	
	/**
	 * Convert four bytes to a 32-bit int.
	 */
	private int unsignedBytesToInt(byte b0, byte b1, byte b2, byte b3) 
	{
		// For four bytes, a top byte of 0x80 or more sets bit 31, so the int result is negative
		// even for FORMAT_UINT32.
		return (unsignedByteToInt(b0) + (unsignedByteToInt(b1) << 8) +
				(unsignedByteToInt(b2) << 16) + (unsignedByteToInt(b3) << 24));
	}

	private int unsignedToSigned(int unsigned, int size) 
	{
		// Two's complement by hand: for size 8 and 254 (0xFE), bit 7 is set, so the result is
		// -(128 - 126) = -2.
		if ((unsigned & (1 << size - 1)) != 0)
		{
			unsigned = -1 * ((1 << size - 1) - (unsigned & ((1 << size - 1) - 1)));
		}
		return unsigned;
	}

public Integer getIntValue(int formatType, int offset)
	{
		// Too few bytes return null, e.g. FORMAT_UINT32 at offset 0 in a 3-byte array gives 4 > 3.
		if ((offset + getTypeLen(formatType)) > mValue.length)
		{
			return null;
		}

		switch (formatType)
		{
		case FORMAT_UINT8:
			return unsignedByteToInt(mValue[offset]);
		case FORMAT_UINT16:
			return unsignedBytesToInt(mValue[offset], mValue[offset + 1]);
		case FORMAT_UINT32:
			return unsignedBytesToInt(mValue[offset], mValue[offset + 1], mValue[offset + 2] ,mValue[offset + 3]);
		case FORMAT_SINT8:
			return unsignedToSigned(unsignedByteToInt(mValue[offset]), 8);
		case FORMAT_SINT16:
			return unsignedToSigned(unsignedBytesToInt(mValue[offset], mValue[offset + 1]), 16);
		case FORMAT_SINT32:
			return unsignedToSigned(unsignedBytesToInt(mValue[offset], mValue[offset + 1], mValue[offset + 2] ,mValue[offset + 3]), 32);
		}

		// Format codes not listed above also return null.
		return null;
	}
	

}
