/*
 * Abstract widget that adds no members, leaving draw to subclasses.
 */
package app.core;

public abstract class Icon extends Widget {
}
