/*
 * Accepts a key string and keeps nothing of it; decrypt returns no text for any input, always
 * throwing UnsupportedOperationException instead.
 */
package it.belrazo.verbalo;

/**
 * Stand-in: the irregular verbs' conjugations are kept encrypted in table coniuga, which is the
 * app hiding its own data. This class decodes nothing; coniuga ships empty and every shipped verb
 * is regular, so no job reaches decrypt.
 */
public class DesEncrypter {
	public DesEncrypter(String key) {
	}

	public String decrypt(String str) {
		throw new UnsupportedOperationException("DesEncrypter is a stand-in that decodes nothing");
	}
}
