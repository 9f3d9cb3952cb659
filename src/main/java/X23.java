/*
 * Teaches the 2 and 3 times tables as repeated addition: a pot or basket holding count pictures is
 * shown table times, with the running sums written beneath. init reads the mode, applet size and a
 * '$'-separated image list from applet parameters, and start launches run on its own thread, which
 * advances through the question steps whenever pause is cleared. Mouse and key handlers change
 * step, mode, guess and pause, and run reacts to them. update draws each frame into offScreenImage
 * and paint copies it out; step, pause, guess and xDrag are shared between the event thread and
 * the run thread.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.util.Random;
import java.util.StringTokenizer;

public class X23 extends Applet implements KeyListener, MouseListener, MouseMotionListener, Runnable {
	/**
	 * The multiplier; newSum keeps it at 2 or 3, and it decides how many copies of the pot are
	 * shown.
	 */
	int table = 3;
	/**
	 * The other factor and also the number of pictures drawn in the pot or basket.
	 */
	int count = 0;
	int product;
	/**
	 * Modes 2 and 3 cycle count through 1..10; the random modes draw 1..9 because nextInt(10)
	 * retries on zero.
	 */
	int maxCount = 10;
	/**
	 * Left edge of the first pot; further copies sit 300 pixels apart, so with table 3 the moving
	 * copy stops at 24 + 2 * 300 = 624.
	 */
	int xOrigin = 24;
	int yOrigin = 100;
	int xDrag = xOrigin;
	int questions = 0;
	int step = 2;
//	1 = front page 
//	2 = new question
//	3 = animate or evaluate the answer
//	4 = show the answer
	int width;
	int height;
	/**
	 * Set by the menu buttons: 0 random demonstration, 1 exercise with typed answers, 2 table of
	 * 2, 3 table of 3.
	 */
	int mode = 0;
	int score = 0;

	int PosX6[] = {40,120,40,120,40,120};
	int PosY6[] = {175,175,125,125,75,75};
	/**
	 * Offsets inside the pot for pictures 0..9: three rows of three from the bottom up, the tenth
	 * on top at the centre.
	 */
	int PosX10[] = {15, 80, 145, 15, 80, 145, 15, 80, 145, 80};
	int PosY10[] = {175, 175, 175, 125, 125, 125, 75, 75, 75, 25};
	/**
	 * Triangle that joins the rim to the pot body in paintNewPot.
	 */
	int Potneckx[] = {50,150,100};
	int Potnecky[] = {25,25,100};

	Image offScreenImage;
	Image Pot;
	Image basketImage;
	Image Basket;
	Graphics offS;
	Graphics Potg;

	Image pictures[] = new Image[11];
	int pictureCount;
	int pictureIndex = 0;

	Image evalImage = null; // image indicating if answer is right or wrong
	Image tickImage;
	Image crossImage;

	String guess = "";
	String label = "";
	String order = "";

	/**
	 * run exits once this no longer refers to its own thread.
	 */
	volatile Thread slide;
	boolean running = false;
	/**
	 * While true, run only waits; handlers clear it to let run act on the current step.
	 */
	boolean pause = false;
	/**
	 * While true, update draws the four mode buttons and clicks are read as a mode choice.
	 */
	boolean showChoices = false;
	boolean evaluated = true;
	/**
	 * In modes 2 and 3 the sums appear only once this is set at step 4.
	 */
	boolean showAnswers = false;

	Color lightgreen = new Color(67, 227, 180);
	Color lightlightgreen = new Color(117, 245, 220);
	
	Random random = new Random();
	
	/**
	 * Chosen by pictureIndex % 3, so the pot colour changes with each new picture.
	 */
	Color PotColor[] = {
			new Color(209, 201, 209),
			new Color(220, 173, 171),
			new Color(226, 207, 150)
		};

	Color NeckColor[] = {
			new Color(229, 221, 229),
			new Color(240, 193, 191),
			new Color(246, 227, 170)
		};

	Font smallfont = new Font("Verdana", Font.PLAIN, 16);
	Font bigfont = new Font("Verdana", Font.PLAIN, 18);
	
/**
 * Called by Enter in exercise mode; step 3 then lets run animate the copies and show the answer.
 */
public void evaluate(String solution){
	// evaluated is false only after a digit was typed in exercise mode. Otherwise the answer is not
	// judged and the question only moves on to step 3.
	if (!evaluated) {
		repaint();
		// With table 3 and count 4, product is 12, so a guess of "12" earns a tick and a point.
		if (solution.trim().equals(String.valueOf(product))) {
			evalImage = tickImage;
			score++;
		} else {
			evalImage = crossImage;
		}
	}
	pause = false;
	step = 3;
	evaluated = true;
}

/**
 * Returns a copy of the picture whose near-white pixels are transparent; the caller must give the
 * picture's true size, because only that area is grabbed.
 */
public Image getAlpha(Image picture, int width, int height) {
	int[] pixels = new int[width * height];
	PixelGrabber pg = new PixelGrabber(picture, 0, 0, width, height, pixels, 0, width);

	try {
		pg.grabPixels();
	} catch (InterruptedException e) {
	}

	// make near-white pixels fully transparent
	for (int i = 0; i < pixels.length; i++) {
		int red = 0xff & ((pixels[i]) >> 16);
		int green = 0xff & ((pixels[i]) >> 8);
		int blue = 0xff & (pixels[i]);
		// A pixel of 0xFFF8F8F8 has every channel at 248, so it is replaced by a fully transparent
		// zero.
		if (red > 245 && green > 245 && blue > 245)pixels[i] = 0x00000000;

	}
	
	return createImage(new MemoryImageSource(width, height, pixels, 0, width));
	}

public void init() {
	// Exercise mode opens on the front page and needs keyboard focus; other modes leave step at 2,
	// so run shows a question at once.
	mode = Integer.parseInt(getParameter("mode"));
	if (mode == 1){
		addKeyListener(this);
		requestFocus();
		step = 1;
		repaint();
	}
	addMouseListener(this);
	addMouseMotionListener(this);
	height = Integer.parseInt(getParameter("height"));
	width = Integer.parseInt(getParameter("width"));
	offScreenImage = createImage(width,height);
	offS = offScreenImage.getGraphics();
	
	offS.setColor(lightgreen);
	offS.fillRect(0, 0, width, height);

	// The pot is repainted into its own buffer per question, and update adds the pictures on top.
	Pot = createImage(200, 250);
	Potg = Pot.getGraphics();
	Basket = createImage(215, 212);
	
	// Local counter of loaded images, separate from the count field.
	int count = 0;
	String pname[] = new String[11];
	Image pimg[] = new Image[11];

	try {
		MediaTracker tracker = new MediaTracker(this);
		// The first three names must be the tick, the cross and the basket; any further names are
		// the objects to count.
		StringTokenizer st = new StringTokenizer(getParameter("img"), "$");
		while (st.hasMoreTokens() && count < 11) {
			pname[count] = st.nextToken();
			pimg[count] = getImage(this.getClass().getResource(pname[count] + ".gif"));
			tracker.addImage(pimg[count], count);
			count++;
		}
		// Waiting for all images makes getWidth and getHeight below return real sizes.
		tracker.waitForAll();
	} catch (InterruptedException e) {
		showStatus("No picture found");
	}
	
	tickImage = getAlpha(pimg[0], 104, 77);
	crossImage = getAlpha(pimg[1], 77, 60);
	basketImage = getAlpha(pimg[2],215,212);
		
	// Only the images after the first three are counted, at most eight since the loop stops at 11.
	pictureCount = count - 3;
	for (int picIndex = 0; picIndex < pictureCount; picIndex++) {
		pictures[picIndex] = getAlpha(pimg[picIndex + 3],pimg[picIndex+3].getWidth(null),pimg[picIndex+3].getHeight(null));
	}
		
	// Prepares the first question and pot before run starts.
	newSum();
	
	evalImage = null;
	guess = "";
}
public void keyPressed(KeyEvent e) {
	// Only Enter in exercise mode submits the typed guess.
	if (e.getKeyCode() == KeyEvent.VK_ENTER && mode == 1) {
		evaluate(guess);
	}
}

public void keyReleased(KeyEvent e) {
}

public void keyTyped(KeyEvent e) {
	if (mode == 1) {
		// Only digits are added to the guess, and only they arm its judgement.
		if (Character.isDigit(e.getKeyChar())) {
			evaluated = false;
			guess = guess + e.getKeyChar();
		}
		// Redraws so each typed digit appears in the equation; guess is cleared only by newSum.
		repaint();
	}
}

public void mouseClicked(MouseEvent e) {
	int ypos = e.getY();
	int xpos = e.getX();

	if (showChoices) {
		// The buttons are 200-pixel slots starting at width - 800, so with width 900 a click at x
		// 450 gives (450 + 800 - 900) / 200 = 1, exercise mode.
		if (ypos > height - 80 && xpos > width - 800) {
			mode = (xpos + 800 - width) / 200;
			switch (mode) {
			case 0:
				count = 1;
				step = 2;
				break;
			case 1:
				// Removing first keeps the listener from being registered twice.
				removeKeyListener(this);
				addKeyListener(this);
				requestFocus();
				step = 1;
				count = 1;
				questions = 0;
				score = 0;
				repaint();
				break;
			case 2:
			case 3:
				table = mode;
				// With count 0, newSum's count % 10 + 1 starts the table at 1 and moves to a new
				// picture.
				count = 0;
				step = 2;
				break;
			default:
				// A click at or beyond the right edge yields 4 or more and falls back to
				// demonstration.
				mode = 0;
				count = 1;
				step = 2;
				break;
			}
			// Clearing pause lets run act on the step just chosen.
			pause = false;
			showChoices = false;
		}
	} else if (!showChoices) {
		if (step == 1){
			count = 3;
			step = 2;
			pause = false;
		} else {
			if (step > 1 && xpos < 200){
				showChoices = true;
				repaint();
			}
		}
			
		// Bottom-right button: at step 2 it reveals the answer, except in exercise mode where
		// Enter does that; at step 4 it requests the next question.
		if (xpos > width - 300 && ypos > height - 80) {
			if (step == 2 && mode != 1) {
				pause = false;
				step = 3;
			}
			if (step == 4) {
				step = 2;
				pause = false;
				repaint();
			}
		}
	}
}

/**
 * The moving copy follows the mouse until it reaches the last pot slot; from then on the answer is
 * filled into the equation.
 */
public void mouseDragged(MouseEvent e) {
	int xpos = e.getX();
	if (xDrag < xOrigin + (table - 1) * 300) {
		xDrag = xpos;
	} else if (xDrag >= xOrigin + (table - 1) * 300) {
		guess = String.valueOf(product);
	}
	repaint();
}

public void mouseEntered(MouseEvent e) {
}

public void mouseExited(MouseEvent e) {
}

public void mouseMoved(MouseEvent e) {
}

public void mousePressed(MouseEvent e) {
}

public void mouseReleased(MouseEvent e) {
}

public void newSum() {
	evalImage = null;
	guess = "";
	xDrag = xOrigin;
	
	if (mode == 2 || mode == 3) {
		// count runs 1, 2, ..., 10 and then back to 1, e.g. 10 % 10 + 1 = 1.
		count = count % maxCount + 1;
		table = (mode == 2) ? 2 : 3;
		product = table * count;
		// A new picture is used each time the table starts over.
		if (count == 1) pictureIndex++;
		pictureIndex %= pictureCount;
		paintNewPot();
		repaint();
	} else if (mode < 2) {
		// Random modes alternate between the two tables on every question.
		if (table == 2) {
			table = 3;
		} else {
			table = 2;
		}
		do {
			count = random.nextInt(maxCount);
		} while (count == 0);
		product = table * count;
		guess = "";
		pictureIndex++;
		pictureIndex %= pictureCount;
		paintNewPot();
	}
}

public void paint(Graphics g) {
	g.drawImage(offScreenImage,0,0,this);
}

/**
 * Clears the pot buffer and redraws an empty pot in the colour for pictureIndex.
 */
public void paintNewPot(){
	Potg.setColor(lightgreen);
	Potg.fillRect(0,0,200,250);
	Potg.setColor(PotColor[pictureIndex % 3]);
	Potg.fillRoundRect(0, 50, 200, 200, 100, 50);
	Potg.fillPolygon(Potneckx,Potnecky,3);
	Potg.setColor(NeckColor[pictureIndex % 3]);
	Potg.fillOval(50, 2, 100, 40);
	Potg.setColor(Color.black);
	Potg.drawLine(50, 25, 70, 60);
	Potg.drawLine(150, 25, 130, 60);
	Potg.drawArc(70, 40, 60, 35, -10, -170);
}

public void run() {
	// Each pass checks steps in order, so a step set by one block can be handled by the next block
	// in the same pass.
	while (running && slide == Thread.currentThread()) {
		if (pause){
			// wait while paused, at most 1000 * 30 milliseconds, or until stop() drops this thread
			for (int t = 0; t < 1000; t++) {
				try {
					Thread.sleep(30);
					} catch (InterruptedException e) {
				}
				if (!pause || slide != Thread.currentThread()) break;
			}
		}
		if (step == 1 && !pause){
			pause = true;
			repaint();
		}
		if (step == 2 && !pause) {
			newSum();
			questions++;
			label = "SHOWANSWER";
			showAnswers = false;
			if (mode == 1){
				order = "Tick in your answer + ENTER";
				label = "";
			} else {
				order = "Click to show the answer";
			}
			repaint();
			pause = true;
		}
		if (step == 3 && !pause) {
			// Modes 2 and 3 skip the animation; step 4 reveals their sums.
			if (mode > 1) {
				step = 4;
			}
			if (mode < 2) {
				xDrag = xOrigin;
				// The copy moves 3 pixels every 20 ms; with table 3 it goes from 24 past 624, 201
				// frames or about four seconds.
				while (xDrag <= xOrigin + (table - 1) * 300) {
					repaint();
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
					}
					xDrag = xDrag + 3;
				}
				step = 4;
			}
		}
		if (step == 4 && !pause){
			// Shows the correct product in the equation, replacing any typed guess.
			guess = String.valueOf(product);
			showAnswers = true;
			label = "NEXT";
			order = "Click for next question";
			repaint();
			pause = true;
		}
	}
}

public void start() {
		// A thread is created only when none exists, as after stop.
		if (slide == null) {
			slide = new Thread(this);
		}
		count = 0;
		running = true;
		slide.start();
	}

public void stop() {
	if (slide != null) {
		// run() ends once running is false or slide is no longer its thread. Dropping the thread
		// makes the next start() create a new one.
		running = false;
		slide = null;
	}
}

/**
 * Overridden so the screen is not cleared before paint, which would flicker; the whole frame is
 * built in offS first.
 */
public void update(Graphics g) {
	int i;
	showStatus("step =  " +step);
	offS.setColor(lightgreen);
	offS.fillRect(0, 0, width, height);
	// paint the Menubuttons
	if (step == 1){
		offS.setColor(Color.black);
		offS.drawRect(255,250,165,80);
		offS.drawRect(252,247,171,86);
		offS.setFont(new Font("Verdana", Font.BOLD, 24));
		offS.drawString("START", 290, 300);
		offS.setFont(smallfont);
		offS.drawString("Program written by author@mail.example", 20, 480);

	} else if (showChoices) {
		// Button positions match the 200-pixel slots that mouseClicked decodes into a mode.
		offS.setColor(lightlightgreen);
		offS.fillRoundRect(width - 200, height - 80, 180, 70, 25, 25);
		offS.fillRoundRect(width - 400, height - 80, 180, 70, 25, 25);
		offS.fillRoundRect(width - 600, height - 80, 180, 70, 25, 25);
		offS.fillRoundRect(width - 800, height - 80, 180, 70, 25, 25);
		offS.setFont(bigfont);
		offS.setColor(Color.black);
		offS.drawString("random sums", width - 790, height - 45);
		offS.drawString("random sums", width - 590, height - 45);
		offS.drawString("table of 2", width - 350, height - 45);
		offS.drawString("table of 3", width - 150, height - 45);
		offS.drawString("demonstration", width - 790, height - 15);
		offS.drawString("exercise", width - 590, height - 15);
	} else if (step>1){
		// paint the menu button and the answer/next button
		offS.setColor(lightlightgreen);
		offS.fillRoundRect(20, height - 80, 250, 70, 25, 25);
		offS.fillRoundRect(width - 300, height - 80, 250, 70, 25, 25);
		offS.setColor(Color.black);
		offS.setFont(bigfont);
		offS.drawString("to menu", 30, height - 30);
		offS.drawString(label, width -290, height - 30);
		offS.drawString(order,100,80);
		offS.setColor(Color.black);
		offS.setFont(new Font("Verdana", Font.BOLD, 18));
		offS.drawString(table + "  x  " + count + " = " + guess, 100, 50);
		offS.drawString(table + "   times   " + count + " = ", table * 300 - 200, yOrigin
				+ 350);
		offS.drawString(String.valueOf(count), 100, yOrigin + 310);
		
		// For table 3 and count 4 this writes "4 + 4 = 8" under the second pot and "8 + 4 = 12"
		// under the third, each once the moving copy reaches that pot or answers are shown.
		for (i = 2; i <= table; i++) {
			if (mode < 2 && xDrag >= xOrigin + (i - 1) * 300 || mode > 1 && showAnswers) {
				offS.drawString(" " + (i - 1) * count + "  +  " + count + " = " + i*count, i * 300 - 200,yOrigin + 310);
			}
		}
		if (mode < 2 && xDrag >= xOrigin + (table - 1) * 300 || mode > 1 && showAnswers) {
			offS.drawString(table + "   times   " + count + " = " + table * count,
					table * 300 - 200, yOrigin + 350);
		}

		if (step == 4) {
			offS.setColor(Color.black);
			offS.setFont(new Font("Verdana", Font.PLAIN, 18));
			offS.drawString(order,100,80);

			if (mode == 1){
				offS.drawImage(evalImage, 250, 30, this);
				offS.drawString("Your score =  "+score+"/ "+questions, 500, 100);
			}
		}
		
		Image displayedObject = null;
		
		// Even picture indexes use the pot, odd ones the basket.
		if (pictureIndex % 2 == 0){
			// Drawn onto the pot buffer each frame; paintNewPot clears it only per question.
			for (i = 0; i < count; i++) {
				Potg.drawImage(pictures[pictureIndex], PosX10[i], PosY10[i], this);
			}
			displayedObject = Pot;
		} else {
			Graphics g2 = Basket.getGraphics();
			g2.setColor(lightgreen);
			g2.fillRect(0,0,215,212);
			// Basket rows: pictures 0..2 at the bottom, 3..6 in the middle, 7..9 at the top, and
			// the basket image drawn last covers their lower parts.
			for (i = 0; i < count; i++) {
				if ((i % 10) > 6){
					g2.drawImage(pictures[pictureIndex], 30 + (i-7)*55,40,this);
					} else {
						if ((i % 10) > 2){
							g2.drawImage(pictures[pictureIndex], (i-3)*55,90,this);
						} else {
							g2.drawImage(pictures[pictureIndex], 30 + i*55,140,this);
						}
					}
			}
			g2.drawImage(basketImage,0,0,this);
			g2.dispose();
			displayedObject = Basket;
		}
		
		// In the random modes a copy stays at the first slot, one follows xDrag, and once xDrag
		// passes the second slot a copy is left there too.
		if (mode < 2 ) {
			offS.drawImage(displayedObject, xOrigin, yOrigin, this);
			offS.drawImage(displayedObject, xDrag, yOrigin, this);
			if (xDrag > xOrigin + 300) offS.drawImage(displayedObject,xOrigin + 300, yOrigin, this);
		}
		
		if (mode == 2) {
			offS.drawImage(displayedObject, xOrigin, yOrigin, this);
			offS.drawImage(displayedObject, xOrigin+300, yOrigin, this);
		} else if (mode == 3 ) {
			offS.drawImage(displayedObject, xOrigin, yOrigin, this);
			offS.drawImage(displayedObject, xOrigin + 300, yOrigin, this);
			offS.drawImage(displayedObject, xOrigin + 600, yOrigin, this);
		}
	}
	paint(g);
}

}
