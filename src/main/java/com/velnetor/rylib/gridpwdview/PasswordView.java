/*
 * Package-private contract for a grid password view: choose the input type and visibility, set,
 * clear or read the password, and register a change listener.
 */
package com.velnetor.rylib.gridpwdview;

interface PasswordView {

    void setPasswordType(PasswordType type);

    void setPasswordVisibility(boolean visible);

    void togglePasswordVisibility();

    void setPassword(String password);

    void clearPassword();

    String getPassWord();

    void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener listener);
}
