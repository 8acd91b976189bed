/*
 * Declares an empty entity class with no fields or methods.
 */
package com.xc.app.two_two_two.ui.entity;

public class SecrecyOption{
}
