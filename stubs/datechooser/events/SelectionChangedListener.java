/*
 * Stand-in for the DateChooser Swing bean library, which no package registry serves: the listener
 * told when a date chooser's picked date changes.
 */
package datechooser.events;

import java.util.EventListener;

public interface SelectionChangedListener extends EventListener {

    void onSelectionChange(SelectionChangedEvent evt);
}
