/*
 * A single parameterless callback; execute runs work that was handed over earlier.
 */
package app.callbacks;

/**
 * A piece of work handed on to be run later, e.g. once an interstitial ad closes.
 */
public interface Action {
    void execute();
}
