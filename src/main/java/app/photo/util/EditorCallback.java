package app.photo.util;

/**
 * Marks the host of an EditorCanvasView (the editor screen); it declares no methods.
 */
public interface EditorCallback {
}
