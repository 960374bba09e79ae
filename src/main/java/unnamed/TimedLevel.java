/*
 * Builds and runs a level scene made of sprites. One layout is a row of start cells around a
 * central plate. The other is three lines (middle, left, right), each with six counter cells.
 * Timed mode adds a time bar that refills between hits. Call order matters: setProgress must come
 * before spawnStartItems, and buildRows and setSegments must come before addProgress. addProgress
 * fills the lines in units of 100 and spills any overflow onto the next line. placeSegment turns a
 * line's share into cell frames. reduceTime drains the timer, and update refills it and, once it
 * is full, triggers the registered handlers a single time.
 */
package unnamed;

public class TimedLevel extends SceneBase{
    private final int m_nTileCount=6;
    /**
     * Recovery scale: update multiplies the refill by recoveryTime/maxTime, capped at 3.
     */
    private final int maxTime=8000;
    private final int m_nMaxPieceCount=3;
    private int m_nSpriteWidth;
    private int m_nThreadHeight;
    private int m_nPairCount;
    private int m_nGridWidth;
    private int[] m_nRowID;//0,1,2为三条线的元素ID
    private int totalPerSection;
    private int[] m_nPieceCount;
    private int[] m_nRowStartID;
    /**
     * Order in which placeSegment visits the six cells of a line; it is shuffled once in the
     * constructor.
     */
    private int[] m_nSegmentIDs={0,1,2,3,4,5};
    private int[][] m_nRowPosAll;
    private final int INTERVAL=600;
    private int m_nStartPlateID;
    private int m_nPieceStartID;
    /**
     * Set to the same sprite index as m_nStartPlateID in spawnStartItems.
     */
    private int m_nPiecePlacedID;
    private int deltaTime;
    private int timeLimit;
    private boolean activeTimer;
    private boolean timerEnded;//游戏超时标记
    private boolean m_bHandlersStarted;
    private boolean isSceneFinished;
    private boolean m_bGameOver;
    private int m_nTimeStep;
    private int currentDeltaTime;
    private boolean m_bCompleted;//计时条已满
    /**
     * Starts at 0, so before the first hit the refill multiplier stays 0 until 8000 frame time has
     * passed.
     */
    private int recoveryTime;
    private HealthPanel m_taskBar;
    private EnemyWave m_startHandler;
    private ItemPool m_extraHandler;
    private BattleScene m_secondHandler;
    private EnemyScene m_finisher;
    private ItemSpawner m_levelState;
    private int m_nTileWidth;
    private int m_nTileHeight;

    public TimedLevel(int nDX,int nDY,int nSceneID,boolean bTimerActive){
        activeTimer = bTimerActive;//本场景是否开启时间限制功能
        m_bHandlersStarted =false;
        isSceneFinished =false;
        m_bGameOver =false;
        m_bCompleted =false;
        recoveryTime =0;
        m_nTileWidth=nDX;
        m_nTileHeight=nDY;
        m_nRowID=new int[m_nMaxPieceCount];
        m_nPieceCount=new int[m_nMaxPieceCount];
        m_nRowStartID=new int[m_nMaxPieceCount];
        // Temporary scene used only to measure the plate and cell sprite sizes; it is released by
        // onExit below.
        Scene sp=new Scene();
        sp.setCapacity(2);
        sp.addSprite(7194,7178,0,0,0);
        sp.addSprite(7194,7178,27,0,0);
        m_nSpriteWidth=sp.getWidth(0);
        m_nThreadHeight=sp.getHeight(1);
        m_nGridWidth=sp.getWidth(1);
        if(activeTimer){//时间模式时生成的数量
            // Cells come in left/right pairs beside one plate. For example, nDX=480, plate 40 and
            // cell 20 give (480-40)/20/2 = 11 pairs.
            m_nPairCount=(nDX-sp.getWidth(0))/m_nGridWidth/2;
            setCapacity(2+m_nPairCount*2+4);
            timeLimit=1000;
            deltaTime=timeLimit/3;
            // With timeLimit 1000 and deltaTime starting at 333, each refill tick adds 1000/600 =
            // 1 unit times the multiplier.
            m_nTimeStep=timeLimit/INTERVAL;
            timerEnded =false;
            currentDeltaTime=0;
        }else {
            // Room for three plate-wide line sprites. The capacity covers the centre line, 2 per
            // pair, 4 outer cells and 3×6 counter cells.
            int nCellCount = (nDX - m_nMaxPieceCount * sp.getWidth(0)) / m_nGridWidth;
            m_nPairCount = nCellCount / 2;
            setCapacity(3+nCellCount+4+18);
        }
        sp.onExit();
        setLayer(nSceneID);
        shuffle(m_nSegmentIDs,2);
    }

    //生成起点元素和两侧的格子
    public void spawnStartItems(){
        // Needs m_taskBar, so setProgress must be called first.
        m_taskBar.setExtraBarLevel(deltaTime);
        m_nPiecePlacedID=spriteCount;
        m_nStartPlateID=spriteCount;
        addSprite(7194,7178,14,m_nTileWidth/2,0);
        // Centres of the first cells that touch each edge of the plate; each later pair moves one
        // cell width outward.
        int nLeftX=m_nTileWidth/2-m_nSpriteWidth/2-m_nGridWidth/2;
        int nRightX=m_nTileWidth/2+m_nSpriteWidth/2+m_nGridWidth/2;

        m_nPieceStartID=spriteCount;
        for(int n=0;n<m_nPairCount;n++) {
            addSprite(7194, 7178, 6, nLeftX, 0);
            addSprite(7194, 7178, 6, nRightX, 0);
            nLeftX -= m_nGridWidth;
            nRightX += m_nGridWidth;
        }
    }
    public void buildRows(){
        int i=0,j=0;
        int nLeftX,nRightX;
        nLeftX=m_nTileWidth/2-m_nSpriteWidth/2-m_nGridWidth/2;
        nRightX=m_nTileWidth/2+m_nSpriteWidth/2+m_nGridWidth/2;

        //生成中线
        m_nRowID[0]=spriteCount;
        addSprite(7194,7178,2,m_nTileWidth/2,0);
        for(i=0;i<m_nPairCount;i++) {
            addSprite(7194, 7178, 6, nLeftX, 0);
            addSprite(7194, 7178, 6, nRightX, 0);
            nLeftX -= m_nGridWidth;
            nRightX += m_nGridWidth;
        }

        // After the loop, the X values sit at the centre of the next cell. Shifting by half the
        // width difference centres a plate-wide side line against the last cell.
        nLeftX-=(m_nSpriteWidth/2-m_nGridWidth/2);
        nRightX+=(m_nSpriteWidth/2-m_nGridWidth/2);
        nRightX--;
        //两侧边线
        m_nRowID[1]=spriteCount;
        addSprite(7194,7178,2,nLeftX,0);
        m_nRowID[2]=spriteCount;
        addSprite(7194,7178,2,nRightX,0);
        // Moves past the side lines to the centres of the two outer cells on each side.
        nLeftX-=(m_nSpriteWidth/2+m_nGridWidth/2);
        nRightX+=(m_nSpriteWidth/2+m_nGridWidth/2);
        for(j=0;j<2;j++) {
            addSprite(7194, 7178, 6, nLeftX, 0);
            addSprite(7194, 7178, 6, nRightX, 0);
            nLeftX -= m_nGridWidth;
            nRightX += m_nGridWidth;
        }

        //3条线，每格5个值：0为左侧X坐标，1为Y坐标，2为宽度
        m_nRowPosAll=new int[3][30];
        for(i=0;i<3;i++) {
            // Fills 30 values per line, 5 per cell. Each cell sprite below is placed at the read
            // left X plus half the width.
            readData(m_nRowID[i], m_nRowPosAll[i], 2);
            m_nRowStartID[i]=spriteCount;//这一条线的首个格子ID
            for (j = 0; j < m_nTileCount; j++) {
                //Pos即是格子中心
                addSprite(7194, 7178, 9, m_nRowPosAll[i][j*5+0]+m_nRowPosAll[i][j*5+2]/2,m_nRowPosAll[i][j*5+1]);
            }
        }

    }
    public void setSegments(int nCount){//每条线的容量，以100为单位
        // Capacity per line in units of 100, with integer division first. For example, 36 gives
        // 1200 and 10 gives 300. addProgress divides by totalPerSection/18, so nCount must be at
        // least 3.
        totalPerSection = nCount/3*100;
        for(int n=0;n<3;n++){
            m_nPieceCount[n] = 0;//三条线的数量清零
        }
    }

    public void addProgress(int nSection,int nAdd){//0-2中的一条线，增加数量
        // When the combined total would reach capacity, every line is set to full and shows 18
        // pieces.
        if(m_nPieceCount[0]+m_nPieceCount[1]+m_nPieceCount[2]+nAdd*100>=totalPerSection*3) {//如果总量已满，则全面铺满
            isSceneFinished = true;
            for (int m=0;m<3;m++) {
                m_nPieceCount[m] = totalPerSection;
                placeSegment(m, 18);
            }
        }
        else {
            m_nPieceCount[nSection] += nAdd*100;
            if(m_nPieceCount[nSection]<totalPerSection){
                // Scales a line's amount to 0–18 pieces. For example, 1200/18 = 66, so 600 shows 9
                // pieces.
                placeSegment(nSection, m_nPieceCount[nSection]/(totalPerSection/18));
            }else{//本线已满，将余量转给下一条线
                // Amounts are multiples of 100, so this converts the overflow back to units
                // exactly. For example, 1400 in a 1200 line passes 2 units on.
                int nRemained = (m_nPieceCount[nSection]-totalPerSection)/100;
                m_nPieceCount[nSection] = totalPerSection;
                int nClause = nSection+1;
                if(nClause>2) nClause = 0;
                // The recursion stops because the total is known to be below full, so some line
                // can absorb the rest.
                addProgress(nClause,nRemained);
                placeSegment(nSection, m_nPieceCount[nSection]/(totalPerSection/18));
            }
        }
        // Bar percentage. For example, a sum of 1400 with 1200 per line gives 1400/36 = 38.
        m_taskBar.setBarTarget2((m_nPieceCount[0]+m_nPieceCount[1]+m_nPieceCount[2])/(totalPerSection*3/100));//换算为百分比
    }

    public void reduceTime(int damage){
        if(!m_bCompleted&&this.deltaTime>0){
            this.deltaTime-=damage;
            // After each hit the refill multiplier restarts at 1 and grows to 2 and then 3 as
            // recoveryTime passes 16000 and 24000.
            recoveryTime=maxTime;
            if(this.deltaTime<=0){
                this.deltaTime=0;
                timerEnded =true;
                m_taskBar.setExtraBarLevel(0);
                onTimeUp();
            }
        }
    }

    public int[] getRow(int idx){
        return getRect(m_nRowID[idx],0);
    }
    public void clearRow(int idx){
        setFrame(m_nRowID[idx],0);
    }

    public void setProgress(HealthPanel progress){m_taskBar = progress;}
    public int getLineHeight(){
        return m_nThreadHeight;
    }

    public void setStartHandler(EnemyWave arg){
        m_startHandler=arg;
    }
    public void setExtraHandler(ItemPool arg){
        m_extraHandler=arg;
    }
    public void setSecondHandler(BattleScene arg){
        m_secondHandler=arg;
    }
    public void setFinisher(EnemyScene finisher){this.m_finisher=finisher;}
    public void setLevelState(ItemSpawner ls){
        this.m_levelState=ls;
    }

    public boolean isFinished(){
        return this.isSceneFinished;
    }
    public boolean isGameOver(){
        return this.m_bGameOver;
    }
    private void onTimeUp(){
        // Switches the plate to its time-up frames and turns every start cell to frame 8.
        setFrame(m_nPiecePlacedID,17);
        setFrame(m_nStartPlateID,16);
        int idx=0;
        for(int i=0;i<m_nPairCount*2;i++){
            idx=m_nPieceStartID+i;
            setFrame(idx,8);
        }
    }
    public void placeSegment(int nSection, int nPieceCount){
        // Spreads the pieces over six cells, and the first nMod cells in shuffled order get one
        // extra. For example, 14 gives two cells of 3 and four cells of 2, and 18 gives all cells
        // 3.
        int nEvenNum = nPieceCount/6;
        int nMod = nPieceCount%6;
        int nID;
        for(int n=0;n<6;n++){
            nID = m_nRowStartID[nSection] + m_nSegmentIDs[n];
            if(n<nMod)
                setCell(nID,nEvenNum+1);//余数部分的格子多放一个
            else
                setCell(nID,nEvenNum);

            setPosition(nID,m_nRowPosAll[nSection][m_nSegmentIDs[n]*5]+m_nRowPosAll[nSection][m_nSegmentIDs[n]*5+2]/2,
                                   m_nRowPosAll[nSection][m_nSegmentIDs[n]*5+1]);

        }
    }

    private void setCell(int nID,int nPieceCount){
        // Cell frames start at 9 for an empty cell, so the frame index is 9 plus the piece count.
        setFrame(nID,9+nPieceCount);

    }

    private void resetState(){
        this.m_levelState.resetItems();
    }

    public void update(){
        if(activeTimer) {
            if (!isPaused()) {
                if (!timerEnded) {
                    currentDeltaTime += frameDelta;
                    recoveryTime += frameDelta;
                    if (!m_bCompleted) {
                        // Refill ticks every 100 units of frame time. The counter is reset to 0,
                        // so any overshoot is dropped.
                        if (currentDeltaTime >= 100) {
                            currentDeltaTime = 0;
                            //距上次扣时越久恢复越快，最多3倍
                            deltaTime += m_nTimeStep * Math.min(3, recoveryTime / maxTime);
                            if (deltaTime < 1000) {
                                m_taskBar.setExtraBarLevel(deltaTime);
                            } else {
                                m_taskBar.setExtraBarLevel(1000);
                                // Once the bar reaches 1000, the level state is reset and the
                                // timer stops counting.
                                resetState();
                                m_bCompleted = true;
                            }
                        }
                    } else if (m_levelState.isSucceeded() && !m_bHandlersStarted) {
                        // m_startHandler and m_finisher must be set, while the second and extra
                        // handlers are optional.
                        m_bHandlersStarted = true;//防止重复触发
                        m_startHandler.destroyAll();
                        if(m_secondHandler!=null)
                            m_secondHandler.finish();
                        m_finisher.tickSprites();
                        if(m_extraHandler!=null)
                            m_extraHandler.releaseAll();
                    } else if(m_levelState.isFailed()) {
                        isSceneFinished = true;
                    }
                }
                // Game over is checked on every unpaused frame, including after the timer has
                // ended.
                if(deltaTime<=0&&animId[m_nStartPlateID]==17){
                    m_bGameOver =true;
                }
                // Sprites are updated one by one only while not paused, so a paused timed scene
                // freezes entirely.
                for (int i = 0; i < spriteCount; i++){
                    super.update(i);
                }
            }
        }
        else
            super.update();

    }


}
