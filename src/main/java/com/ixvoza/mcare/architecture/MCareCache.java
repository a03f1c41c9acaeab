/*
 * Key-value cache contract: get, put, check, remove and clear entries.
 */
package com.ixvoza.mcare.architecture;

public interface MCareCache<K, V> {
	V getEntry(K key);
	void putEntry(K key, V value);
	boolean containsEntry(K key);
	V removeEntry(K key);
	void clearCache();
 }
