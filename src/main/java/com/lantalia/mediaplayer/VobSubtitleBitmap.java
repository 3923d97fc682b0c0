/*
 * Builds an ARGB bitmap for one subtitle image from a byte buffer and records where it goes.
 * parseHeader reads five '@'-terminated decimal fields (left, top, width, height, palette size),
 * then that many 4-byte palette entries. It skips one byte and hands the following width*height
 * bytes to decodeBitmap, which maps each byte through the palette.
 */
package com.lantalia.mediaplayer;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class VobSubtitleBitmap
{
	final VobSubtitleFrame frame;

	Bitmap 	bitmap;
	public 	int left;
	public	int top;
	int 	width;
	int 	height;
	int 	paletteSize;
	int[] 	palette;
	
	public VobSubtitleBitmap(VobSubtitleFrame frame) 
	{
		this.frame		=  frame;
		this.bitmap		= null;
		this.left 		= 0;
		this.top		= 0;
		this.width		= 0;
		this.height 	= 0;
		this.paletteSize= 0;
		this.palette 	= null;
	}
	
	private void decodeBitmap(byte[] bitmapData, int bitmapOffset) 
	{
		// Pixels are filled row by row, one source byte per pixel used as a palette index; an
		// index at or past the palette length throws.
		int[] bm = new int[width*height];

		for(int j = 0; j < height; j++) 
		{
			for(int i = 0; i < width; i++) 
			{
				int index = bitmapData[bitmapOffset++] & 0xff;
				
				if (index >= palette.length)
					throw new IllegalArgumentException("Invalid palette index: " + index);
				
				bm[j*width+i] = palette[index];
			}
		}
		
		bitmap = Bitmap.createBitmap(bm, width, height, Bitmap.Config.ARGB_8888);
	}
	
	public final int parseHeader(byte[] headerData, int headerOffset) 
	{
		// Each header field is written as decimal digits terminated by '@'
		String digits = "";
		int i = headerOffset;
		
		while (true) 
		{
			byte temp = headerData[i++];
			
			if (temp == 64)
			{
				left = Integer.parseInt(digits);
				break;
			}

			// temp - 48 turns an ASCII digit into its value, which is appended as text; the bytes
			// '1', '2', '@' build "12" and yield 12.
			digits += (temp - 48);
		}
		
		digits = "";
		
		while (true)
		{
			byte temp = headerData[i++];
			
			if (temp == 64) 
			{
				top = Integer.parseInt(digits);
				break;
			}
			
			digits += (temp - 48);
		}
		
		digits = "";
		
		while (true)
		{
			byte temp = headerData[i++];
			
			if (temp == 64)
			{
				width = Integer.parseInt(digits);
				break;
			}
			
			digits += (temp - 48);
		}
		
		digits = "";
	
		while (true)
		{	
			byte temp = headerData[i++];
			
			if (temp == 64) 
			{
				height = Integer.parseInt(digits);
				break;
			}
			
			digits += (temp - 48);
		}
		
		digits = "";
		
		while (true)
		{
			byte temp = headerData[i++];
			
			if (temp == 64) 
			{
				paletteSize = Integer.parseInt(digits);
	
				break;
			}
			
			digits += (temp - 48);
		}
		
		// Each palette entry takes four bytes, so the count may not exceed the remaining bytes
		// divided by four.
		if (paletteSize < 0 || paletteSize > (headerData.length - i) / 4)
			throw new IllegalArgumentException("Invalid palette size: " + paletteSize);

		palette = new int[paletteSize];
		int count = 0;

		while (count < paletteSize) 
		{
			// Entry bytes are stored in the order blue, green, red, alpha.
			int tempB = headerData[i++] & 0xff;
			int tempG = headerData[i++] & 0xff;
			int tempR = headerData[i++] & 0xff;
			int tempA = headerData[i++] & 0xff;
			palette[count++] = Color.argb(tempA, tempR, tempG, tempB);
		}

		// One byte after the palette is skipped before the pixels begin.
		int bitmapOffset = i + 1;

		// The long multiply keeps a large width*height from overflowing int before the bounds
		// check.
		if (width < 0 || height < 0 
			|| (long) width * height > (long) headerData.length - bitmapOffset)
			throw new IllegalArgumentException("Invalid bitmap size: " + width + "x" + height);

		decodeBitmap(headerData, bitmapOffset);
		// Moves past the skipped byte and the pixels.
		i = i + width * height + 1;

		// Returns the offset just past the pixels. For example, the header "10@20@2@1@1@" read
		// from 0 ends at 12 and the palette at 16, so pixels start at 17 and 19 is returned.
		return i;
	}
}
