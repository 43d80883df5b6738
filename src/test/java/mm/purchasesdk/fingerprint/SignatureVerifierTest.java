/*
 * Tests SignatureVerifier.verify with signatures made during the test from a fixed RSA key pair;
 * the certificate in CERT holds the public half of the key in KEY. verify takes an algorithm code,
 * a certificate, the data and a signature, and returns 0 on a match and 1 on a mismatch. Missing
 * input or an unknown algorithm code throws VerifyException with a code. Certificates and
 * signatures are accepted both as raw bytes and as line-wrapped Base64 text.
 */
package mm.purchasesdk.fingerprint;

import static org.junit.Assert.*;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignatureVerifierTest {
	/**
	 * Base64 DER certificate whose public key pairs with KEY; it is decoded before use.
	 */
	static final String CERT = "MIIB/DCCAWWgAwIBAgIUD/CnL+Y53kYfTsgXZYmUmFqiWjcwDQYJKoZIhvcNAQELBQAwDzENMAsGA1UEAwwEdGVzdDAgFw0yNjEyMTYyMTI1MzVaGA8yMTI2MTEyMjIxMjUzNVowDzENMAsGA1UEAwwEdGVzdDCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEA4pvhNr97R7N33Tmngt/UlXCLEGqx16U3x3ONmRhjYz44558PKo+z18woCJEbUpyB10RmMdvkzZ9SVV3qz9loju5VAjIjkVPg+AdSituBD50aYlp6ZlEAZwpP32touh2GhsrdGa6VCtT+TN85FSTh60vRMenXfNqfi+uAfhgMIPUCAwEAAaNTMFEwHQYDVR0OBBYEFJyIfKiCX9kRzeKaBdCqOvdscwmmMB8GA1UdIwQYMBaAFJyIfKiCX9kRzeKaBdCqOvdscwmmMA8GA1UdEwEB/wQFMAMBAf8wDQYJKoZIhvcNAQELBQADgYEAfAGBopKoJgA2xdT+TmtnFbhOkOOFICityVEpSRdAJdsh3WlZanbVcI8Nd41SW6B8UH8uDMlC4Dnm9OfeyG8dLhPu1T6HecZKLuCDN4wk3q0MofDwS6zXnysoP/PnVYiHBtNhlhp2+GrC+qszb8osidTA5rJH12mkgeba7yOHJZU=";
	/**
	 * Base64 PKCS#8 RSA private key, used only to sign test data.
	 */
	static final String KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgLETmQUFTVc3Gm/d2huc616h0Zr4JCcmqBxztutV8omxRhTE8C+HHkeNakUa8uMVToIM3NkfgcRDyRj2G6zTkTq2g/LwL5jKMCvY7ZA2BsIRpwwqH+lSxImouXBUZrDP22cbPlqddiI9NbhwVmL/hokJGVp8edM2IMn32ofk4qpdS4WCOK9VaKOQVCEaUMoEVIIx2ow7ACl2cH3xETAuhLoOFU4OM5mAjyVSUY/p0WnQALiJ3AdPwPic2JuvwdLelGejt7VIc2mPdk4idgd4Uo/3AlxPqVPH4F+YaPC08NPgHrz14L6pYgnGji+gNPCp/fAwsBp3IScnmrDFodxHVnbA37/Z/9N1rR28o4yaTWONXXlXjdRYYW3Eo3/s/Qq2braUrcoEH6uoKPTe4ZW5wbsw/u1iisulc/hbvVf6YjC7f1pzDKV/OE2tEEXPuk9H0HHTRSeVlsCJ5+a1Ga3CV9clLG2Uy0cw1L+xZ7cFLWV9mAU0ZOjz5n60gTLqv2b/AsfXt8YAsQu4ybH0THaOB1hletIDfVmR7xXwqYwug4TkDT184B08ipD+szJHlYL2e2CvE9sXqCmwL38KAUTS2nLqOx9Wz1e94cr8BrYnEqDVQmlZ3zfDgUWfhcZdg/Bf1xDp5sNrxupv1g7UabHw99rxUdU3krNz1aiuZmqBzd423va9lk3FqntVcOrVjG0vaVFwoJdepxAyJDQFD1qSdWNDnYCUqpf9nhlRSgollf/vEeNdeaGMS4PD1ICq9Mr/k36t4dUZZvGBSOPIHg5yhBnAhqHqqtc8wGXCDl=";
	static final byte[] DATA = "order=42&price=100".getBytes();

	/**
	 * Signs data with KEY under the given JCA algorithm name, so each test makes fresh signatures
	 * instead of storing them.
	 */
	static byte[] sign(String algorithm, byte[] data) throws Exception {
		Signature s = Signature.getInstance(algorithm);
		s.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(KEY))));
		s.update(data);
		return s.sign();
	}

	/** Base64 text broken into lines, as a certificate or signature file holds it. */
	static byte[] lines(byte[] raw) {
		// 64 characters per line with CRLF separators.
		return Base64.getMimeEncoder(64, "\r\n".getBytes()).encode(raw);
	}

	@Test
	public void validSignaturesPassRawOrAsBase64Text() throws Exception {
		byte[] cert = Base64.getDecoder().decode(CERT);
		// Code 258 verifies MD5withRSA and 259 verifies SHA1withRSA. The second call passes both
		// the certificate and the signature as wrapped Base64 text and still gets 0.
		assertEquals(0, SignatureVerifier.verify(258, cert, DATA, sign("MD5withRSA", DATA)));
		assertEquals(0, SignatureVerifier.verify(259, lines(cert), DATA, lines(sign("SHA1withRSA", DATA))));
		// Changing one character of the data, or signing with SHA1 while asking for code 258,
		// gives 1 rather than an exception.
		assertEquals(1, SignatureVerifier.verify(259, cert, "order=43&price=100".getBytes(), sign("SHA1withRSA", DATA)));
		assertEquals(1, SignatureVerifier.verify(258, cert, DATA, sign("SHA1withRSA", DATA)));
	}

	@Test
	public void missingInputOrUnknownAlgorithmThrows() {
		byte[] cert = Base64.getDecoder().decode(CERT);
		// Each row is {case, expected code}. Cases 0, 1 and 2 pass null as the certificate, the
		// data and the signature in turn and expect the same code. Case 3 passes full input with
		// algorithm 300 and expects a different code.
		int[][] cases = {{0, -2147483641}, {1, -2147483641}, {2, -2147483641}, {3, -2147483643}};
		for (int[] c : cases) {
			try {
				SignatureVerifier.verify(c[0] == 3 ? 300 : 258, c[0] == 0 ? null : cert, c[0] == 1 ? null : DATA,
						c[0] == 2 ? null : DATA);
				fail("no VerifyException for case " + c[0]);
			} catch (VerifyException e) {
				assertEquals(c[1], e.getCode());
			} catch (Exception e) {
				fail(e.toString());
			}
		}
	}
}
