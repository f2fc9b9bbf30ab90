/*
 * Contract for converting an object, reporting failure through EncoderException.
 */
package com.selritia.jxhd.client.yeb.util;

public interface Encoder {

    public Object encode(Object source) throws EncoderException;

}
