/*
 * Stand-in for the DateChooser Swing bean library, which no package registry serves: a panel in
 * which a date is picked with a spinner. It starts on today.
 */
package datechooser.beans;

import datechooser.events.SelectionChangedEvent;
import datechooser.events.SelectionChangedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

public class DateChooserPanel extends JPanel {

    private final JSpinner spinner = new JSpinner(new SpinnerDateModel());
    private final List<SelectionChangedListener> listeners = new ArrayList<>();

    public DateChooserPanel() {
        spinner.setEditor(new JSpinner.DateEditor(spinner, "yyyy-MM-dd"));
        spinner.addChangeListener(e -> {
            for (SelectionChangedListener l : listeners) {
                l.onSelectionChange(new SelectionChangedEvent(this));
            }
        });
        add(spinner);
    }

    public Calendar getSelectedDate() {
        Calendar c = Calendar.getInstance();
        c.setTime((Date) spinner.getValue());
        return c;
    }

    public void addSelectionChangedListener(SelectionChangedListener listener) {
        listeners.add(listener);
    }
}
