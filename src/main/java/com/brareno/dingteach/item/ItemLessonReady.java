/*
 * Declares an empty class with no fields, methods or supertype.
 */
package com.brareno.dingteach.item;

public class ItemLessonReady {
}
