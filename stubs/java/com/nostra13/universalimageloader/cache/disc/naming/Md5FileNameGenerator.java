package com.nostra13.universalimageloader.cache.disc.naming;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for Universal Image Loader's file name generator: names a cached image by the MD5 of
 * its URI.
 */
public class Md5FileNameGenerator {

	public String generate(String imageUri) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(imageUri.getBytes());
			return new BigInteger(1, digest).toString(36);
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(imageUri.hashCode());
		}
	}
}
