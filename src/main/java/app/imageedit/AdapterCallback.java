package app.imageedit;

/**
 * What a list adapter hands its rows so that they can reach the screen that shows them.
 */
public interface AdapterCallback {
}
