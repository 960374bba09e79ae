/*
 * Serves as the base for screens that own a growable array of Widget entities and a drawOrder of
 * their indexes sorted by layer. Setup runs the three abstract phases either all at once in init,
 * or one call per tick through a transition state machine after startState gets a non-negative
 * mode; each phase repeats while its step counter is non-zero. After setup the arrays are trimmed
 * and sorted. Each later tick updates timing and entities, and render paints entities in layer
 * order with the scene's own paint inserted at depth 40.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Scene2{

public Palette canvas;
public boolean transitioning=false;
public int state;
public int elapsedTotal=0;
public int frameDelta;
public long lastTime=System.currentTimeMillis();
public int accumulatedTime=0;
public int frameMillis;
/**
 * capacity must match entities.length, since grow copies exactly capacity entries.
 */
public int capacity=20;
public int growStep = capacity;
public Widget[] entities=null;
public int[] drawOrder;
public boolean active = true;
  public int[] buffer= new int[5];
  protected Scene layout;
  protected TextBox popup;
public ProgressBar progress=ProgressBar.getInstance();
public CompressedStrings strings=ResourceManager.getInstance().texts;
  protected TextBox textBox;
  protected Scene layer, messageView;
public int stepACount;
public int stepBCount;
public int stepCCount;
public PlaybackController music;
public static boolean initialized;

public Scene2(){
       canvas=Game2.canvas;
       music=PlaybackController.getInstance();
       entities=new Widget[capacity];
       drawOrder=new int[capacity];
       buffer=new int[5];
       initialized=true;

}

public Scene2(int capacity){
	   canvas=Game2.canvas;
       music=PlaybackController.getInstance();
	   this.capacity=capacity;
       entities=new Widget[this.capacity];
       drawOrder=new int[this.capacity];
       buffer=new int[5];
       initialized=true;
}

public void addLayer(Widget sp){
int i=0;
boolean e=false;
do{
if(entities[i]==null){
entities[i]=sp;
entities[i].setLevel(i);
e=true;
}else{
i++;
// After grow the next pass finds slot i empty, e.g. a full 20 grows to 30 and the widget lands at
// 20.
if(i==entities.length){
grow();
}
}
}while(e==false);
}
public void sortByDepth(){
for(int y=0;y<entities.length;y++){
drawOrder[y]=y;
}
// A swap restarts the scan from 0 (u becomes -1, then 0); equal layers are not swapped, so they
// keep index order. Every entry must be non-null here.
for(int u=0;u<entities.length-1;u++){
if(entities[drawOrder[u]].getLayer()>entities[drawOrder[u+1]].getLayer()){
int temp = drawOrder[u];
drawOrder[u]=drawOrder[u+1];
drawOrder[u+1]=temp;
u=-1;
}
}
}
protected abstract void paint(Graphics g);
protected abstract void phaseOne();
protected abstract void phaseTwo();
protected abstract void phaseThree();
public void grow(){
// Halves the step but never below 5: starting at 20, growths add 10, 5, 5.
growStep=(growStep/2>5)?growStep/2:5;
Widget[] holdof=new Widget[capacity+growStep];
System.arraycopy(entities,0,holdof,0,capacity);
entities=holdof;
int[] holdof2=new int[capacity+growStep];
System.arraycopy(drawOrder,0,holdof2,0,capacity);
drawOrder=holdof2;
capacity+=growStep;
}
public void trim(){
       int turnOn=0;
       for(int t=0;t<entities.length;t++){
           // turnOn ends as one past the last non-null index, and growStep then equals it, e.g.
           // last at 12 gives length 13 and a next growth of 6.
           if(entities[t]!=null) turnOn=t+1;
       }
       Widget[] temp=new Widget[turnOn];
       System.arraycopy(entities,0,temp,0,turnOn);
       entities=temp;
       int[] temp2=new int[turnOn];
       System.arraycopy(drawOrder,0,temp2,0,turnOn);
       drawOrder=temp2;
       growStep=turnOn;
       capacity=turnOn;

}
public void onIdle(){

}
protected void updateTiming(){
        frameDelta=canvas.nextDelta();
        elapsedTotal+=frameDelta;
        // frameMillis is wall-clock time since the last call; this method does not run during a
        // transition, so the first frame after one includes it.
        frameMillis=Palette.parseInt(new Long(System.currentTimeMillis()-lastTime).toString(),0);
        accumulatedTime+=frameMillis;
		lastTime=System.currentTimeMillis();
}
protected void updateTransition(){
        switch(state){
            case 0:
            phaseOne();
            // A phase leaves its counter non-zero to be called again on the next tick.
            if(stepACount==0) state++;
            break;
            case 1:
            phaseTwo();
            if(stepBCount==0) state++;
            break;
            case 2:
            phaseThree();
            if(stepCCount==0) state++;
            break;
            case 3:
			trim();
			sortByDepth();
			progress.complete();
			state++;
            // falls through to finish the transition
            case 4:
            transitioning=false;
            if(music.isMuted()==false)    music.resume();
            break;
        }
}
protected void updateEntities(){
        // Widgets read this shared static delta, as Player and EnemyScene do for movement and
        // timers.
        Widget.frameDelta=frameDelta;
        if(entities!=null){
            for(int e=0;e<entities.length;e++){
                if(entities[e]!=null){
                    if(entities[e].isReady()){
                        entities[e].onEnter();
                    }
                    if(entities[e].isVisible()) entities[e].onUpdate();
                }

            }
        }
}
protected void updateFrame(){
 if(transitioning==false){
        updateTiming();
        updateEntities();
}else{
updateTransition();
}
}
public void tick(){
updateFrame();
}
public void startState(int aState){
	if(aState<0) {
	transitioning=false;
	state=0;
	}else{
    transitioning=true;
    state=0;
	progress.setMode(aState);
	}
}
public void init(){
elapsedTotal=0;
accumulatedTime=0;
lastTime=System.currentTimeMillis();
if(transitioning==false){
stepACount=0;
// Same phases as the transition, but run in place until each counter is zero.
do {
   phaseOne();
}while(stepACount!=0);
stepBCount=0;
do {
   phaseTwo();
}while(stepBCount!=0);
stepCCount=0;
do {
   phaseThree();
}while(stepCCount!=0);
if(music.isMuted()==false)    music.resume();
trim();
sortByDepth();
}
	 }
public void clipTo(Graphics g, int x, int y, int x1, int y1){
g.setClip(x,y, x1,y1);
}
public void render(Graphics g){
        clipTo(g, 0,0, 240,320);
 if(transitioning==false){
boolean processed=false;
  if(entities!=null){
  
  // the scene itself is painted once, between the entities below depth 40 and those above
  for(int e=0;e<drawOrder.length;e++){
      if(entities[drawOrder[e]]!=null){
	  // Paint first when the lowest layer is already 40 or more.
	  if(processed==false && e==0 && entities[drawOrder[e]].getLayer()>=40){
	   paint(g);
	   processed=true;
	  } 
              if(entities[drawOrder[e]].isReady()) entities[drawOrder[e]].paint(g);
			  // Otherwise paint after the last entity or at the step from below 40 to 40 or more,
			  // e.g. layers 10, 30, 45 draw 10, 30, the scene, 45.
			  if(processed==false && (e+1>=drawOrder.length || (entities[drawOrder[e]].getLayer()<40 && entities[drawOrder[e+1]].getLayer()>=40) ) ) {
	               paint(g);
				   processed=true;
	              }
      }
  }
  }
  if(processed==false) paint(g);
  }
}
public void release(){
        if(entities!=null){
        for(int i=0;i<entities.length;i++){
                if(entities[i]!=null){
                        entities[i].onExit();
                        entities[i]=null;
                }
        }
        }
        if(layout!=null){
          layout.onExit();
          layout=null;
        }
        if(popup!=null){
          popup.onExit();
          popup=null;
        }
}

}
