package com.teltavia.nanan.conversation.utils.encoder;

import java.io.IOException;

/**
 * Exception class for decoding exception.
 */
public class CEStreamExhausted extends IOException {
}
