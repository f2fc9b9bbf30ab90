package com.selritia.jxhd.client.yeb.activity.growthfile;

/**
 * Loader of one child's growth file; PersonStatisticsActivity keeps a field of it but loads
 * through GrowthFileApi itself.
 */
public class PersonDataLoader {
}
