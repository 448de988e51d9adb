/*
 * Decodes one compressed frame of 16-bit RGB555 pixels. avica2a_uncompress_32 walks little-endian
 * 16-bit symbols and either writes a literal pixel, copies an unchanged run from the previous
 * screen, or predicts run pixels from the left, above and upper-left neighbours. It records bands
 * of changed rows in a ChangeRgns. Both screens start with a guard of MAX_X_RESOLUTION entries,
 * output rows are written mirrored, and reverseImageBuffer flips rows back. The cursor fields
 * carry decoder state between the helpers during one call.
 */
package com.fennolio.kvm.jviewer.soc.video;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AVICA2AU 
{
	public static final int MAX_X_RESOLUTION = 1800;
	public static final int MAX_Y_RESOLUTION = 1800;

	int comp_ix; /* index into compressed image */
	int a1, a2;
	int c2;
	int x2;
	int p_b2;
	int p_x1, p_v;
	int p_d32;
	short x_pixel, y_pixel;
	short m_xres;
	short m_yres;
	short m_scr1[];
    short m_scr2[];

	private byte abs_diff(byte z1, byte z2)
	{		if (z1 > z2)
			return (byte)(z1 - z2);
		else return (byte)(z2 - z1);
	}
	/**
	 * Splits an RGB555 value into its 5-bit channels: red is bits 10-14, green bits 5-9 and blue
	 * bits 0-4.
	 */
	private byte R(int x)
	{
		return (byte)((x >> 10));
	}
	private byte G(int x)
	{
		return (byte)((x >> 5) & ((1 << 5) - 1));
	}
	private byte B(int x)		
	{
		return (byte)(x & ((1 << 5) - 1));
	}

	/**
	 * True only when every channel of the two pixels differs by less than t; with t 3, reds 10 and
	 * 12 pass but reds 10 and 13 fail.
	 */
	private boolean tcheck(int x1, int x2, byte t)
	{
		byte _r1, _r2, _g1, _g2, _b1, _b2;
	 	/* RGB555  */
		_r1 = R(x1);
		_r2 = R(x2);
		if (t <= abs_diff(_r1, _r2)) return false ;
		_g1 = G(x1);
		_g2 = G(x2);
		if (t <= abs_diff(_g1, _g2)) return false ;
		_b1 = B(x1);
		_b2 = B(x2);
		if (t <= abs_diff(_b1, _b2)) return false ;
		return true;
	}
	/**
	 * Moves every cursor on by one pixel: a1 becomes the previous-frame pixel, a2 the pixel just
	 * written and c2 the one above it, which is upper-left of the next pixel. At a row end the
	 * neighbours are zeroed and p_d32 jumps two rows ahead to undo the mirrored walk; with res_x
	 * 4, p_d32 goes 3, 2, 1, 0, -1 and then becomes 7, the last index of row 1.
	 */
	private void update_avica_vars() {
        	a1 = m_scr1[p_x1];
        	a2 = m_scr2[p_v];
        	c2 = m_scr2[p_b2];
        	p_x1++;p_b2++;p_v++;p_d32--;
        	x_pixel++;
        	if (x_pixel == m_xres) {
        		x_pixel = 0;
        		y_pixel++;
        		a1 = a2 = c2 = 0;
        		p_d32 += 2 * m_xres;
        	}
        }
	/**
	 * Widens a signed short to 0..65535; (short)0x8005 gives 32768 + 5 = 32773.
	 */
	private int ushort ( short sval )
	{
		int usval;

		if ((sval & 0x8000) != 0)
		{
			usval = 32768;	// high bit set
		}
		else
		{
			usval = 0;		// positive integer value (15 bits)
		}
		
		usval += (sval & 0x7fff);
		return usval;
	}
	/**
	 * Always returns 0. comp_size must be an even byte count, because comp_ix only advances by 2
	 * or 4 and the loop stops only on an exact match.
	 */
	public int avica2a_uncompress_32(short scr1[], 
			ByteBuffer p_comp_buf,
			int offset, 
			int comp_size, 
			short res_x, 	/* horizontal resolution */
			short res_y, 	/* vertical resolution */
			byte thigh,
			short scr2[],
			short p_dib[],
			ChangeRgns p_change_list, int diff) 
		        throws ArrayIndexOutOfBoundsException
	{
		int num_zero = 0;
		m_xres = res_x;
		m_yres = res_y;
		m_scr1 = scr1;
		m_scr2 = scr2;
		a1 = a2 = c2 = 0;
		// Both screens begin MAX_X_RESOLUTION entries in, so p_b2, one row up, reads the guard
		// area for row 0; with res_x 1024 it starts at 776.
		p_x1 = 0 + MAX_X_RESOLUTION;
        p_v = 0 + MAX_X_RESOLUTION;
        // Output is filled right to left within each row, starting at the row's last index.
        p_d32 = res_x - 1;
        p_b2 = 0 + MAX_X_RESOLUTION - res_x;
        comp_ix = 0;
        x_pixel = y_pixel = 0;
        int start_row = 0;
        p_comp_buf.order(ByteOrder.LITTLE_ENDIAN);
        p_comp_buf.position(offset);
        while (comp_ix != comp_size) {
        	// Reads are absolute from offset, so the buffer position does not move.
        	x2 = ushort(p_comp_buf.getShort(comp_ix + offset)); 
						comp_ix += 2;
			
        	if (x2 < 32768) { 	        /* ordinary pixel change    */ 
        		scr2[p_v] = (short)x2; 
        		p_dib[p_d32] = scr2[p_v];
                update_avica_vars();
         	} 
        	else if (x2 == 32768) { /* skipping over color '0' */ 
        		scr2[p_v] = 0;
        		p_dib[p_d32] = scr2[p_v];
        		update_avica_vars();
        	}

        	else if (x2 > 32768) {   /* run-length */ 
        		// With bit 14 set the count is 30 bits, the low 14 bits being its high part and
        		// the next symbol its low part: 0xC001 then 0x0002 gives 65538, while 0x8005 alone
        		// gives 5.
        		if (x2 >= 32768 + 16384) { /* two 2 byte symbols */ 
        			num_zero = (x2 & 16383) << 16;
        			num_zero += ushort(p_comp_buf.getShort(comp_ix + offset));
        			comp_ix += 2;
        		} 
        		else
        			num_zero = x2 - 32768;

        		while (num_zero != 0) {
        			// When the left pixel is equal in both frames, the rest of the run is taken
        			// from the previous screen and the output is left as it is.
        			if (a1 == a2) { 
        				// A run longer than a row closes the changed band from start_row up to the
        				// current row; start_row restarts after the run.
        				if (num_zero > res_x) {
        					int end_row = y_pixel;

        					if (end_row - start_row > 0) {
    							p_change_list.add(start_row, end_row);
        					}
        				}
        				try {
        					System.arraycopy(scr1, p_x1, scr2, p_v, num_zero);
        				} catch (Exception e) {
        				}
        				
        	       		p_v += num_zero;
        				p_x1 += num_zero;
        				p_b2 += num_zero;
        				// With res_x 4, x_pixel 1 and a run of 6, this moves one row down to
        				// column 3, and with diff 0, p_d32 = 4, the mirrored slot of that column.
        				y_pixel += (x_pixel + num_zero) / res_x;
        				x_pixel = (short)((x_pixel + num_zero) % res_x);
        	            
        				// diff is the per-row width correction of the output buffer
        				p_d32 = y_pixel * (res_x - diff) + (res_x - 1 - x_pixel);
        				if (num_zero > res_x)
        					start_row = y_pixel;
        				num_zero = 0;

        				// Neighbours are reloaded from the last copied pixel and zeroed at a row
        				// start, as in update_avica_vars.
        				a1 = scr1[p_x1 - 1];
        				a2 = scr2[p_v - 1];
        				c2 = scr2[p_b2 - 1];
        				if (x_pixel == 0) {
        					a1 = a2 = c2 = 0; 
        				}
        			} 
        			else {
        				// When the left pixel differs between frames, each run pixel is predicted.
        				// If left and upper-left are within thigh, the pixel takes the one above
        				// when that differs from upper-left, and otherwise the left one; if they
        				// are not within thigh, it takes the left one. The a1 == a2 test repeats
        				// for each pixel, so the rest of a run can switch to a bulk copy.
        				boolean ba = tcheck(a2, c2, (byte)thigh);
        				if (ba) {
                			boolean bb = tcheck(scr2[p_b2], c2, (byte)thigh);
                			if (!bb) {
                				scr2[p_v] = scr2[p_b2];
	                			p_dib[p_d32] = scr2[p_v];
                			}		
                			else {
	                			scr2[p_v] = (short)a2;
	                			p_dib[p_d32] = scr2[p_v];
                			}
        				}
        					else {
        						scr2[p_v] = (short)a2;
	                			p_dib[p_d32] = scr2[p_v];
        					}
        					update_avica_vars();
        					num_zero--;
        			}

        		}
        	} 
        }
        	// Closes the last band, from start_row to the final row.
        	int end_row = y_pixel;

        	if (end_row - start_row > 0) {
        		p_change_list.add(start_row, end_row);
        	}

        // Leaves the buffer in big-endian order, the ByteBuffer default.
        p_comp_buf.order(ByteOrder.BIG_ENDIAN);
        		return 0;
	}
	

	// Reverses each scanline of the image.
	public int reverseImageBuffer(int res_x, 	/* horizontal resolution */
	 		      int res_y, 	/* vertical resolution */
	 		      short p_dib[], short p_rev[]) throws ArrayIndexOutOfBoundsException
	{
		// p_rev is copied into p_dib first, then each row of res_x values is mirrored in place;
		// with res_x 5, index 0 swaps with 4 and 1 with 3, and 2 stays.
		System.arraycopy(p_rev, 0, p_dib, 0, p_rev.length);
		int limit = res_x / 2;
		short t;
		for (int y = 0; y < res_y; y++) {
			int i = res_x - 1;
			for (int x = 0; x < limit; x++) {
				t = p_dib[i + y * res_x];
				p_dib[i + y * res_x] = p_dib[x + y * res_x];
				p_dib[x + y * res_x] = t; 
				i--;
			}
		}
  			return 0;
	}
}
