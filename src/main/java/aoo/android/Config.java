/*
 * Three boolean constants, all false; as interface fields they are implicitly public, static and
 * final.
 */
package aoo.android;

public interface Config {
    /* general options */
    boolean DEBUG = false;
    boolean TEST_MODE = false;
    boolean XRANDR = false;
}
