/*
 * Plain serializable holder for one person's sex, numeric id, name, logo, birth day and age label.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile;

import java.io.Serializable;

public class UserPosition implements Serializable
{
    public int sex;
    public long userId;
    public String name;
    public String userLogo;
    public String birthDay;
    public String ageName;
}
