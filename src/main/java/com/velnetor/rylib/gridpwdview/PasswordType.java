/*
 * Password input modes a grid password view can be switched between.
 */
package com.velnetor.rylib.gridpwdview;

public enum PasswordType {
    NUMBER, TEXT, TEXTVISIBLE,TEXTWEB
}
