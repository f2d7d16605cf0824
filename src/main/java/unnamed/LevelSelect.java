package unnamed;

import com.renrolia.SweetBubbles.Fonts;
import com.renrolia.SweetBubbles.GameThread;
import com.renrolia.SweetBubbles.Graphics;
import com.renrolia.SweetBubbles.PlayerData;
import com.renrolia.SweetBubbles.Resources;
import com.renrolia.SweetBubbles.Sprite;
import com.renrolia.SweetBubbles.Storage;
import com.renrolia.SweetBubbles.Texts;

/**
 * Level select menu for 4 worlds of 20 levels each. Worlds are bought with PlayerData.coins, and
 * all layout assumes a 128x160 screen.
 */
public final class LevelSelect {
	
	/** The currently selected level */
	public static int selectedLevel;
	/** The currently shown world */
	public static int world;
	/** The best score of every level */
	public static short[][] scores;
	/** The last unlocked level on every world */
	public static byte[] unlockedLevels;
	/** Whether every world is unlocked */
	public static boolean[] worldUnlocked;
	
	/** The cost for every world */
	private static final int[] worldCosts = {0, 200, 275, 375};
	
	/** Whether a purchase has already been answered in the message box */
	private static boolean purchasing;
	
	
	/** Panel measurements */
	private static int panelX,
		panelRightX,
		panelY,
		bottomY,
		panelWidth,
		panelHeight,
		rowHeight,
		textOffset;
	
	/** Show the scroll arrows */
	private static boolean showArrows;

	/** The horizontal slide of the level rows */
	private static int slideOffset;
	
	/** The world sprite position, the first visible row and the select cursor */
	private static int scrollOffset, first = 0, cursorRow;
	
	/** The transition states */
	private static int transitionState = 0;
	private static final int IDLE = 0;
	private static final int SLIDE_LEFT_OUT = 1;
	private static final int SLIDE_LEFT_IN = 2;
	private static final int SLIDE_RIGHT_OUT = 3;
	private static final int SLIDE_RIGHT_IN = 4;
	
	/** The slide in and out */
	private static boolean slidingIn, slidingOut;
	
	
	public static void initialize() {
		
		purchasing = false;
		
		// Initialize the amount of levels per world
		unlockedLevels = new byte[4];
		// Each entry is the index of the last playable level, so 0 leaves only the first level of
		// a world open.
		unlockedLevels[0] = 0;
		unlockedLevels[1] = 0;
		unlockedLevels[2] = 0;
		unlockedLevels[3] = 0;
		
		PlayerData.reset();
		
		// Create the buffers
		worldUnlocked = new boolean[4];
		// Only world 0 starts unlocked; the others stay false until bought.
		worldUnlocked[0] = true;
		
		// Initialize the scores
		scores = new short[4][20];
		for (int i = 0; i < scores.length; i++)
			for (int k = 0; k < scores[i].length; k++)
				scores[i][k] = 0;
		
		//Initialize player data
		Storage.access("PLYDATA", 1);
		
		// Load the sprites
		Resources.request(18);
		Resources.request(17);
		Resources.request(70); // Background tile
		Resources.request(121); // Lock
		Resources.request(69); // Money icon
		Resources.request(122); // World sprites
		Resources.request(123);
		Resources.request(124);
		Resources.request(125);
		

		Resources.loadPending(true);
		
		panelX = Resources.images[17].width();
		panelRightX = 128 - panelX;
		panelWidth = 128 - (panelX << 1);
		// The panel starts 1.5 world-sprite heights down and ends the same distance above the
		// bottom. With a 20 px sprite: panelY 30, bottomY 130, panelHeight 100, rowHeight 33,
		// textOffset 8.
		panelY = (Resources.images[122].height() + (Resources.images[122].height()>>1));
		bottomY = 160 - panelY;
		panelHeight = bottomY - panelY;
		rowHeight = panelHeight / 3;
		textOffset = rowHeight / 4;
		scrollOffset = 0;
		slidingIn = true;
	}
	
	
	
	public static void update(long delta) {
		
		
		// State 0 means no message box is open. Otherwise keys go to the box branch below.
		if (GameThread.dialog.state() == 0){
			// Scroll cursor
			if ((GameThread.keyHit((byte) 12, true) || GameThread.keyHit((byte) 0, true))){
				if (cursorRow > 0) cursorRow--;
			}
			
			if (GameThread.keyHit((byte) 18, true) || GameThread.keyHit((byte) 1, true)){
				// 19 is the last of the 20 levels in a world.
				if (cursorRow < 19) cursorRow++;
			}

			// Keeps the cursor inside the three visible rows, so first stays between 0 and 17.
			while (cursorRow >= first + 3){
				first++;
			}
			
			while (cursorRow < first){
				first--;
			}
			
			
			// Worlds change only when no row or top-sprite slide is running. slideOffset 240 then
			// starts the rows sliding out.
			if ((GameThread.keyHit((byte) 16, true) || GameThread.keyHit((byte) 3, true)) && transitionState == IDLE && !slidingOut && !slidingIn){
				
				if (world < 3) {
					slideOffset = 240;
					transitionState = SLIDE_LEFT_OUT;
					slidingOut = true;
				}
			}
			
			if ((GameThread.keyHit((byte) 14, true) || GameThread.keyHit((byte) 2, true)) && transitionState == IDLE && !slidingOut && !slidingIn){
				
				if (world > 0) {
					slideOffset = 240;
					transitionState = SLIDE_RIGHT_OUT;
					slidingOut = true;
				}
			}
			
			if ((GameThread.keyHit((byte) 15, true) || GameThread.keyHit((byte) 4, true)|| GameThread.keyHit((byte) 5, true)) && transitionState == IDLE){
				// Check if the level is unlocked
				if (cursorRow <= unlockedLevels[world] && worldUnlocked[world]){
					GameThread.changeState(100);
					PlayerData.score = 0;
					selectedLevel = cursorRow;
				}
				else {
					if (!worldUnlocked[world])
						GameThread.dialog.open(Integer.toString(worldCosts[world]), 0, Texts.texts[44], 1, 
								Resources.images[69], new Sprite[] {
								Resources.images[17], null, Resources.images[18]
							}, 64, 80, 40 + 72, 20 + 120, -292728, -207917, -1);
				}
				
				
				// Runs on every select press, whether or not a level starts.
				Storage.access("PLYDATA", 0);
			}
			
			
			if (GameThread.keyHit((byte) 6, true) && transitionState == IDLE){
				GameThread.changeState(12);
			}
			
		}
		else {
			
			if (GameThread.keyHit((byte) 6, true)){
				Popups.close();
				purchasing = false;
			}
			
			if (GameThread.keyHit((byte) 5, true)){
				// purchasing lets a box be answered only once: pressing key 5 again while the
				// result box is up cannot charge twice. Only key 6 clears it.
				if (!purchasing){

					purchasing = true;
					
					// Check pasta cuantity

					if (PlayerData.coins >= worldCosts[world]){
						
						// Substract the cost
						PlayerData.coins -= worldCosts[world];
						
						// If purchased unlock the world
						worldUnlocked[world] = true;
						
						
						// If purchased, persist the change
						Storage.access("PLYDATA", 0);
						

						// The purchase is already saved at this point; this box only reports it.
						GameThread.dialog.open(Texts.texts[43], 0, Texts.texts[48], 1, 
								new Sprite[] {null, null, Resources.images[18]
							}, 64, 80, 40 + 72, 20 + 120, -292728, -207917, -1);
					}
					else {
						GameThread.dialog.open(Texts.texts[49], 0, Texts.texts[46], 1, 
								new Sprite[] {null, null, Resources.images[18]
							}, 64, 80, 40 + 72, 20 + 120, -292728, -207917, -1);
					}
				}
			}
			
		}
		
		// Update the message box
		GameThread.dialog.update(delta, true, false, GameThread.touchX[0], GameThread.touchY[0], GameThread.touchState[0] == 1, GameThread.touchState[0] == 2, GameThread.touchState[0] == 0);
		
		
		// Slide in and out
		
		
		
		if (slideOffset > 0){
			// Three easing steps per update, each removing a quarter plus 1: 240 → 179 → 134 →
			// 100. Near zero this can step to -1, which the branch below brings back to 0.
			slideOffset -= (slideOffset >> 2) + 1;
			slideOffset -= (slideOffset >> 2) + 1;
			slideOffset -= (slideOffset >> 2) + 1;
		}
		else if(slideOffset < 0) {
			// Rises by a quarter plus 1: -64 → -47 → -35, and so on.
			slideOffset += (-slideOffset >> 2) + 1;
		}
		else { // slideOffset == 0
			switch (transitionState){
				case SLIDE_LEFT_OUT:{

					// The world changes only after the top sprite has finished sliding out. The
					// cursor returns to row 0, and the scroll loops above move first back on a
					// later update.
					if (!slidingOut && !slidingIn){
						transitionState = SLIDE_LEFT_IN;
						slideOffset = -64;
						cursorRow = 0;
						world++;
					}
					break;
				}
				case SLIDE_LEFT_IN:{
					// The rows are back in place; now the new world's sprite slides in.
					slidingIn = true;
					transitionState = IDLE;
					
					break;
				}case SLIDE_RIGHT_OUT:{
					if (!slidingOut && !slidingIn){
						transitionState = SLIDE_RIGHT_IN;
						slideOffset = -64;
						cursorRow = 0;
						world--;
					}
					
					break;
				}
				case SLIDE_RIGHT_IN:{
					slidingIn = true;
					transitionState = IDLE;
					
					break;
				}
			}
		}
		
		// Slide top slidein
		if (slidingIn){
			if (scrollOffset < Resources.images[122].height()){
				scrollOffset = slide(scrollOffset, Resources.images[122].height(), 25);
			}
			else {
				scrollOffset = Resources.images[122].height();
				slidingIn = false;
			}
		}
		
		// Slide top slideout
		if (slidingOut){
			if (scrollOffset > 0){
				scrollOffset = slide(scrollOffset, 0, 25);
			}
			else {
				scrollOffset = 0;
				slidingOut = false;
			}
		}
		
		// Arrows hide while rows slide out. The SLIDE_*_IN states leave them as they were, so they
		// stay hidden until IDLE.
		switch (transitionState){
			case IDLE:{
				showArrows = true;
				
				break;
			}
			case SLIDE_LEFT_OUT:
			case SLIDE_RIGHT_OUT: {
				showArrows = false;
				
				break;
			}
		}
	}

	/**
	 * Paints the menu.
	 * 
	 * @param c the graphics object
	 */
	public static void paint(final Graphics c) {


		// Paint a black background
		c.setColorRgb(0, 0, 0);
		c.fillRect(0, 0, 128, 160);
		
		// Draw the tileable background
		////////////////////////////////
		Sprite tile = Resources.images[70];
		
		// One extra tile in each direction covers the partial tile at the right and bottom edges.
		for (int i = 0; i < (128 / tile.width() + 1); i++){
			for (int k = 0; k < (160 / tile.height() + 1); k++){
				c.drawSprite(tile, i * tile.width(), k * tile.height(), 0);
			}
		}
		
		// Draw the panels
		c.setColor(-292728);
		c.fillRect(panelX, panelY, panelWidth, panelHeight);
		

		// Draw the world sprite
		c.drawSprite(Resources.images[122 + world], 64, scrollOffset, 33);
		
		// Set the clip on the panel
		c.setClip(panelX, panelY, panelWidth, panelHeight);
		
		// Rows are drawn at x minus the offset. Slide-out offsets reach ±128, a full screen width,
		// as slideOffset falls to 0. Slide-in offsets start 64 px to the side and reach 0.
		switch (transitionState){
			case IDLE:
				paintLevelRows(c, slideOffset);
				break;
			case SLIDE_LEFT_OUT:
				paintLevelRows(c, 128 - slideOffset);
				break;
			case SLIDE_LEFT_IN:
				paintLevelRows(c, slideOffset);
				break;
			case SLIDE_RIGHT_OUT:
				paintLevelRows(c, -(128 - slideOffset));
				break;
			case SLIDE_RIGHT_IN:
				paintLevelRows(c, -slideOffset);
				break;
		}
		
		// End the clip set to the panel
		c.setClip(0, 0, 128, 160);
		
		// Paint the scroll arrows
		if (showArrows)	{
			// Up hides at first 0 and down at first 17, the ends of the 20 levels. Left and right
			// hide at worlds 0 and 3.
			c.setColorRgb(255, 0, 0);
			// Up
			if (first != 0)
				c.fillTriangle(
						56, 	panelY - 2, 
						64, 	panelY - 2 - 8, 
						72, 	panelY - 2);
			// Down
			if (first != 17)
				c.fillTriangle(
						56, 	bottomY + 2,
						64, 	bottomY + 2 + 8,  
						72, 	bottomY + 2);
			// Left
			if (world > 0){
				c.fillTriangle(panelX - 2, 			72,
						panelX - 8 - 2, 			80, 
						panelX - 2, 				88);
			}
			// Right
			if (world < 3){
				c.fillTriangle(panelRightX + 2, 		72,
						panelRightX + 8 + 2, 		80, 
						panelRightX + 2, 			88);
			}
		
		}
		
		
		// Paint star and score
		c.drawSprite(Resources.images[69], 64 - (Fonts.textWidth(1, "" + PlayerData.coins) >> 1),
				160 - Resources.images[69].height(), 6);
		
		Fonts.drawText(c, 
				1, 
				"" + PlayerData.coins, 
				64 + Resources.images[69].width(),
				160 - Resources.images[69].height(),
				3,
				-1);
		
		// Paint the softkeys
		if (GameThread.overlay.getState() == 0){
			// Softkeys are drawn only while the overlay state is 0.
			GameThread.drawHud(c, 17, -1, 18);
		}
	}
	
	private static void paintLevelRows(Graphics c, int offset){
		
		
		// Paint the three visible rows
		for (int i = 0; i < 3; i++){
			
			// If the level is unlocked
			if (unlockedLevels[world] >= first + i && worldUnlocked[world]){
			
				// Unlocked rows are filled only while the cursor row blinks. Locked rows are
				// always grey, blink red and carry a lock.
				if (cursorRow == first + i && GameThread.isVisible(50))	{
					// Highlight the row
					c.setColor(0xB3FFA7);
					c.fillRect(panelX + 2 - offset, panelY + rowHeight * i + 2, panelWidth - 4, panelHeight / 3 - 4);
				}
			}
			else {
				
				c.setColor(0xB4B4B4);
				c.fillRect(panelX + 2 - offset, panelY + rowHeight * i + 2, panelWidth - 4, panelHeight / 3 - 4);
				
				if (cursorRow == first + i && GameThread.isVisible(50)){
					// Highlight the row
					c.setColor(0xFF0012);
					c.fillRect(panelX + 2 - offset, panelY + rowHeight * i + 2, panelWidth - 4, panelHeight / 3 - 4);
				}
				
				// Paint a lock image
				c.drawSprite(Resources.images[121], panelRightX - 4 - offset, panelY + 4 + rowHeight * i, 24);
			}
			
			c.setColorRgb(255, 0, 0);
			c.drawRect(panelX + 2 - offset, panelY + rowHeight * i + 2, panelWidth - 4, panelHeight / 3 - 4);
			
			// Paint the text
			int y = panelY + rowHeight * i + (rowHeight / 2);
			
			// Scores are shorts read as unsigned, so a stored -1 shows as 65535.
			int bestScore = (scores[world][first + i] & 0xffff);
			
			// Text side
			Fonts.drawText(	c, 
					1, 
					(world + 1) + "-" + (first + i + 1), 
					64 - offset,
					y - textOffset, 
					3,
					-1);
			
			Fonts.drawText(	c, 
					1, 
					""+bestScore, 
					64 - offset,
					y + textOffset, 
					3,
					-1);
		}
	}
	
	/**
	 * Eases a value towards a destination
	 * 
	 * @param num Number to slide
	 * @param des Destination number
	 * @param acc Accelerator
	 * @return the new value
	 */
	private static int slide (int num, int des, int acc){
		
		if (num < des)
			num++;
		
		// Moves a quarter of the way (acc 25) toward des, with integer truncation. When rising,
		// num++ keeps it moving: 0 toward 20 gives 1, then 5, and 19 gives 20. When falling,
		// truncation takes 1 to 0.
		num = ((num * (100 - acc)) + (des * acc)) / 100;
		
		return num;
	}
}
