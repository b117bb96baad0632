/*
 * Computes an Adler-32 checksum of a string with a fixed suffix appended, encoded as UTF-8, and
 * returns -1 when that encoding is unavailable.
 */
package fr.garderix.webxml.junit.check.util;

import java.io.UnsupportedEncodingException;
import java.util.zip.Adler32;
import java.util.zip.Checksum;

public class CheckSumToolkit {
	private static final String CHECK_KEY="MATLO";
	
	public static long getEnhancedCheckSum(String data) {
		byte[] checkedString;
		try {
			// String concatenation turns a null data into the text "null", so null input still
			// yields a checksum rather than an exception.
			checkedString = (data+CHECK_KEY).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Adler-32 values lie in 0 to 2^32-1, so -1 cannot be mistaken for a real checksum.
			return -1l;
		}
		
		Checksum checksumEngine = new Adler32();     // choose Adler32
		checksumEngine.update(checkedString,0,checkedString.length);
		return checksumEngine.getValue();
	}
}
