/*
 * Tests an X23 applet hosted in an AppletViewer frame by posting mouse and key events to it and
 * then polling its public fields until its run thread pauses at an expected step. Each test opens
 * a fresh viewer with a mode argument, and close() runs after every test to stop the applet and
 * dispose the frame. The coordinates the helpers click, such as (800,560) for the button and
 * (100,300) for the menu, are the points these tests depend on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;

public class X23Test {
	AppletViewer viewer;
	X23 x23;

	void open(String... args) {
		viewer = new AppletViewer(args);
		x23 = viewer.applet;
	}

	@After
	public void close() {
		// Stops the applet before disposing its frame, so its run thread is told to end before the
		// window goes away.
		x23.stop();
		viewer.dispose();
	}

	void send(AWTEvent e) throws Exception {
		// invokeAndWait runs the dispatch on the AWT event thread and returns only once it is
		// handled, so the fields read next already reflect the event.
		EventQueue.invokeAndWait(() -> x23.dispatchEvent(e));
	}

	void click(int x, int y) throws Exception {
		send(new MouseEvent(x23, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));
	}

	void drag(int x) throws Exception {
		// The y is fixed at 250 and button 1 is held down, so only x varies between drags.
		send(new MouseEvent(x23, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x, 250, 0, false));
	}

	void type(String keys) throws Exception {
		for (char c : keys.toCharArray()) {
			// A newline sends a VK_ENTER press before its typed character; any other character
			// sends only the typed event.
			if (c == '\n') send(new KeyEvent(x23, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, c));
			send(new KeyEvent(x23, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
		}
	}

	// waits, bounded, until the run thread has done the step and paused
	void await(int step, BooleanSupplier also) throws Exception {
		// Polls at most 500 times at 20 ms each, about 10 seconds, before giving up.
		for (int t = 0; t < 500 && !(x23.pause && x23.step == step && also.getAsBoolean()); t++) Thread.sleep(20);
		// Checks the condition again so that a timeout fails with the step number in the message.
		assertTrue("step " + step, x23.pause && x23.step == step && also.getAsBoolean());
	}

	void await(int step) throws Exception {
		await(step, () -> true);
	}

	void button() throws Exception {
		click(800, 560);
	}

	void menu(int choice) throws Exception {
		click(100, 300);
		assertTrue(x23.showChoices);
		// Choice buttons sit 200 pixels apart on y 560; choice 2, for example, is clicked at x
		// 350.
		click(150 + choice * 200, 560);
		assertEquals(choice, x23.mode);
	}

	@Test
	public void exerciseJudgesTypedDigitsAndScores() throws Exception {
		open("mode=1");
		await(1);
		click(330, 290);
		await(2, () -> x23.questions == 1);
		type("a");
		assertEquals("", x23.guess);
		type(x23.product + "\n");
		await(4);
		assertEquals(x23.tickImage, x23.evalImage);
		type("\n");
		await(4);
		assertEquals(1, x23.score);
		button();
		await(2, () -> x23.questions == 2);
		// Addition happens before concatenation here, so a product of 12 sends "13" and a wrong
		// answer.
		type(x23.product + 1 + "\n");
		await(4);
		assertEquals(x23.crossImage, x23.evalImage);
		assertEquals(1, x23.score);
		menu(1);
		await(1);
		assertEquals(0, x23.score);
		click(330, 290);
		await(2);
		type("7");
		assertEquals("7", x23.guess);
	}

	@Test
	public void demonstrationMovesTheCopyThenShowsTheOtherTable() throws Exception {
		open("mode=0");
		await(2);
		int table = x23.table;
		button();
		await(4);
		// The copy must have moved at least 300 pixels for each step of table minus one beyond
		// xOrigin.
		assertTrue(x23.xDrag >= x23.xOrigin + (table - 1) * 300);
		assertEquals(String.valueOf(table * x23.count), x23.guess);
		button();
		await(2, () -> x23.questions == 2);
		assertNotEquals(table, x23.table);
	}

	@Test
	public void tablesGoInOrderAndWrapToTheNextPicture() throws Exception {
		for (int table = 2; table <= 3; table++) {
			// The viewer for table 2 is closed by hand, and the @After method closes the one for
			// table 3.
			if (table == 3) close();
			open("mode=" + table);
			await(2);
			int picture = x23.pictureIndex;
			for (int n = 1; n <= 10; n++) {
				assertEquals(n, x23.count);
				assertEquals(table * n, x23.product);
				button();
				await(4);
				button();
				await(2);
			}
			assertEquals(1, x23.count);
			// After ten questions the count restarts at 1 and the picture moves on modulo 3, so
			// picture 2 wraps to 0.
			assertEquals((picture + 1) % 3, x23.pictureIndex);
		}
	}

	@Test
	public void menuSetsEachMode() throws Exception {
		open("mode=0");
		await(2);
		for (int choice = 0; choice < 4; choice++) {
			menu(choice);
			if (choice == 1) {
				await(1);
				click(330, 290);
				await(2);
				type("7");
				assertEquals("7", x23.guess);
			}
			await(2);
			if (choice > 1) {
				assertEquals(choice, x23.table);
				assertEquals(1, x23.count);
			}
		}
	}

	@Test
	public void dragMovesTheCopyAndFillsInTheProductThenGoesOn() throws Exception {
		open("mode=0");
		await(2);
		drag(120);
		assertEquals(120, x23.xDrag);
		drag(750);
		drag(760);
		// The drag to 760 leaves xDrag at 750.
		assertEquals(750, x23.xDrag);
		assertEquals(String.valueOf(x23.product), x23.guess);
		button();
		await(4);
		button();
		await(2, () -> x23.questions == 2);
	}

	@Test
	public void getAlphaMakesOnlyNearWhiteTransparent() throws Exception {
		open();
		assertEquals(3, x23.pictureCount);
		BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, 0xfff6f6f6);
		// Lowering only the red channel from f6 to f5 is enough to keep this pixel opaque.
		image.setRGB(1, 0, 0xfff5f6f6);
		int[] pixels = new int[2];
		new PixelGrabber(x23.getAlpha(image, 2, 1), 0, 0, 2, 1, pixels, 0, 2).grabPixels();
		assertEquals(0, pixels[0]);
		assertEquals(0xfff5f6f6, pixels[1]);
	}

	@Test
	public void stopEndsTheRunThreadAndStartSetsItGoingAgain() throws Exception {
		open("mode=0");
		await(2);
		Thread slide = x23.slide;
		x23.stop();
		x23.start();
		slide.join(1000);
		assertFalse(slide.isAlive());
		slide = x23.slide;
		button();
		// After stop, a button click must neither keep the old thread alive nor advance questions
		// until start is called again.
		x23.stop();
		slide.join(10000);
		assertFalse(slide.isAlive());
		button();
		Thread.sleep(300);
		assertEquals(1, x23.questions);
		x23.start();
		await(2, () -> x23.questions == 2);
	}
}
