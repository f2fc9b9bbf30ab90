package com.selritia.jxhd.client.yeb.util;

/**
 * Defines common decoding methods for byte array decoders.
 * 
 */
public interface BinaryDecoder extends Decoder {

    /**
     * Decodes a byte array and returns the results as a byte array.
     * 
     * @param source
     *            A byte array which has been encoded with the appropriate encoder
     * @return a byte array that contains decoded content
     * @throws DecoderException
     *             thrown if the decoder encounters a failure condition during the decoding process.
     */
    public byte[] decode(byte[] source) throws DecoderException;
}
