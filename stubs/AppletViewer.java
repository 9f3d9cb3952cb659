// A plain stand-in for X23's applet host (a browser's Java plug-in or appletviewer), none of which
// runs here. It does the host's part and no more: a Frame holding the applet at width x height with
// a status line under it, the parameters of a page (each overridden by a name=value argument),
// images through the AWT toolkit, and init(), start(), stop() and destroy().
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressWarnings("removal")
public class AppletViewer extends Frame implements AppletStub, AppletContext {
	Map<String, String> parameters = new HashMap<String, String>();
	Label status = new Label();
	X23 applet = new X23();

public static void main(String[] args) {
	final AppletViewer viewer = new AppletViewer(args);
	viewer.addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
			viewer.applet.stop();
			viewer.applet.destroy();
			System.exit(0);
		}
	});
}

public AppletViewer(String... args) {
	super("X23");
	parameters.put("mode", "1");
	parameters.put("width", "900");
	parameters.put("height", "600");
	parameters.put("img", "tick$cross$basket$picture1$picture2$picture3");
	for (String arg : args) {
		int equals = arg.indexOf('=');
		parameters.put(arg.substring(0, equals), arg.substring(equals + 1));
	}
	applet.setStub(this);
	applet.setPreferredSize(new Dimension(Integer.parseInt(getParameter("width")), Integer.parseInt(getParameter("height"))));
	add(applet, BorderLayout.CENTER);
	add(status, BorderLayout.SOUTH);
	pack();
	setVisible(true);
	applet.init();
	applet.start();
}

public String getParameter(String name) {
	return parameters.get(name);
}

public AppletContext getAppletContext() {
	return this;
}

public Image getImage(URL url) {
	return Toolkit.getDefaultToolkit().getImage(url);
}

public void showStatus(String text) {
	status.setText(text);
}

/**
 * Always true here; a real applet host reports the applet inactive once stop() is called.
 */
public boolean isActive() {
	return true;
}

/**
 * Null here, where a real host gives the page's URL.
 */
public URL getDocumentBase() {
	return null;
}

public URL getCodeBase() {
	return null;
}

public void appletResize(int width, int height) {
}

public AudioClip getAudioClip(URL url) {
	return null;
}

public Applet getApplet(String name) {
	return null;
}

public Enumeration<Applet> getApplets() {
	return Collections.emptyEnumeration();
}

public void showDocument(URL url) {
}

public void showDocument(URL url, String target) {
}

public void setStream(String key, InputStream stream) {
}

public InputStream getStream(String key) {
	return null;
}

public Iterator<String> getStreamKeys() {
	return null;
}
}
