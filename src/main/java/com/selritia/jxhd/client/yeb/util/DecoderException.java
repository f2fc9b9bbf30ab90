package com.selritia.jxhd.client.yeb.util;

/** Thrown by a Decoder that cannot decode its input. */
public class DecoderException extends Exception {
}
