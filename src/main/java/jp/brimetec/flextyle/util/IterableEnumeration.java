/*
 * Adapts an Enumeration for for-each loops; the enumeration methods and every iterator share the
 * one underlying cursor, so the elements can be consumed only once in total.
 */
package jp.brimetec.flextyle.util;

import java.util.Enumeration;
import java.util.Iterator;

public class IterableEnumeration<T> implements Iterable<T>, Enumeration<T>{
	private Enumeration<T> enumer; 

	public IterableEnumeration(Enumeration<?> base) {
		this.enumer = (Enumeration<T>)base;
	}
	
	public boolean hasMoreElements() {
		return this.enumer.hasMoreElements();
	}
	
	public T nextElement() {
		return this.enumer.nextElement();
	}
	
	public Iterator<T> iterator(){
		return new Iterator<T>() {
			public boolean hasNext() {
				return enumer.hasMoreElements();
			}
	
			public T next() {
				return enumer.nextElement();
			}
	
			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}
}
