/*
 * Declares an empty public class named entity with no fields or methods.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.entity;

public class entity {
}
