/*
 * Expands an inclusive range of IPv4 addresses into every address between two dotted-decimal
 * endpoints. The nested IP class packs the four octets into one long, so the range can be walked
 * by plain increments, and unpacks that value back into bytes or text. getInetAddresses parses
 * both ends, puts them in order and builds one InetAddress per step. getAddresses turns that
 * result into dotted strings.
 */
package com.velvera.ssm.common.net;

import com.velvera.ssm.common.StringUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class IPRange {
	public static String[] getAddresses(String aStartIpAddress, String aEndIpAddress)
			throws UnknownHostException {
		
		// Addresses come back in ascending order, so the strings keep that order.
		InetAddress[] addresses = getInetAddresses(aStartIpAddress, aEndIpAddress);
		List<String> addressStrings = new ArrayList<String>();
		
		for (InetAddress address : addresses) {
			addressStrings.add(address.getHostAddress());
		}
		
		return addressStrings.toArray(new String[0]);
	}
	
	public static class IP {
		long mValue = 0;
		
		public IP(String aIP) {
			String [] sa = StringUtil.splitCommand(aIP, '.').toArray(new String [0]);
			long first = Integer.parseInt(sa[0]);
			long second = Integer.parseInt(sa[1]);
			long third = Integer.parseInt(sa[2]);
			long fourth = Integer.parseInt(sa[3]);
			mValue =  (first << 3*8) + (second << 2*8) + (third << 8) + fourth;
		}
		
		public void inc() {
			mValue += 1;
		}
		
		public long getLong() {
			return mValue;
		}
		
		/**
		 * The byte cast makes octets above 127 negative, so 192 becomes -64; the AsInt getters
		 * below keep the range 0 to 255.
		 */
		public byte getFirst() {
			return ( (byte) ((mValue >>> (3*8) )& 0xFF) );
		}
		
		public byte getSecond() {
			return ( (byte) ((mValue >>> (2*8) )& 0xFF) );
		}
		
		public byte getThird() {
			return ( (byte) ((mValue >>> 8 )& 0xFF) );
		}
		
		public byte getFourth() {
			return ( (byte) (mValue & 0xFF) );
		}
		
		public int getFirstAsInt() {
			return ( (int) ((mValue >>> (3*8) )& 0xFF) );
		}
		
		public int getSecondAsInt() {
			return ( (int) ((mValue >>> (2*8) )& 0xFF) );
		}
		
		public int getThirdAsInt() {
			return ( (int) ((mValue >>> 8 )& 0xFF) );
		}
		
		public int getFourthAsInt() {
			return ( (int) ( mValue &  0xFF) );
		}
		
		public byte[] toByteArray() {
			return new byte[] {getFirst(), getSecond(), getThird(), getFourth()};
		}
		
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append(getFirstAsInt()).append(".");
			sb.append(getSecondAsInt()).append(".");
			sb.append(getThirdAsInt()).append(".");
			sb.append(getFourthAsInt());
			
			return sb.toString();
		}
	}
    public static InetAddress[] getInetAddresses(String aStartIpAddress, String aEndIpAddress)
    		throws UnknownHostException {
    	
		List<InetAddress> foundInetAddresses = new LinkedList<InetAddress>();
		
		IP startAddress = new IP(aStartIpAddress);
		IP endAddress = new IP(aEndIpAddress);
		// Endpoints given in either order are swapped so the walk always runs upward; equal
		// endpoints yield one address.
		if (startAddress.getLong() > endAddress.getLong()) {
			startAddress = new IP(aEndIpAddress);
			endAddress = new IP(aStartIpAddress);
		}
		
		long numberOfIP =  endAddress.getLong() - startAddress.getLong() + 1;
		
		for (long i=0; i< numberOfIP; ++i) {
			InetAddress oAddress = InetAddress.getByAddress(startAddress.toByteArray());
			foundInetAddresses.add(oAddress);
			startAddress.inc();
		}
		
		return foundInetAddresses.toArray(new InetAddress[0]);
    }
}
