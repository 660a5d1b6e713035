package app.dialog;

/**
 * Marks the activity that receives the result of a file-picker request opened for the engine.
 */
public interface ResultHolder {
}
