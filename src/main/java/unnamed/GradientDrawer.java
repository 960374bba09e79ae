package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws a rectangular gradient with ordered dithering against color banding.
 */
public class GradientDrawer
{
	private static byte[] ditherTable;

	// 8x8 ordered-dither thresholds, 0..252
	private static byte[] bayerTable()
	{
		byte[] t = new byte[64];
		for(int i = 0; i < 64; i++)
		{
			int x = i & 7, y = i >> 3, v = 0;
			for(int bit = 0; bit < 3; bit++)
				v |= (((x ^ y) >> bit) & 1) << (5 - 2 * bit) | ((y >> bit) & 1) << (4 - 2 * bit);
			t[i] = (byte)(v << 2);
		}
		return t;
	}
	
	public void drawGradient(Graphics g,int x, int y,int w, int h,int color0, int color1, boolean isVertical)
	{
		if (w == 0 || h == 0) return;
		
		if(ditherTable == null) ditherTable = bayerTable();
		
		int pixels[];
		int tmpPos;
		int dv;			// Threshold taken from the dither table
		int i, ii;		// These are temporary variables
		int r, gr, b;	// Interpolated color values
		int r0, g0, b0; // Color components of the starting color
		int rBase, gBase, bBase; // Interpolated values rounded down to a multiple of 8
		int rFrac, gFrac, bFrac; // Remainders scaled to the range of the dither table
		int rOut, gOut, bOut;
		int rDiff, gDiff, bDiff; // Difference in color components. Used to determine gradient
		int cLength; // Number of steps along the gradient
		int rLength, cCount; // Remaining extent across the gradient, and lines per block
		
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		
		// Determine whether the gradient goes vertically or horizontally
		if(isVertical)
		{
			cLength = w;
			rLength = h;
		}
		else
		{
			cLength = h;
			rLength = w;
		}
		
		// We show N lines of color at a time
		cCount = Math.min(4, rLength);
		
		// One block of pixels is reused for every line group
		pixels = new int[cCount * cLength];

		// Get the color components of the starting and end colors
		r0 = (color0 >> 16) & 0xf8;
		g0 = (color0 >> 8) & 0xf8;
		b0 = (color0 >> 0) & 0xf8; 
		
		rDiff = ((color1 >> 16) & 0xf8) - r0;
		gDiff = ((color1 >> 8) & 0xf8) - g0;
		bDiff = ((color1 >> 0) & 0xf8) - b0;
				
		for(i = 0; i < cLength; i++)
		{
			// Determine the current RGB values of the solid-colored bands
			r = (r0 + (i * rDiff) / Math.max(1,cLength - 1) );
			gr = (g0 + (i * gDiff) / Math.max(1,cLength - 1) );
			b = (b0 + (i * bDiff) / Math.max(1,cLength - 1) );
			
			rBase = r - (r & 0x07);
			gBase = gr - (gr & 0x07);
			bBase = b - (b & 0x07);
			
			rFrac = (r & 0x07) << 5;
			gFrac = (gr & 0x07) << 5;
			bFrac = (b & 0x07) << 5;
			
			for(ii = 0; ii < cCount; ii++)
			{
				dv = (ditherTable[ (isVertical ? ((i&7) + (ii<<3)) : ((ii) + ((i&7)<<3))) ]) & 0xff;
				
				rOut = rBase + (rFrac > dv ? 0x08 : 0x00);
				gOut = gBase + (gFrac > dv ? 0x08 : 0x00);
				bOut = bBase + (bFrac > dv ? 0x08 : 0x00);
				
				if(rOut > 0xff) rOut = 0xff;
				if(gOut > 0xff) gOut = 0xff;
				if(bOut > 0xff) bOut = 0xff;
				
				tmpPos = (isVertical ? ii*cLength + i : ii + i*cCount);
				pixels[tmpPos] = (0xff << 24) | (rOut << 16) | (gOut << 8) | (bOut << 0);
			}
		}
		
		g.clipRect(x, y, w, h);
		
		while(rLength > 0)
		{
			if(isVertical)
			{
				Palette.drawRGB(g, pixels, 0, cLength, x, y, cLength, cCount, false);
			}
			else
			{
				Palette.drawRGB(g, pixels, 0, cCount, x, y, cCount, cLength, false);
			}
			
			// We subtract for each complete/incomplete block we've pushed onto the screen
			rLength -= cCount;
			if(isVertical)
			{
				y += cCount;
			}
			else
			{
				x += cCount;
			}
		}
		
		g.setClip(clipX, clipY, clipW, clipH);
		pixels = null;
		
		GameResources.touch();
	}	
}
