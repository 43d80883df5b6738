/*
 * Verifies an RSA signature over data with the public key of an X.509 certificate. verify rejects
 * null inputs and decodes the certificate and signature when they are Base64 text. It then maps a
 * numeric algorithm code to a JCA signature name and hands off to verifyWithAlgorithm. That method
 * parses the certificate and returns 0 for a valid signature and 1 for any failure.
 */
package mm.purchasesdk.fingerprint;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignatureVerifier
{
  /**
   * Null arguments or an unknown algorithm code throw VerifyException; every other case returns
   * verifyWithAlgorithm's 0 or 1. Codes 257, 258 and 259 select MD2, MD5 and SHA1 with RSA.
   */
  public static int verify(int algorithm, byte[] certificate, byte[] data, byte[] signature)
    throws Exception
  {
    String algorithmName;
    if (certificate == null) {
      throw new VerifyException(-2147483641, "Verify failed! Key cann't be null!");
    }
    if (data == null) {
      throw new VerifyException(-2147483641, "Verify failed! The data to be signed cann't be null!");
    }
    if (signature == null) {
      throw new VerifyException(-2147483641, "Verify failed! The signed data cann't be null!");
    }
    // Base64 text input is decoded; raw binary input is used as is
    byte[] cleanedCertificate = cleanBase64(certificate);
    // A null from cleanBase64 means some byte lies outside the allowed characters, so the array is
    // used as binary data.
    if (cleanedCertificate != null) {
      certificate = Base64Decoder.base64decode(new String(cleanedCertificate));
    }
    byte[] cleanedSignature = cleanBase64(signature);
    if (cleanedSignature != null) {
      signature = Base64Decoder.base64decode(new String(cleanedSignature));
    }
    if (algorithm == 257)
      algorithmName = "MD2WITHRSA";
    else if (algorithm == 258)
      algorithmName = "MD5WITHRSA";
    else if (algorithm == 259) {
      algorithmName = "SHA1WITHRSA";
    } else {
      throw new VerifyException(-2147483643, "Don't Support Your Algorithms");
    }
    return verifyWithAlgorithm(algorithmName, certificate, data, signature);
  }

  // Returns 0 if the signature is valid, 1 otherwise
  public static int verifyWithAlgorithm(String algorithmName, byte[] certificate, byte[] data, byte[] signature)
  {
    int result = 1;
    // Any Throwable, such as a malformed certificate, an unavailable algorithm or a wrong key,
    // leaves the result at 1 instead of propagating.
    try
    {
      PublicKey publicKey = parsePublicKey(certificate);
      Signature verifier = Signature.getInstance(algorithmName);
      verifier.initVerify(publicKey);
      verifier.update(data);
      boolean verified = verifier.verify(signature);
      if (verified)
      {
        result = 0;
      }
    }
    catch (Throwable ignored)
    {
    }
    return result;
  }

  /**
   * Reads one X.509 certificate from the bytes and returns its key; malformed bytes throw
   * CertificateException, which the caller turns into result 1.
   */
  private static PublicKey parsePublicKey(byte[] certificate)
    throws CertificateException
  {
    ByteArrayInputStream certificateStream = new ByteArrayInputStream(certificate);
    return ((X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(certificateStream)).getPublicKey();
  }

  // Returns the input without spaces and line breaks, or null if it is not Base64 text
  public static byte[] cleanBase64(byte[] input)
  {
    // The check runs over raw bytes, so one byte outside the set rejects the whole input; for
    // example "QUJD\r\n" passes and comes back as "QUJD".
    for (int i = 0; i < input.length; i++)
      if ("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789/+= \r\n-".indexOf(input[i]) == -1)
        return null;
    StringBuffer buffer = new StringBuffer(input.length);
    String text = new String(input);
    for (int k = 0; k < text.length(); k++)
    {
      // Only spaces, CR and LF are dropped; '=' padding and '-' characters stay in the output.
      if ((text.charAt(k) != ' ') && (text.charAt(k) != '\r') && (text.charAt(k) != '\n'))
        buffer.append(text.charAt(k));
    }
    return buffer.toString().getBytes();
  }
}
