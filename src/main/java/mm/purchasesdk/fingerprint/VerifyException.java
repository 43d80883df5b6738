package mm.purchasesdk.fingerprint;

/** A signature check that could not be made, with its error code. */
public class VerifyException extends Exception {
	private final int code;

	public VerifyException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
