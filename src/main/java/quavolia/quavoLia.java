/*
 * Shows a small home frame with one Hot Zones button, and each click creates and shows a new
 * hotZones window. The static backend field belongs to the class, not to a frame, so every window
 * and test shares the same Backend and its Globals. Closing this frame ends the application.
 */
package quavolia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;

/**
 * The home frame that HOME in Hot Zones opens. Holds the program's one backend.
 */
public class quavoLia extends javax.swing.JFrame {

    /**
     * Created once when the class loads and kept after this frame is disposed, so values written
     * by one window are seen by the next.
     */
    public static Backend jb = new Backend();

    private JButton jButton1;

    public quavoLia() {
        initComponents();
    }

    private void initComponents() {
        jButton1 = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("quavoLia");

        jButton1.setText("Hot Zones");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // An 80-pixel gap each side of a 140-pixel button and 40 pixels above and below, so pack
        // makes the content 300 pixels wide.
        layout.setHorizontalGroup(
                layout.createSequentialGroup()
                .addGap(80, 80, 80)
                .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                .addGap(80, 80, 80)
        );
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                .addGap(40, 40, 40)
                .addComponent(jButton1)
                .addGap(40, 40, 40)
        );

        pack();
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        // A new window is built on every click; earlier ones are neither reused nor closed.
        new hotZones().setVisible(true);
    }
}
