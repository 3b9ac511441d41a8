/*
 * Grows a string to at least a given length by adding a pad string to one end, over and over.
 */
package it.belrazo.verbalo;

public class Padding {
	/** Pads str with pad up to length characters: on the left when direction is 0, else on the right. **/
	public static String padString(String str, String pad, int length, int direction) {
		StringBuilder out = new StringBuilder(str);
		// A str that is already that long comes back unchanged; padString("7", "0", 3, 0) gives
		// "007".
		while (out.length() < length) {
			if (direction == 0) {
				out.insert(0, pad);
			} else {
				out.append(pad);
			}
		}
		return out.toString();
	}
}
