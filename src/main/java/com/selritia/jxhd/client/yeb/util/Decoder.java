/*
 * Contract for converting an object, reporting failure through DecoderException.
 */
package com.selritia.jxhd.client.yeb.util;

public interface Decoder {

    public Object decode(Object source) throws DecoderException;

}
