package com.selritia.jxhd.client.yeb.util;

/** Thrown by a Encoder that cannot encode its input. */
public class EncoderException extends Exception {
}
