/*
 * Shows stock hot zones in a table and can refresh them on a timer. The constructor lays out the
 * window, asks quavoLia.jb to load stocks and fills the stock box with ALL plus each loaded key.
 * Load zones runs paintbl on a new thread: it writes the today flag, the chosen symbol, a date and
 * a percentage into fields on quavoLia.jb.glb, calls fetchhotzones and splits the returned text
 * into table rows. Fire automatic starts a thread that repeats paintbl and sleeps between pulls
 * until Stop clears automate, with the two buttons' enabled states handing control back and forth.
 */
package quavolia;

import datechooser.events.SelectionChangedEvent;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.table.DefaultTableModel;

public class hotZones extends javax.swing.JFrame {

/**
 * All of these components are created only in initComponents, so any constructor that touches them
 * must call it first.
 */
private JButton jButton1;
	private JButton jButton2;
	private JButton jButton3;
    private JButton jButton4;
    private JButton jButton5;
	
	private JCheckBox jCheckBox1;
	
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
    private JLabel jLabel4;
	private JTable jTable1;
	
	private JTextField jTextField2;
	private JTextField jTextField1;
	private JScrollPane jScrollPane1;
	private JComboBox jComboBox1;
	private datechooser.beans.DateChooserPanel dateChooserPanel1;
 

    /**
     * Builds a separate 250 by 150 frame holding only a progress bar that runs from 0 to 2000 and
     * starts at 0, placed by absolute bounds under a null layout. It skips initComponents, so none
     * of the component fields are set.
     */
    hotZones(int x) {
        JProgressBar jb = new JProgressBar(0, 2000);
        jb.setBounds(40, 40, 160, 30);
        jb.setValue(0);
        jb.setStringPainted(true);
        add(jb);
        setSize(250, 150);
        setLayout(null);
    }

    /**
     * Set to true by keeppulling and cleared by the Stop button on the event thread; the loop
     * reads it once per cycle, after each sleep.
     */
    boolean automate = false;
    /**
     * Holds the last parsed refresh interval in seconds; the first "Sleeping for" line printed by
     * keeppulling shows 60 because it prints before parsing the text field.
     */
    int seconds = 60;

    /**
     * initComponents must run first so jComboBox1 exists before stocks are added to it. If no
     * stocks load, a dialog is shown and the box stays empty, which paintbl later detects as a
     * null selection.
     */
    public hotZones() {
        initComponents();
        quavoLia.jb.loadStocks();

        int len = quavoLia.jb.glb.stocks.size();
        System.out.println("Stocks Loaded len=" + len);
        if (len == 0 || quavoLia.jb.glb.stocks == null) {
            JFrame f = new JFrame();
            JOptionPane.showMessageDialog(f, "Retry Again , not able to load stocks ");
           return;
        }
        // ALL is added first, so it is the item selected by default; stock keys follow in the
        // map's iteration order.
        jComboBox1.addItem("ALL");
        Iterator it = quavoLia.jb.glb.stocks.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry m = (Map.Entry) it.next();
            jComboBox1.addItem(m.getKey());
        }
    }

    /**
     * Creates every component, wires each button and the date panel to its handler, sets the nine
     * table columns and arranges everything with GroupLayout before packing the frame.
     */
    @SuppressWarnings("unchecked")

    private void initComponents() {
        
        jComboBox1 = new JComboBox<>();
        jLabel1 = new JLabel();

        jButton1 = new JButton();
        jButton2 = new JButton();
        jButton3 = new JButton();

        jTextField1 = new JTextField();
        jLabel2 = new JLabel();

        jCheckBox1 = new JCheckBox();
        jScrollPane1 = new JScrollPane();

        jTable1 = new JTable();
		
		jButton4 = new javax.swing.JButton();
        jButton5 = new javax.swing.JButton();
		jTextField2 = new javax.swing.JTextField();
		jLabel3 = new javax.swing.JLabel();
		jLabel4 = new javax.swing.JLabel();
		dateChooserPanel1 = new datechooser.beans.DateChooserPanel();

        // Closing this frame ends the JVM; jButton1ActionPerformed switches this off before hiding
        // the frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
       

        jLabel1.setText("stock Names");
		

        jButton1.setText("HOME");
        jButton1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setText("load zones");
        jButton2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButton2ActionPerformed(evt);
            }
        });

        jButton3.setText("Fetch Pricing");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

       
        // Percentage read by get_hotzones and divided by 100, so the default 1 becomes 0.01.
        jTextField1.setText("1");
		
        jLabel2.setText("Percentage Range :");
        // Checked means zones are fetched for today's date; choosing a date in the panel unchecks
        // it.
        jCheckBox1.setSelected(true);
        jCheckBox1.setText("For Today ");
		
        // paintbl fills cells by field position, so the field order in each fetched record must
        // match this header order.
        jTable1.setModel(new DefaultTableModel(
                new Object[][]{},
                new String[]{
                    "Stock Name", "Duration", "Proximal", "Distal", "Price", "Time", "Date", "Strength","pkey"
                }
        ));
        jScrollPane1.setViewportView(jTable1);


        jButton4.setText("Stop Automatic");
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });
		
        jButton5.setText("Fire Automatic");
        jButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });
		
        // Refresh interval in seconds; keeppulling falls back to the same 30 when the field is
        // empty.
        jTextField2.setText("30");
		
        jLabel3.setText("Seconds - Refresh Rate ");

        dateChooserPanel1.addSelectionChangedListener(new datechooser.events.SelectionChangedListener() {
            public void onSelectionChange(SelectionChangedEvent evt) {
                dateChooserPanel1OnSelectionChange(evt);
            }
        });
        
        // GroupLayout needs each component placed in both the horizontal and the vertical group;
        // all fifteen appear in both below.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 117, GroupLayout.PREFERRED_SIZE)
                                        .addGap(62, 62, 62)
                                        .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
                                        .addGap(50, 50, 50)
                                        .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                                .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                        .addComponent(jButton1, GroupLayout.DEFAULT_SIZE, 88, Short.MAX_VALUE)
                                        .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                        .addGap(25, 25, 25)
                                        .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addGroup(layout.createSequentialGroup()
                                                        .addGap(48, 48, 48)
                                                        .addComponent(jButton3, GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE))
                                                .addGroup(layout.createSequentialGroup()
                                                        .addGap(18, 18, 18)
                                                        .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE))))
                                .addGroup(layout.createSequentialGroup()
                        .addGap(38, 38, 38)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                .addComponent(jButton5, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(jButton4, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addGroup(layout.createSequentialGroup()
                                                        .addGap(23, 23, 23)
                                                        .addComponent(jTextField2, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE))
                                                .addGroup(layout.createSequentialGroup()
                                                        .addGap(45, 45, 45)
                                .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 178, GroupLayout.PREFERRED_SIZE)))))
                        .addGap(18, 18, 18)
                        .addComponent(jCheckBox1)
                        .addGap(18, 18, 18)
                        .addComponent(dateChooserPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(505, Short.MAX_VALUE))
                .addGroup(layout.createSequentialGroup()
                        .addComponent(jScrollPane1)
                        .addContainerGap())
        );
        // The table's scroll pane starts at 416 pixels high and can grow to Short.MAX_VALUE, so it
        // takes any extra height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(4, 4, 4)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jButton1)
                                .addComponent(jCheckBox1)
                                .addComponent(dateChooserPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGap(13, 13, 13)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jButton3)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addGap(43, 43, 43)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jButton2)
                                .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel2))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jTextField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
								.addComponent(jButton5))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jButton4)
                                .addGroup(layout.createSequentialGroup()
                                       .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
									   .addGap(5, 5, 5)))
                        .addGap(16, 16, 16)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 416, Short.MAX_VALUE)
                        .addGap(24, 24, 24))
        );

        pack();
    }
        
        
	/**
	 * Opens the main quavoLia frame and hides this one instead of disposing it.
	 */
	private void jButton1ActionPerformed(ActionEvent evt) {
                quavoLia x=new quavoLia();
                // After this switch, closing this frame no longer ends the JVM.
                setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
		x.setVisible(true);
                setVisible(false);
	}


    private void dateChooserPanel1OnSelectionChange(SelectionChangedEvent evt) {
        // The next paintbl copies the unchecked box into range_today, so get_hotzones then uses
        // the date chosen here.
        jCheckBox1.setSelected(false); // keeping track of range selection
    }

    /**
     * Reads range_today, which paintbl sets just before calling this. The date string has no zero
     * padding: getYear counts from 1900 and getMonth from 0, so month index 2 and day 5 give
     * year-3-5. The percentage text is parsed as a float and divided by 100, so 2.5 becomes
     * "0.025" and an empty field becomes "0.01"; text that is not a number throws
     * NumberFormatException. The result of fetchhotzones is returned unchanged.
     */
    String get_hotzones() {
        if (quavoLia.jb.glb.range_today == false) {
            Calendar f = dateChooserPanel1.getSelectedDate();
            String fdate = (f.getTime().getYear() + 1900) + "-" + (f.getTime().getMonth() + 1) + "-" + f.getTime().getDate();

            quavoLia.jb.glb.hdate = fdate;
        } else {
            Date date = new Date();
            // Date.getYear counts years from 1900 and getMonth months from 0, so both are added back.
            quavoLia.jb.glb.hdate = (date.getYear() + 1900) + "-" + (date.getMonth() + 1) + "-" + date.getDate();
        }

        String per = jTextField1.getText();
        if (per.isEmpty()) {
            per = "1";
        }

        quavoLia.jb.glb.hper = Float.parseFloat(per) / 100 + "";
        return quavoLia.jb.fetchhotzones();

    }

    /**
     * Runs on a worker thread: it writes the request fields, fetches the zone text, then clears
     * the table and adds one row per record. columns is a fixed buffer of 100 cells reused for
     * every record, so a record with more than 100 fields throws ArrayIndexOutOfBoundsException.
     */
    public void paintbl() {
        DefaultTableModel model = (DefaultTableModel) jTable1.getModel();
        String[] columns = new String[100];

        // Must be set before get_hotzones, which reads it to choose between today and the chosen
        // date.
        quavoLia.jb.glb.range_today = jCheckBox1.isSelected();

        String hz = "";

        // With no stocks loaded the box is empty and nothing is selected.
        if (jComboBox1.getSelectedItem() == null) {
            JOptionPane.showMessageDialog(new JFrame(), "Retry Again , not able to load stocks ");
            return;
        }
        String symbol = jComboBox1.getSelectedItem().toString();

        // paintbl runs on a worker thread, so the label and the table are changed on the event thread.
        EventQueue.invokeLater(() -> jLabel4.setText(" Pulling hot zones"));
        // A named symbol is written to hsymbol, and ALL for all stocks.
        if (!symbol.equalsIgnoreCase("all")) {
            quavoLia.jb.glb.hsymbol = symbol;
            // Either branch calls get_hotzones exactly once; the ALL branch just appends its
            // result to the empty hz.
            hz = get_hotzones();


        } else {

            System.out.println("For All");
            quavoLia.jb.glb.hsymbol = "ALL";
            String ret = get_hotzones();

            hz += ret;

        }

        EventQueue.invokeLater(() -> jLabel4.setText(" Painting Tables "));

        // An empty reply or one containing ErrorCode counts as no zones; the method returns before
        // clearing, so rows from the previous pull stay in the table.
        if (hz.contains("ErrorCode") || hz.isEmpty()) {
            System.out.println(" No ZONES available ");
            JFrame f = new JFrame();
            JOptionPane.showMessageDialog(f, "No Zones found either increase date range or percentage ...");
            return;

        }

        System.out.println("----------->>>> hz=" + hz);
        // Records are separated by '&', fields by ',' and each field is key=value. For
        // "a=1,b=2&c=3" the first row gets "1" and "2" in its first two cells and the second row
        // gets "3" in its first cell.
        String[] records = hz.split("&");

        if (records.length > 0) {
            // Runnables passed to invokeLater run in the order queued, so this clear runs before
            // any of the addRow calls queued below.
            EventQueue.invokeLater(() -> model.setRowCount(0));
        }

        for (int j = 0; j < records.length; j++) {
            // Fields are placed by position: field z goes into column z whatever its key, and only
            // the key vt, compared without case, is converted.
            String[] fields = records[j].split(",");
            // A shorter record keeps none of the previous record's cells.
            java.util.Arrays.fill(columns, null);
            for (int z = 0; z < fields.length; z++) {
               EventQueue.invokeLater(() -> jLabel4.setText(" Adding Row "));

                // Every field must contain '='. Otherwise keyValue[1] throws and the rest of the
                // records are not added.
                String[] keyValue = fields[z].split("=");
                if (keyValue[0].equalsIgnoreCase("vt")) {
                    // The value must parse as an int; the number is passed to quavoLia.jb.get_dur
                    // and its returned string is stored in the cell.
                    columns[z] = quavoLia.jb.get_dur(Integer.parseInt(keyValue[1]));
                } else {
                    columns[z] = keyValue[1];
                }

            }
            // The row is added later on the event thread, so it gets its own copy of columns; addRow
            // trims it to the nine columns.
            String[] row = columns.clone();
            EventQueue.invokeLater(() -> model.addRow(row));

        }

    }

    /**
     * The pull runs off the event thread so the window keeps responding; each click starts a new
     * thread.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {
        
		Thread thread=new Thread() { 
                    public void run() {
                        System.out.println("Thread Running");
                        paintbl();
                    }  
           };
        
        thread.start();
        
        
    }
    
	private void jButton3ActionPerformed(ActionEvent evt) {

        // Unlike load zones, this call runs directly on the event thread.
        quavoLia.jb.fetchPrice();
	}
    
	
/**
 * Clearing automate ends the loop only after its current sleep finishes. Fire is enabled again
 * when the loop has ended, so two loops never run at once.
 */
private void jButton4ActionPerformed(ActionEvent evt) {
        automate=false;
        jLabel4.setText(" Stopped auto mode, Manual Mode ");
        // Stop is disabled at once so it cannot be pressed again while the current sleep finishes.
        jButton4.setEnabled(false);
        
	}
	
    /**
     * Each cycle pulls and paints zones, reads the refresh field, then sleeps that many seconds;
     * "45" sleeps 45000 ms and an empty field sleeps 30000 ms. When automate is found false, Fire
     * is enabled again and the label shows that auto mode stopped.
     */
    public void keeppulling() {
        automate=true;
        while(automate){
            System.out.println("Pulling zones");
            EventQueue.invokeLater(() -> jLabel4.setText("pulling zones"));
            paintbl();
            System.out.println("Sleeping for " + seconds);
            String sec= jTextField2.getText();
            
            if(sec.isEmpty())
                sec="30";
            
            // Text that is not an integer throws NumberFormatException, which ends the loop thread
            // before the steps after the loop run.
            seconds = Integer.parseInt(sec);
            // The lambda reads the field seconds when it runs on the event thread, not when it is
            // queued.
            EventQueue.invokeLater(() -> jLabel4.setText("Sleeping for "+seconds+" Seconds")); 
            
            // Stop is enabled for the length of the sleep and disabled again for the next pull.
            EventQueue.invokeLater(() -> jButton4.setEnabled(true));
            try {
                Thread.sleep(seconds*1000);
            } catch (InterruptedException ex) {
                // An interrupt only cuts the sleep short; it is logged and the loop goes on to
                // check automate.
                Logger.getLogger(hotZones.class.getName()).log(Level.SEVERE, null, ex);
                }
            EventQueue.invokeLater(() -> jButton4.setEnabled(false));
            
            }
        EventQueue.invokeLater(() -> jButton5.setEnabled(true));
        EventQueue.invokeLater(() -> jLabel4.setText(" AUTO  STOPPED  "));
    }
    
/**
 * Starts the loop on its own thread and disables both Fire and Stop; keeppulling enables Stop only
 * while it sleeps and enables Fire once the loop ends.
 */
private void jButton5ActionPerformed(ActionEvent evt) {      
        jLabel4.setText("Continous Pulling ");  
		Thread thread=new Thread() { 
                    public void run() {
                        System.out.println("Thread Running");
                        keeppulling();
                    }  
           };
        
        thread.start();
        jButton5.setEnabled(false);
        jButton4.setEnabled(false);
	}

    /**
     * Uses the Nimbus look and feel when it is installed and otherwise keeps the default; each
     * failure is logged and the frame is still built on the event thread.
     */
    public static void main(String args[]) {
       
        try {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(hotZones.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(hotZones.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(hotZones.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(hotZones.class.getName()).log(Level.SEVERE, null, ex);
        }
       

        
        EventQueue.invokeLater(new Runnable() {
            public void run() {
              new hotZones().setVisible(true);
            }
        });

    }

}
