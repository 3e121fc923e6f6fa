/*
 * Opens a local HTML file in the platform's default browser. The constructor turns the given path
 * into an absolute, normalized file URI and passes it to Desktop.browse; main does this for one
 * fixed path.
 */
package quavolia;

import java.awt.Desktop;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HtmlEditorKitTest {

    public static void main(String args[]) throws URISyntaxException {

        new HtmlEditorKitTest("Z:\\TRUEGUIDE\\trueGuideMock\\UI\\java\\AdminDesktop1\\8\\11th(i)\\DEMO EXAM1\\Online HTML Editor.html");
    }

    public HtmlEditorKitTest(String htmlfilepath) throws URISyntaxException {

            try {
                // Path to URI to URL to string and back to URI; a string that no longer parses as
                // a URI throws URISyntaxException, which the constructor declares. An IOException
                // from browse is logged and construction still completes.
                Desktop.getDesktop().browse(new URI(Paths.get(htmlfilepath).toAbsolutePath().normalize().toUri().toURL().toString()));
            } catch (IOException ex) {
                Logger.getLogger(HtmlEditorKitTest.class.getName()).log(Level.SEVERE, null, ex);
            }
            

    }

    public void windowClosing(WindowEvent e) {
        System.out.println("Closing Windows");

    }

}
