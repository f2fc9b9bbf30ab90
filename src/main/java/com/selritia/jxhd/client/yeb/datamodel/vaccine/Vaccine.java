/*
 * Plain serializable record for one vaccination entry, whose public fields are read and written
 * directly; the fixed serialVersionUID keeps serialized copies readable while the field layout
 * stays compatible.
 */
package com.selritia.jxhd.client.yeb.datamodel.vaccine;

import java.io.Serializable;

public class Vaccine implements Serializable {
    private static final long serialVersionUID = 1L;

    // 疫苗ID
    public long Id;
    // 发布ID
    public long VaccineId;
    // 疫苗名称
    public String Name;
    // 接种月龄
    public String Months;
    // 疫苗作用
    public String Effect;
    // 注意事项
    public String Precautions;
    // 接种类型
    public int InjectionType;
    // 接种时间
    public String InjectionTime;
    // 是否接种
    public boolean isInjection;
    // 是否已添加提醒
    public boolean IsAdded;
}
