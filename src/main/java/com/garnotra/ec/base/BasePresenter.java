/*
 * Empty marker interface for presenters. Its type parameter T is unused here.
 */
package com.garnotra.ec.base;

public interface BasePresenter<T> {
}
