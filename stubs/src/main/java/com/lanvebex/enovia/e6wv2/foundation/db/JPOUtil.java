// Stand-in for the platform's service framework JPOUtil: packs and unpacks program arguments.
package com.lanvebex.enovia.e6wv2.foundation.db;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Base64;

import matrix.db.JPO;

public class JPOUtil {
	public static String[] packArgs(Object args) {
		return JPO.packArgs(args);
	}

	@SuppressWarnings("unchecked")
	public static <T> T unpackArgs(String[] args) throws FoundationException {
		if (args == null || args.length == 0)
			throw new FoundationException("No packed arguments");
		try (ObjectInputStream in = new ObjectInputStream(
				new ByteArrayInputStream(Base64.getDecoder().decode(args[0])))) {
			return (T) in.readObject();
		} catch (Exception e) {
			throw new FoundationException("Cannot unpack arguments: " + e);
		}
	}
}
