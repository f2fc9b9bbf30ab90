/*
 * Sizes entries at two bytes per character of the key's and the value's string forms. Total
 * capacity is maxMemory times percent.
 */
package com.selritia.jxhd.client.yeb.util;

import android.util.LruCache;

/**
 * 内存LRU缓存，容量为虚拟机最大堆内存的percent比例，按键值文本的字节数计算大小
 */
public class LruMemoryCache<K, V> extends LruCache<K, V> {

	public LruMemoryCache(float percent) {
		super((int) (Runtime.getRuntime().maxMemory() * percent));
	}

	@Override
	protected int sizeOf(K key, V value) {
		return (String.valueOf(key).length() + String.valueOf(value).length()) * 2;
	}
}
