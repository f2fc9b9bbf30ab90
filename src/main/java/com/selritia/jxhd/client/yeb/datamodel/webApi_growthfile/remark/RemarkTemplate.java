/*
 * Holds template content and its labels, both as single strings.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.remark;

import java.io.Serializable;

public class RemarkTemplate implements Serializable
{
    public String content;
    public String labels;
}
