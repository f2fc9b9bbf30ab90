/*
 * Describes one attached item: an int type, an int attachment id, and thumbnail and full URLs.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.assessment;

import java.io.Serializable;

public class AttrList implements Serializable
{
    public int type;
    public int attachmentId;
    public String thumbUrl;
    public String url;
}
