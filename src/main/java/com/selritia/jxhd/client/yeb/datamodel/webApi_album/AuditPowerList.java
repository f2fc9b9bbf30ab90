/*
 * Per-school permissions record: whether the user may audit and publish in that school, plus the
 * user type.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_album;

import java.io.Serializable;

public class AuditPowerList implements Serializable {

    public String schoolDbId;
    public String schoolId;
    public boolean allowAudit;
    public boolean allowPublish;
    public int userType;
    
}
