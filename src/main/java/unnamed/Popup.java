package unnamed;

import com.renrolia.SweetBubbles.Fonts;
import com.renrolia.SweetBubbles.Graphics;

/**
 * Shows one message at a time in a band that slides down from the top of the screen, then waits or
 * scrolls, then slides back up. Later messages wait in a ring of three slots.
 */
public final class Popup extends Overlay {
	
	/** The time the current message has been shown */
	private long duration;
	/** The max stored messages*/
	private static final byte MAX_OVERFLOW = 2;
	/** The ring list for messages */
	private String[] messages = new String[MAX_OVERFLOW + 1];
	/** The current message */
	private int curMessage;
	/** The number of queued messages */
	private int overFlow;
	
	/** The Singleton Instance */
	private static Popup instance;
	
	/** The thread running the popup */
	private static Thread thread;
	
	/** The different popup states */
	private static final byte
		SLIDING_IN = 1,
		SHOWING = 2,
		SLIDING_OUT = 3,
		OFF = 0;
	
	/** This state */
	private static int state = OFF;
	
	/**
	 * Return the Popup instance or create a new one if it doesn't exist yet.
	 * The instance is always created for a 128x160 screen with a draw buffer of 10;
	 * the arguments are not used.
	 * 
	 * @return the Popup instance
	 */
	public static Popup getInstance(int screenWidth, int screenHeight, int drawBufferSize){
		if (instance == null)
			instance = new Popup(128, 160, 10);
			
		
		return instance; 
	}
	
	private Popup(int screenWidth, int screenHeight, int drawBufferSize) {
		super(screenWidth, screenHeight, drawBufferSize);
		
		curMessage = 0;
	}

	/**
	 * Shows a message, or queues it while another message is visible.
	 * The font, the colors and the width are fixed; only the text is used.
	 */
	public void show(String text, final int font, final int bgColor, final int textColor, final int width){
		if (state == OFF){ // Show the message right away when the popup is hidden
			curMessage = 0;
			overFlow = 0;
			
			messages[0] = text;
			this.font = 1;
			this.bgColor = -292728;
			this.textColor = -1;
			this.width = 120;
			
			layout();
	
			// Start the thread
			thread = new PopupThread(this);
			thread.start();
		}
		else { // If the popup is already visible, store the text in the buffer
			
			if (overFlow < MAX_OVERFLOW){
				overFlow++;
				
				// Queued text goes after the current slot and wraps round the ring. With
				// curMessage 2 and overFlow 1 it lands in slot 0. At most MAX_OVERFLOW texts wait,
				// so the slot in view is never overwritten.
				messages[(curMessage + overFlow) % messages.length] = text;
			}
			else { // The buffer is full
				// Discard the message
				System.out.println("PopUp-buffer sobre pasado, se ignorará: " + text);
			}
		}
	}
	
	private int font;
	private int bgColor;
	private int textColor;
	private int width;
	private float maxHeight;
	private int bevel;
	private int textWidth;
	private float height;
	private float speed;
	private float textX;
	
	private void layout(){
		
		// The bevel is an eighth of the font height but at least 2. A 24 px font gives 3; an 8 px
		// font gives 1, which is raised to 2.
		bevel = (Fonts.textHeight(font) / 8) > 1 ? Fonts.textHeight(font) / 8 : 2;
		
		// The band is the font height plus one bevel above and one below.
		maxHeight = Fonts.textHeight(font) + (bevel << 1);
		height = 0;
		speed = maxHeight;
		textWidth = Fonts.textWidth(font, messages[curMessage]);
		// Text narrower than the inner width is centred. Wider text starts at the band's right
		// edge and scrolls left while SHOWING.
		if (textWidth < width - (bevel << 1))
			textX = (screenWidth >> 1) - (textWidth >> 1);
		else
			textX = (screenWidth >> 1) + (width >> 1);
		
		duration = 0;
		
		// This also starts the next queued message, which is why height, duration and state are
		// reset here.
		state = SLIDING_IN;
	}

	/**
	 * Updates the popup animation
	 */
	@Override
	protected void update() {
		super.update();
		
		switch (state) {
			case SLIDING_IN:
				if (height < maxHeight){
					// Each step adds a sixth of the remaining speed while the speed decays, so the
					// band eases to a stop. The 0.5 keeps height growing after speed has decayed
					// to almost nothing.
					height += (speed / 6) * getTimeScale() + 0.5f;
					speed -= (speed / 6) * getTimeScale();
					
					if (height >= maxHeight){
						height = maxHeight;
					}
				}
				else { 
					// SLIDING_OUT builds its speed up from zero, so it must be cleared here.
					speed = 0;
					
					state = SHOWING;
				}
				break;
				
			case SHOWING:
				
				if (textWidth < width - (bevel << 1)){ // The text fits, keep it for a while
					duration += deltaTime;
					
					// duration sums deltaTime, and the message stays until that sum passes 3000.
					if (duration > 3000)
						state = SLIDING_OUT;
				}
				else { // Scroll horizontal
					// Scrolls width/2800 per deltaTime unit and ends once the text's right edge
					// has passed the left screen edge.
					textX -= deltaTime * width / 2800.0f;
					
					if (textX + textWidth < 0)
						state = SLIDING_OUT;
				}
				
				break;
				
			case SLIDING_OUT:
	
				if (height > 0){
					// Height falls from maxHeight by an accumulated speed that grows by a sixth
					// each step. The 0.5 gets it moving from zero.
					height = maxHeight - speed;
					speed += (speed / 6) * getTimeScale() + 0.5f;
					
					if (height < 0){
						height = 0;
					}
				}
				else {
					// OFF is set first. When another message is queued, layout() switches the
					// state back to SLIDING_IN after the ring has advanced one slot.
					state = OFF;
					if (overFlow > 0){
						overFlow--;
						curMessage = (curMessage + 1) % messages.length;
						
						layout();
					}
				}
				break;
				
			case OFF:
				break;
		}
	}
	

	public void paint(final Graphics c) {
		
		if (state != OFF){ // We only paint when it's not hidden
		
			if (messages[curMessage] != null){
				
				c.setClip(0, 0, screenWidth, screenHeight);
				c.setColor(textColor);
		
				// The outer rect in textColor, with the inset bgColor rect on top, leaves a border
				// bevel pixels wide in the text color, open at the top edge.
				c.fillRect((screenWidth>>1) - (width>>1), 0, width, (int)height);
				
				// Inner side
				c.setColor(bgColor);
				c.fillRect((screenWidth>>1) - (width>>1) + bevel, 0, width - (bevel << 1), (int)height - bevel);
				c.setClip((screenWidth>>1) - (width>>1) + bevel, 0, width - (bevel << 1), (int)maxHeight);
				
				// The text y follows height, so the text rides down and up with the band. The clip
				// above hides scrolling text outside the inner width.
				Fonts.drawText(c, font, messages[curMessage], (int)textX, (int)height - (int)maxHeight + (int)maxHeight/4, 6, -1);
				
				// Clip Reset
				c.setClip(0, 0, screenWidth, screenHeight);
			}
		}
	}

	static int getState() {
		return state;
	}
	
}
