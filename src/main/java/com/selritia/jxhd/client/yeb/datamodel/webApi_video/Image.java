/*
 * Holds an image URL, a small image URL and a question string, each defaulting to empty.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_video;

public class Image
{
    public String imageUrl = "";
    public String smallImgUrl = "";
    public String question = "";
}
