/*
 * Stand-in for the DateChooser Swing bean library, which no package registry serves: the event
 * that a date chooser fires when its picked date changes.
 */
package datechooser.events;

import java.util.EventObject;

public class SelectionChangedEvent extends EventObject {

    public SelectionChangedEvent(Object source) {
        super(source);
    }
}
