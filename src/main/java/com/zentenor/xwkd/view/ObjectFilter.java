/*
 * Predicate over any object; ScrollableView accepts one as its scroll listener.
 */
package com.zentenor.xwkd.view;

public interface ObjectFilter {

    public boolean accept(Object object);
}
