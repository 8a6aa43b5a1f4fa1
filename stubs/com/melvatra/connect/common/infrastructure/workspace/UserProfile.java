package com.melvatra.connect.common.infrastructure.workspace;

import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the common plug-in's user profile: encrypts the passwords that the studio keeps in
 * plans and writes into a server's authenticators (AES, with a key made from the profile key, the
 * resource, the user and the kind of resource), as Base64 text, and decrypts them again.
 */
public class UserProfile
{
	/**
	 * The key of the passwords written for the default user profile.
	 */
	public static final String DEFAULT_PASSWORD = "default"; //$NON-NLS-1$

	/**
	 * @param kind 0 for a datasource, 1 for an adapter
	 */
	public String encryptPassword(String resource, String user, char[] password, String key, int kind) throws UserProfileException
	{
		try
		{
			return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, resource, user, key, kind).doFinal(new String(password).getBytes("UTF-8"))); //$NON-NLS-1$
		} catch (Exception e)
		{
			throw new UserProfileException(e);
		}
	}

	/**
	 * The reverse of {@link #encryptPassword}; the text may be in the parentheses that mark an
	 * encrypted password where it is stored.
	 */
	public char[] decryptPassword(String resource, String user, String password, String key, int kind) throws UserProfileException
	{
		if (password.startsWith("(") && password.endsWith(")")) //$NON-NLS-1$ //$NON-NLS-2$
			password = password.substring(1, password.length() - 1);
		try
		{
			return new String(cipher(Cipher.DECRYPT_MODE, resource, user, key, kind).doFinal(Base64.getDecoder().decode(password)), "UTF-8").toCharArray(); //$NON-NLS-1$
		} catch (Exception e)
		{
			throw new UserProfileException(e);
		}
	}

	/**
	 * A null key is the default profile's.
	 */
	private Cipher cipher(int mode, String resource, String user, String key, int kind) throws Exception
	{
		if (key == null)
			key = DEFAULT_PASSWORD;
		byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest((key + '/' + kind + '/' + resource + '/' + user).getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
		Cipher cipher = Cipher.getInstance("AES"); //$NON-NLS-1$
		cipher.init(mode, new SecretKeySpec(keyBytes, 0, 16, "AES")); //$NON-NLS-1$
		return cipher;
	}
}
