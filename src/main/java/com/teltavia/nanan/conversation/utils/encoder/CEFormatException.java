package com.teltavia.nanan.conversation.utils.encoder;

import java.io.IOException;

/**
 * Exception class for decoding exception.
 */
public class CEFormatException extends IOException {
	/**
	 * The message is passed straight to IOException, so handlers that catch IOException also catch
	 * this.
	 */
	public CEFormatException(String s) {
		super(s);
	}
}
