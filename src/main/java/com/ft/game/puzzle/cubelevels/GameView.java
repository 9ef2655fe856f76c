/*
 * Runs a 6x6 merge puzzle as a single Android view. It lays out the grid from the screen size,
 * seeds it with random levels, and draws the score bar, the grid and a draggable next cell. A
 * touch that starts near the next cell drags it. On release the cell drops into the empty grid
 * cell it covers by at least half, and the group Graph.bfs returns from that cell is merged into
 * it again and again while the group has three or more nodes, adding to the score. getInstance
 * hands out one shared instance and killInstance drops it, also stopping the background
 * HandlerThread that runs checkGameOver when it is sent message 0.
 */
package com.ft.game.puzzle.cubelevels;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameView extends View{
	
	/**
	 * Shared view returned by getInstance; it is null before the first call and after
	 * killInstance.
	 */
	private static GameView instance=null;
	
	Context context;
	
	/**
	 * Indexed [row][column]; a level of 0 marks an empty cell, which is the only kind a drop can
	 * fill.
	 */
	private Cell grid[][];
	private Cell nextCell;
	private int screenWidth;
	private int screenHeight;
	
	/**
	 * Started at the end of init and quit in killInstance.
	 */
	CheckGameOverLooperThread game_over_check_thread;
	
	/**
	 * True while the popup animation thread runs; touchUp ignores releases during that time, so
	 * touched stays on the cell the popup reads.
	 */
	private boolean popup_score_visible=false;
	
	PopupScore ps=null;
	
	/**
	 * Level the next cell will place; every assignment in this class also copies it into nextCell.
	 */
	private int nextLevel;
	
	/**
	 * Home position of the next cell, centred under the grid; the cell snaps back here after every
	 * drop, whether or not it lands.
	 */
	private float orgNextCellTop;
	private float orgNextCellLeft;
	
	//paint for the score texts
	Paint paintTxt=new Paint();
	
    Graph graph;
    
    private final int grid_length = 6;
    
	/**
	 * Height of the band above the grid that holds the star, cup and score texts; every grid row
	 * is shifted down by it.
	 */
	private int top_off;
	Drawable cup;
	Drawable star;
	float star_height;
	float star_top_offset;
    
	Rect tmp= new Rect();
	int score=0;
	int best_score=0;
	private int cellSize;
	/**
	 * Share of the screen width that init turns into the margin gap.
	 */
	double gap_percentage=0.15;
	private Paint paint;
	ArrayList<Node> bfs;
	private int grid_total_width;
	//list to bucket lvl
	
	List<Integer> bucket1=new ArrayList<Integer>();
	/**
	 * Next-level pools: bucket1 is used below 500 points, bucket2 from 500 up.
	 */
	List<Integer> bucket2=new ArrayList<Integer>();
	
	//drag part
	//last touched cell (row, column)
	 private int touched[]= {-1,-1};
	/**
	 * Set on ACTION_DOWN when the touch lands near the next cell. The deltas keep the offset
	 * between the finger and the cell corner, so the cell does not jump to the finger.
	 */
	boolean drag=false;
    float _yDelta;
    float _xDelta;
    
	public GameView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context=context;
		
		grid=new Cell[grid_length][grid_length];
		
		setBackgroundColor(Color.rgb(52, 73, 84));

		//Getting screen dimensions
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;

		paint = new Paint();

		// Example at 1080x1920: gap = 162/7 = 23, grid_gap = (int)(172.3*0.05) = 8, cellSize =
		// (1080-40-46)/6 = 165, grid_total_width = 990+137 = 1127, and top_off = (1920-1127)/2.8 =
		// 283.
		int gap = (int)(screenWidth*gap_percentage)/(grid.length+1);
		
		double edge_len=(screenWidth-(2*gap))/(double)grid.length;
		int grid_gap=(int)(edge_len*0.05);
		cellSize = (screenWidth-((grid.length-1)*(grid_gap))-(2*gap))/grid.length;	//edge length of a single cell
		grid_total_width = (cellSize*grid.length)+(grid.length*gap-1);	//total width of grid columns
		
		//top space for score,score label,stars&cup before grid table
		top_off=(int)((screenHeight-grid_total_width)/2.8);
		
		initializeBuckets();
		
		//Setting grid
		for(int i=0;i<grid.length;i++){
			for(int j=0;j<grid.length;j++){
				// Cell takes top before left, so row i moves down from top_off+gap and column j
				// moves right from gap, each step being cellSize+grid_gap.
				grid[i][j]=new Cell(context,top_off+gap+(i*(cellSize+grid_gap)),gap+((cellSize+grid_gap)*j),cellSize,0);
			}
		}
		
		//Initialize the level of grid table
		//First set levels to random position

		int n=25;
		// Places 25 non-zero cells, mapping pos row-major: pos 14 on 6 columns gives c=2, r=2. An
		// occupied pick is retried, and a level that makes Graph.bfs return three or more nodes is
		// undone and retried, so each kept level had a bfs result under three when placed.
		int cnt=0;
		while(cnt<n){
			int pos=(int) (Math.random()*(grid.length*grid.length-1));	//random position among the grid cells
			int c=pos%grid.length;
			int r=(pos-c)/grid.length;	//row and column of the chosen random position
			if(grid[r][c].getLevel()!=0)	//will be executed if generated position is already set
				continue;
			grid[r][c].setLevel(getRandomCellLevel());
			graph = new Graph(grid);
			if(graph.bfs(r, c).size()>=3){	//If the set position has 3 or more neighbors then remove last added level
				grid[r][c].setLevel(0);
				continue;
			}
			cnt++;
		}
		//Setting the level of the next cell which is to be placed
		nextLevel = getRandomNextLevel();

		//Setting next cell
		orgNextCellTop = grid[grid.length-1][0].getBottom()+gap+((top_off-cellSize)/2.0f);
		orgNextCellLeft = (screenWidth-cellSize)/2.0f;
		nextCell = new Cell(context,orgNextCellTop,orgNextCellLeft,cellSize,nextLevel);

		cup=MMUtils.getDrawable(context, R.mipmap.cup);
		star=MMUtils.getDrawable(context,R.mipmap.star); 
		// Star and cup are squares 0.6*top_off tall, placed 0.2*top_off from the top. The star
		// sits at the left margin; the cup starts centred, but drawScore moves it on every draw.
		star_top_offset=(float) (top_off*0.2);
		star_height=(float) (top_off*0.6);
		star.setBounds(gap, (int) star_top_offset, (int)star_height+gap, (int)(star_top_offset+star_height));
		cup.setBounds((int)((screenWidth-star_height)/2), (int)star_top_offset, (int)((screenWidth-star_height)/2+star_height),(int) (star_top_offset+star_height)  );
		
		game_over_check_thread=new CheckGameOverLooperThread();
		game_over_check_thread.start();

	}
	
	/**
	 * bucket1 has 13 entries (four 1s and 2s, two 3s and 4s, one 5), so a 1 comes 4/13 of the
	 * time. bucket2 has 79 entries, from sixteen each of levels 1–3 down to a single 9.
	 * getRandomNextLevel picks a uniform index, so the shuffle does not change the odds.
	 */
	private void initializeBuckets(){
		for(int i=0;i<4;i++){
			bucket1.add(1);
			bucket1.add(2);
		}
		for(int i=0;i<2;i++){
			bucket1.add(3);
			bucket1.add(4);
		}
		bucket1.add(5);
		for(int i=0;i<16;i++){
			bucket2.add(1);
			bucket2.add(2);
			bucket2.add(3);
		}
		for(int i=0;i<8;i++){
			bucket2.add(4);
			bucket2.add(5);
			bucket2.add(6);
		}
		for(int i=0;i<4;i++){
			bucket2.add(7);
		}
		for(int i=0;i<2;i++){
			bucket2.add(8);
		}
		bucket2.add(9);
		Collections.shuffle(bucket1);
		Collections.shuffle(bucket2);
	}
	
	public static synchronized GameView getInstance(Context context){
		if(instance==null){
			instance=new GameView(context);
		}
		return instance;
	}
	
	/**
	 * Quits the check thread before clearing the reference, so the next getInstance builds a fresh
	 * view with its own thread.
	 */
	public static synchronized void killInstance(){
		if(instance!=null)
			instance.game_over_check_thread.quit();	//the old view's check thread ends with it
		instance=null;
	}
	
	public static synchronized boolean hasInstance(){
		return instance != null;
	}
	
	/**
	 * Returns false and changes nothing if the saved grid has a different row count; otherwise it
	 * overwrites every level, the next cell and both scores.
	 */
	public boolean restoreSavedGame(GameData gd){
		if(gd.grid.length!=grid.length)
			return false;
		else{
			for(int i=0; i<grid.length; i++){
				for(int j=0;j<grid.length; j++){
					grid[i][j].setLevel(gd.grid[i][j]);
				}
			}
			nextLevel = gd.next;
			nextCell.setLevel(nextLevel);
			score = gd.score;
			best_score = gd.bestScore;
			return true;
		}
	}
	
	public GameData getGameData(){
		int[][] levels = new int[grid.length][grid.length];
		for(int i=0;i<grid.length;i++)
			for(int j=0;j<grid.length;j++)
				levels[i][j] = grid[i][j].getLevel();
		return new GameData(levels, nextCell.getLevel(), score, best_score);
	}

	/**
	 * @return Whether the whole grid is filled
	 */
	private boolean isFullGrid() {
		// Returns false at the first empty cell; since touchUp only fills empty cells, a true
		// result means no drop can land.
		for(Cell[] row:grid){
			for(int i=0;i<grid.length;i++){
				if(row[i].getLevel()==0)
					return false;
			}
		}
		return true;
	}

	/**
	 * Check if the whole grid is filled and the game is over
	 */
	private void checkGameOver(){
		// Same full-grid test as isFullGrid. When the grid is full it submits the score only if it
		// reaches the best, then asks MainActivity for the game-over dialog. It runs on the check
		// thread's looper.
		for(Cell[] row:grid){
			for(int i=0;i<grid.length;i++){
				if(row[i].getLevel()==0)
					return;
			}
		}
		if(score >= best_score)
			((MainActivity)context).submitScore(score);
		((MainActivity)context).showGameOverDialog("Game Over");
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing order sets the stacking: background first, then score texts and icons, grid,
		// next cell, and the popup on top.
		canvas.drawARGB(255, 255, 255, 255);
		paint.setColor(Color.rgb(52, 73, 84));
		canvas.drawRect(0, 0, screenWidth, (screenHeight), paint);
		canvas.drawRect(0, screenWidth + top_off, screenWidth, screenHeight, paint);
		//drawScore
		drawScore(canvas);
		cup.draw(canvas);
		star.draw(canvas);
		paintTxt.setColor(Color.rgb(238, 238, 239));
		paintTxt.setTextSize((float) (screenWidth * 0.05));
		paintTxt.getTextBounds("Score", 0, 5, tmp);

		for(int i=0;i<grid.length;i++){
			for(int j=0;j<grid.length;j++){
				grid[i][j].draw(canvas);
			}
		}
		nextCell.draw(canvas);
		
		if(ps!=null)
			ps.draw(canvas,this);

	}
	
	
	public void setBestScore(long best_score){
		this.best_score = Math.round(best_score);
	}
	
	/**
	 * Below 500 points this draws from bucket1 (levels 1–5), otherwise from bucket2 (levels 1–9),
	 * with each entry equally likely.
	 */
	public int getRandomNextLevel(){
		if(score<500){
			int pos=(int) (Math.random()*(bucket1.size()));
			return bucket1.get(pos);
		}
		else{
			int pos =(int)(Math.random()*(bucket2.size()));
			return bucket2.get(pos);
		}
	}

	/**
	 * num is an integer from 1 up to the range size, and each band is half the one before. Below
	 * 500 points (1..510), level 1 takes 256 values, about half, level 2 takes 128, and level 8
	 * only 509–510. Higher tiers give the full 256 to levels 1–2, then to levels 1–3. The final
	 * return gives 1.
	 */
	public int getRandomCellLevel(){
		if(score<500){
			int num=(int) (Math.random()*510+1);
			if(num>=1&&num<=256)return 1;
			if(num>256&&num<=384)return 2;
			if(num>384&&num<=448)return 3;
			if(num>448&&num<=480)return 4;
			if(num>480&&num<=496)return 5;
			if(num>496&&num<=504)return 6;
			if(num>504&&num<=508)return 7;
			if(num>508&&num<=510)return 8;
			if(num==511)return 9;
		}
		else if(score<1000){
			int num=(int) (Math.random()*765+1);
			if(num>=1&&num<=256)return 1;
			if(num>256&&num<=512)return 2;
			if(num>512&&num<=640)return 3;
			if(num>640&&num<=704)return 4;
			if(num>704&&num<=736)return 5;
			if(num>736&&num<=752)return 6;
			if(num>752&&num<=760)return 7;
			if(num>760&&num<=764)return 8;
			if(num>764&&num<=766)return 9;
		}
		else{
			int num=(int) (Math.random()*1019+1);
			if(num>=1&&num<=256)return 1;
			if(num>256&&num<=512)return 2;
			if(num>512&&num<=768)return 3;
			if(num>768&&num<=896)return 4;
			if(num>896&&num<=960)return 5;
			if(num>960&&num<=992)return 6;
			if(num>992&&num<=1008)return 7;
			if(num>1008&&num<=1016)return 8;
			if(num>1016&&num<=1020)return 9;
		}
		return 1;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// flag marks handled actions; returning true for ACTION_DOWN is what keeps the later MOVE
		// and UP events coming to this view.
		boolean flag=true;
		switch (event.getActionMasked()) {
	        case MotionEvent.ACTION_DOWN :{
				final float touchX = event.getX(0);
	            final float touchY = event.getY(0);
	            // The assignment inside the test records whether this gesture drags the next cell.
	            if(drag=isDragging(touchX, touchY)){
	    			_xDelta = nextCell.getLeft()-touchX;
	    			_yDelta = nextCell.getTop()-touchY;
	    		}
				break;
			}
	        case MotionEvent.ACTION_CANCEL:
	        case MotionEvent.ACTION_POINTER_DOWN:{
	        	break;
	        }
	        case MotionEvent.ACTION_UP :{
	        	touchUp(event);
	            break;
	        }
	        case MotionEvent.ACTION_MOVE :{
	    		if(drag){
		        	int X = (int) event.getX(0);
		            int Y = (int) event.getY(0);
		            nextCell.setLeft((int)(X+_xDelta));
		            // Subtracting cellSize lifts the cell one cell height above the finger, so it
		            // stays visible while dragged.
		            nextCell.setTop((int)(Y+_yDelta-cellSize));
	    		}
	    		invalidate();
	            break;	            
	        }
	        default:
	        	flag=false;
		}
		return super.onTouchEvent(event)||flag;
	}
	
	private boolean isDragging(float x,float y){
		// The hit area is the next cell widened by a quarter of its size on each side; at 165 px
		// that adds about 41 px.
		float offsetX = (nextCell.getRight()-nextCell.getLeft())/4;
		float offsetY = (nextCell.getBottom()-nextCell.getTop())/4;
		if((nextCell.getLeft()-offsetX <=x&&x<=nextCell.getRight()+offsetX)&&
				(nextCell.getTop()-offsetY<=y&&y<=nextCell.getBottom()+offsetY))
			return true;
		return false;
	}
	
	private void touchUp(MotionEvent event){
		if(popup_score_visible)
			return;
		if(drag){
			drag=false;
			// The target is chosen by how much the dragged cell overlaps a grid cell, not by the
			// finger point. With no match, or an occupied cell, the cell just goes home.
			touched = getTouchedCellCoordinate(event.getX(0), event.getY(0));
			int r = touched[0], c = touched[1];
			if(r==-1||grid[r][c].getLevel()!=0){
				touched=new int[]{-1,-1};
				nextCell.setLoc(orgNextCellLeft, orgNextCellTop);
			}
			else{
				grid[r][c].setLevel(nextLevel);	
				// The next level is drawn before merging, so it uses the score from before this
				// drop's gain.
				nextLevel = getRandomNextLevel();
				nextCell.setLevel(nextLevel);
				nextCell.setLoc(orgNextCellLeft, orgNextCellTop);
				graph = new Graph(grid);
				bfs = graph.bfs(touched[0], touched[1]);
				int score_gain = 0;
				// Each pass adds (2n-3) times the first node's level: four level-3 nodes give 5*3
				// = 15. The dropped cell goes up one level and the others are emptied, then bfs
				// runs again from the same cell, so a group at the raised level also merges on
				// this drop.
				while (bfs.size() >= 3) {
					score_gain += (2 * bfs.size() - 3) * bfs.get(0).getLevel();
					for (int i = 0; i < bfs.size(); i++) {
						Node n = bfs.get(i);
						if (n.row == touched[0] && n.col == touched[1])
							grid[n.row][n.col].setLevel(grid[n.row][n.col].getLevel() + 1);
						else
							grid[n.row][n.col].setLevel(0);
					}
					graph = new Graph(grid);
					bfs = graph.bfs(touched[0], touched[1]);
				}
				score += score_gain;
				if(score>best_score)
					best_score=score;
				// A full grid is only checked when nothing merged, because a merge of three or
				// more always empties at least two cells.
				if(score_gain>0){	//generate popup_score only if score_gain is greater than 0
					//generate popup_score
					showPopupScore(score_gain);
				}
				else if(isFullGrid()){
					if(score >= best_score)
						((MainActivity)context).submitScore(score);
					((MainActivity)context).showGameOverDialog("Game Over");
				}
			}
		}
		invalidate();
	}
	
	private void showPopupScore(int score_gain){
		// The popup starts at the centre of the dropped cell. A worker thread advances it 15
		// times, 50 ms apart (about 0.75 s), posting a redraw to the UI thread each step and
		// clearing it there at the end.
		float pos[] = grid[touched[0]][touched[1]].getCenterPoint();
		ps=new PopupScore((MainActivity) context, pos[0], pos[1], score_gain);
		new Thread(()->{
			popup_score_visible=true;
			int x=0;
			while(x<15){
				x++;
				ps.update();
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				((Activity)context).runOnUiThread(()->{invalidate();});
			}
			((Activity)context).runOnUiThread(()->{
				resetPS();
				invalidate();
			});
		}).start();
	}
	
	private void resetPS(){
		popup_score_visible=false;
		ps=null;
	}
	
	//return the row and column of the touched cell
	private int[] getTouchedCellCoordinate(float x, float y){
		// Scans row-major and returns the first cell whose overlap with the dragged cell is at
		// least half a cell's area, or {-1,-1}. Example: offsets of 40 and 50 px on 165 px cells
		// give 125*115 = 14375, which is 0.53 of 27225, so that cell matches.
		for(int i=0;i<grid.length;i++){
			for(int j=0;j<grid.length;j++){
				double intersected=getIntersectionArea(grid[i][j], nextCell);
				if((intersected)/(cellSize*cellSize)>=0.5){
					return new int[]{i,j};
				}
			}
		}
		return new int[]{-1,-1};
	}
	
	private double getIntersectionArea(Cell c1, Cell c2){
		double area;
		if(isIntersecting(c1, c2)){
			// The overlap runs from the larger left and top edges to the smaller right and bottom
			// edges of the two cells.
			float x1 = Math.max(c1.getLeft(), c2.getLeft());
			float y1 = Math.max(c1.getTop(), c2.getTop());
			float x2 = Math.min(c1.getRight(), c2.getRight());
			float y2 = Math.min(c1.getBottom(), c2.getBottom());
			area = (x2-x1)*(y2-y1);
		}
		else
			area=0;
		return area;
	}
	
	private boolean isIntersecting(Cell c1, Cell c2){
		// Cells that only touch at an edge count as intersecting; their area then comes out 0.
		if(c2.getBottom() < c1.getTop() || c2.getTop() > c1.getBottom() || c2.getRight() < c1.getLeft() || c2.getLeft() > c1.getRight())
			return false;
		return true;
	}
	
	private void drawScore(Canvas canvas){
		String scoreText;
		String bestScoreText;
		Rect bounds = new Rect();
		int declength = 0;
		int scoreHeight = 0;
		// Keeps best_score caught up with score even when it is set outside touchUp.
		if(score>best_score)
			best_score=score;
		//Set color of score write
		paintTxt.setColor(Color.rgb(247, 173, 25));
		//Set size of the text
		paintTxt.setTextSize((int) (screenWidth * 0.07));
		scoreText=""+score;
		bestScoreText= ""+best_score;
		/* This portion is to reduce the size of the text so as to fit into the screen */
		paintTxt.getTextBounds(scoreText, 0, scoreText.length(), bounds);
		declength = bounds.width();
		scoreHeight = bounds.height();
		paintTxt.getTextBounds(bestScoreText, 0, bestScoreText.length(), bounds);
		// gapX is 5/180 of the width, 30 px at 1080.
		float gapX = screenWidth * (5.0f/180.0f);
		float tmpLen = gapX;
		
		//while the total text length is greater than the grid's width
		while((cup.getBounds().width()+star.getBounds().width()+declength+bounds.width()+2 * tmpLen) >= grid_total_width){
			paintTxt.setTextSize(paintTxt.getTextSize()-2);
			
			paintTxt.getTextBounds(scoreText, 0, scoreText.length(), bounds);
			declength = bounds.width();
			scoreHeight = bounds.height();
			paintTxt.getTextBounds(bestScoreText, 0, bestScoreText.length(), bounds);
		}
		
		float decX = star.getBounds().right+gapX;
		float decY = star_top_offset+(star.getBounds().height()-scoreHeight/2f);
		// Places the cup so the best-score text ends at the right edge of the top-right cell: the
		// cup's right edge is that edge minus the text width minus 2*gapX, and the text starts
		// gapX after the cup.
		cup.setBounds((int)(grid[0][grid.length-1].getRight()-bounds.width()-2*gapX-star_height), (int)star_top_offset, (int)(grid[0][grid.length-1].getRight()-bounds.width()-2*gapX), (int) (star_top_offset+star_height) );
		canvas.drawText(scoreText, decX, decY, paintTxt);
		paintTxt.setColor(Color.rgb(92, 190, 228));
		canvas.drawText(bestScoreText, cup.getBounds().right+gapX, decY, paintTxt);
	}

	/**
	 * Worker with its own looper; mHandler stays null until onLooperPrepared runs on that thread,
	 * so getHandler can return null right after start.
	 */
	class CheckGameOverLooperThread extends HandlerThread {
		public Handler mHandler;
		public CheckGameOverLooperThread() {
			super("CheckGameOverLooperThread");
		}

		@Override
		protected void onLooperPrepared() {
			mHandler = new Handler(getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					// Only message 0 triggers the full-grid check.
					if(msg.what==0){
						System.out.println("MSG Received");
						checkGameOver();
					}
				}
			};
		}

		public Handler getHandler() {
			return mHandler;
		}
	}
}
