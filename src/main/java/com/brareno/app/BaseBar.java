/*
 * Abstract BaseFragment subtype that adds no members or behavior of its own.
 */
package com.brareno.app;

public abstract class BaseBar extends BaseFragment {
}
