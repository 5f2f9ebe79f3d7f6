/*
 * Names eight input modes; the enum carries no fields or behavior.
 */
package app.render;

public enum InputMode {

    buttons,
    swipes,
    buttonsAndSwipes,
    taptap,
    gravity,
    touch,
    touchAndSwipe,
    gravityAndSwipe;
}
