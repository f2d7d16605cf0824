package unnamed;

import com.renrolia.SweetBubbles.Fonts;
import com.renrolia.SweetBubbles.Graphics;
import com.renrolia.SweetBubbles.Sprite;

/**
 * This transition paints a black band across the middle of the screen
 * while a text block slides in and out of it.
 */
public final class WipeTransition extends Overlay {


	/** The states of the transition */
	private final static byte OFF = 0;
	private final static byte SLIDING_OUT = 1;
	private final static byte SLIDING_IN = 2;
	private final static byte SLIDING_OUT_RESUME = 3;
	
	/** The speed at which the image slides */
	private static float speed;
	
	/** The offset at which the image is drawn */
	private static float offset;
	
	/** The pointer to the next Sprite */
	private static Sprite pendingSprite;
	
	/** The state of the transition */
	private static int state = OFF;

	/** The singleton instance */
	private static WipeTransition instance;
	
	/**
	 * Return the instance or create a new one if it doesn't exist yet.
	 * The instance is always created for a 128x160 screen with a draw buffer of 10;
	 * the arguments are not used.
	 * 
	 * @return the WipeTransition instance
	 */
	public static WipeTransition getInstance(int screenWidth, int screenHeight, int drawBufferSize){
		if (instance == null)
			instance = new WipeTransition(128, 160, 10);
			
		
		return instance; 
	}
	
	private WipeTransition(int screenWidth, int screenHeight, int drawBufferSize) {
		super(screenWidth, screenHeight, drawBufferSize);
	}

	
	/**
	 * It manages the slides
	 */
	@Override
	protected void update() {
		super.update();
		
		// SLIDING_IN and OFF have no case, so update leaves them unchanged.
		switch (state) {
			case SLIDING_OUT:{
				if (offset > 0){
					// (offset / 6) * 6 equals offset, so the first update with offset above zero
					// takes it to about -0.02. That switches to SLIDING_IN.
					speed = ((offset / 6) * 6 + 0.02f);
					offset -= speed;
					
					if (offset <= 0){
						state = SLIDING_IN;
						offset = 0;
						speed = 0;
					}
				}
				break;
			}
			case SLIDING_OUT_RESUME:{
				// Each step adds |speed| plus 0.02. From zero, speed runs 0.02, 0.06, 0.14, roughly
				// doubling, and offset climbs until it reaches 0.
				speed += Math.abs((speed / 6) * 6) + 0.02f;
				offset += speed;
				
				if (offset >= 0){
					offset = 0;
					state = OFF;
					// Reaching 0 ends the transition and drops the pending sprite.
					pendingSprite = null;
				}
				break;
			}
		}
			
	}
	
	
	public static void paint(final Graphics c) {
		
		switch (state){
			case SLIDING_IN:
			case SLIDING_OUT:
			case SLIDING_OUT_RESUME:{ // Paint
				
				// Clip to a band in the middle of the screen
				c.setClip(-(int)(state < SLIDING_IN ? -offset : offset), screenHeight/2, screenWidth - (int)(state < SLIDING_IN ? -offset : offset), Fonts.textHeight(0));
				c.setColor(0x000000);
				c.fillRect(0, 0, screenWidth, screenHeight);
				
				// Reset clip
				c.setClip(0, 0, screenWidth, screenHeight);
				
				// Paint text over the background rect
				
				Fonts.drawText(	c, 
						0, 
						new String[] {null},
						(screenWidth >> 1) - (int)(state < SLIDING_IN ? -offset : offset),
						((screenHeight + Fonts.textHeight(0))>>1) + (Fonts.getLineHeight(0)>>2) + ((Fonts.getLineHeight(0)>>3)),
						(screenWidth - (screenWidth >> 2)),
						Fonts.textHeight(0),
						1, 
						2, 
						-1, 
						true);
				

				break;
			}
		}
	}



	/**
	 * Reads the static state shared by every caller.
	 */
	public synchronized int getState() {
		return state;
	}
	
}
