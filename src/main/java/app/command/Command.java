/*
 * One-method action that a button's press runs through the widget's action field.
 */
package app.command;

public interface Command {

    void execute();
}
