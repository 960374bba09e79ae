/*
 * Builds a shuffled formation from the three group counts that GameTables.enemyConfig lists for a
 * level and places one sprite per slot. fillSlots writes each group's rows into slots one after
 * another, every row tagged with the formation's first code and that group's own code. The slot
 * order is then shuffled, and placeAll turns the rows into sprites. Only rows reported on screen
 * are updated.
 */
package unnamed;

public class FormationLayer extends SceneBase {

	private int[][] slots;

	private final int[][] table = GameTables.enemyConfig;

	public FormationLayer(int level, int type, int size, int depth){
		setCapacity(size);
		setLayer(depth);
		slots = new int[5][3];
		buildGroups(table[level][0],table[level][1],table[level][2],type);
	}

	public void setCapacity(int size){
		super.setCapacity(size);
	}

	public void placeAll(int destY){
		for(int i=0;i<capacity;i++){
			// Math.min gives 240, so slot i gets 120 + 240*i, for example 600 for slot 2.
			addSprite(slots[i][0],slots[i][1],slots[i][2],
				(Math.min(320,240)/2) + (Math.min(320,240))*i,destY);
		}
	}

	// Sub routine for building out rows.
	private int fillSlots(int baseStartX, int rows, int filterIndex,int type, int[][] enemyRows, int slotIndex){
		// Generate shuffled ordering for
		// the enemies.
		int[] ordering = new int[rows];
		for(int i=0;i<ordering.length;i++){
			ordering[i]=i;
		}
		shuffle(ordering,1);
		// Writes baseStartX consecutive rows from slotIndex, each with a distinct shuffled value
		// below rows, so rows must be at least baseStartX; the returned index is where the next
		// group starts, for example 2 rows written from index 3 return 5.
		for(int i=slotIndex;i<slotIndex+baseStartX;i++){
			enemyRows[i][0]=filterIndex;
			enemyRows[i][1]=type;
			enemyRows[i][2]=ordering[i-slotIndex];
		}
		slotIndex+=baseStartX;
		return slotIndex;
	}

	private void buildGroups(int front, int middle, int back,int formation){
		int charId = 0;
		int frontOrigin = 0;
		int middleOrigin = 0;
		int backOrigin = 0;
		int aux = 0;
		switch(formation){
			case 2:
				frontOrigin = 7190;
				middleOrigin = 7173;
				backOrigin = 7172;
				aux = 7171;
				break;
			case 3:
				frontOrigin = 7192;
				middleOrigin = 7176;
				backOrigin = 7175;
				aux = 7174;
				break;
			case 1:
			default:
				frontOrigin = 7187;
				middleOrigin = 7170;
				backOrigin = 7169;
				aux = 7168;
				break;
		}
		if(front>0){charId = fillSlots(front,GameTables.stageConfig[formation][0],frontOrigin,middleOrigin,slots,charId);}
		if(middle>0){charId = fillSlots(middle,GameTables.stageConfig[formation][1],frontOrigin,backOrigin,slots,charId);}
		if(back>0){charId = fillSlots(back,GameTables.stageConfig[formation][2],frontOrigin,aux,slots,charId);}

		// Shuffle the slot order.
		for(int i=1;i<slots.length;i++){
			swapRows(slots,i,(Game2.nextRandom()%(i+1)));
		}
	}

	public void update(){
		if(isPaused()){return;}
		for(int i=0;i<capacity;i++){
			if(!(isOnScreen(i))){continue;}
			super.update(i);
		}
	}


}
